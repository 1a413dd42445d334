/*
 * Drives CropActivity under Robolectric to check the behaviour it gets from its base activity: the
 * feedback-reminder default, the custom action bar, the upgrade banner and ad, snackbars, the rate
 * prompt, sound effects and the upgrade purchase. Each test calls start() itself, so setup that
 * must come before creation, such as the media info provider, can run first, and start() can run
 * twice to build a second activity over the same preferences. Purchases go through BillingStore,
 * whose static paid flag is reset after every test. The banner only reflects a new upgrade state
 * after a pause and resume, which resume() forces.
 */
package com.vallafen.stitchit.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.material.snackbar.Snackbar;
import com.vallafen.stitchit.Images;
import com.vallafen.stitchit.R;
import com.vallafen.stitchit.model.CropReferences;
import com.vallafen.stitchit.model.ImageSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import utils.Billing;
import utils.Prefs;

/** The base activity's jobs, on a started crop screen. */
@RunWith(RobolectricTestRunner.class)
public class StitchBaseActivityTest {
    /**
     * Kept so resume() can pause and resume the same activity instance that start() built.
     */
    private ActivityController<CropActivity> controller;
    /**
     * Null until start() runs, so every test must call start() before touching the screen.
     */
    private CropActivity a;
    /**
     * The app's own preferences file, read directly to check what the activity wrote on startup.
     */
    private SharedPreferences prefs;

    /**
     * Only looks up the preferences and does not start the screen, so a test can set static state
     * such as the media info provider before its own start().
     */
    @Before
    public void startScreen() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.vallafen.stitchit", 0);
    }

    /**
     * Builds a CropActivity from a CropReferences extra holding a 100x400 PNG, then runs work
     * posted during startup so views and dialogs have settled before any assertion.
     */
    private void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("CropReferences",
                new CropReferences(null, new ImageSource(Images.png("main.png", 100, 400)), null, 0));
        // setup() runs the activity through create, start, resume and makes it visible.
        controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        a = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The paid flag is static, so a test that sets it would otherwise leave later purchases paid.
     */
    @After
    public void unpaid() {
        BillingStore.setPaid(false);
    }

    /**
     * Pausing and resuming is what makes the banner follow a changed upgrade state, as the banner
     * tests rely on.
     */
    private void resume() {
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private View banner() {
        return a.findViewById(R.id.upgrade_layout);
    }

    /**
     * The banner's first child opens the upgrade dialog; the returned one-time offer view shows
     * the price and, when clicked, starts the purchase.
     */
    private TextView openUpgradeOffer() {
        ((ViewGroup) banner()).getChildAt(0).performClick();
        return a.getUpgradeDialog().findViewById(R.id.upgrade_one_time);
    }

    @Test
    public void writesTheReminderDefaultOnlyWhenNoneIsStored() throws Exception {
        // The first start finds no stored value and writes 3.
        start();
        assertEquals(3L, prefs.getLong("settings_feedback_reminder", 0));
        // With 7 stored, a second start must keep it, so the default is written only when the key
        // is missing.
        prefs.edit().putLong("settings_feedback_reminder", 7).commit();
        start();
        assertEquals(7L, prefs.getLong("settings_feedback_reminder", 0));
    }

    @Test
    public void showsTheActionBarTitleWithNoInsetAndGoesBackCancelled() throws Exception {
        start();
        View bar = a.getSupportActionBar().getCustomView();
        assertEquals("Crop", ((TextView) bar.findViewById(R.id.tvActionBarTitle)).getText().toString());
        Toolbar toolbar = (Toolbar) bar.getParent();
        // Both insets are zero so the custom title view spans the whole toolbar.
        assertEquals(0, toolbar.getContentInsetLeft());
        assertEquals(0, toolbar.getContentInsetRight());

        ((ViewGroup) bar).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void showsTheBannerAndAdUntilUpgraded() throws Exception {
        start();
        TextView ad = a.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(ad.isShown());
        assertEquals("Ad", ad.getText().toString());

        // Marking the app upgraded changes nothing until the screen resumes.
        Prefs.INSTANCE.setUpgraded(true);
        resume();
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void showsTheSnackbarOnTheErrorOrNormalColourUntilOk() throws Exception {
        start();
        // The same checks run twice: true must give the error colour, false the primary dark
        // colour.
        for (boolean isError : new boolean[] {true, false}) {
            a.showSnackbar(R.string.billing_not_initialized, isError);
            Snackbar snackbar = a.getSnackbar();
            assertTrue(snackbar.isShownOrQueued());
            assertEquals("Billing is not available right now",
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
            assertEquals(a.getColor(isError ? R.color.error : R.color.colorPrimaryDark),
                    ((ColorDrawable) snackbar.getView().getBackground()).getColor());
            // Clicking the snackbar's action dismisses it; idling five seconds lets the dismissal
            // finish before isShownOrQueued is checked.
            snackbar.getView().findViewById(R.id.snackbar_action).performClick();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertFalse(snackbar.isShownOrQueued());
        }
    }

    @Test
    public void theFirstRatePromptOffersLaterAndClearsTheStartupFlag() throws Exception {
        start();
        // The first prompt clears the startup flag as soon as it is shown, before any button is
        // pressed.
        a.showRateDialog(true);
        assertFalse(Prefs.INSTANCE.getBoolean(R.string.key_prompt_feedback_on_startup));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // On the first prompt the negative button only closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull("No on the first prompt only closes it", shadowOf(a).getNextStartedActivity());
        a.showRateDialog(true);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button exists only on the first prompt and closes it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        a.showRateDialog(true);
        // The positive button opens the store page for the app's package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.vallafen.stitchit", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void theLaterRatePromptAsksForFeedbackOnNo() throws Exception {
        start();
        a.showRateDialog(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The later prompt hides the neutral button and leaves the startup flag set.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertTrue(Prefs.INSTANCE.getBoolean(R.string.key_prompt_feedback_on_startup));
        // On the later prompt the negative button opens a mail intent with the app's name as
        // subject.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Stitch It", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playsSoundsOnlyWhileSoundEffectsAreOn() throws Exception {
        // An array so the lambda can count; the provider is asked once for each sound the player
        // prepares, so the count equals the sounds played.
        int[] played = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0]++;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        start();
        a.playSound(R.raw.crop);
        ShadowLooper.idleMainLooper();
        assertEquals(1, played[0]);
        // With sound effects off, playSound prepares nothing and the count stays at 1.
        Prefs.INSTANCE.putBoolean(R.string.key_settings_sound_effects, false);
        a.playSound(R.raw.crop);
        ShadowLooper.idleMainLooper();
        assertEquals(1, played[0]);
    }

    @Test
    public void upgradeShowsThePriceAndAnUnpaidPurchaseKeepsTheBanner() throws Exception {
        start();
        TextView offer = openUpgradeOffer();
        // The price comes from the offer BillingStore.details gives every requested product.
        assertEquals("One-time upgrade: $1.99", offer.getText().toString());
        a.getUpgradeDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(a.getUpgradeDialog().isShowing());

        // With the store unpaid, the buy click closes and clears the dialog, and the store's
        // answer is logged under the BillingClient tag, ending with its response code 3 and debug
        // message.
        openUpgradeOffer().performClick();
        assertNull(a.getUpgradeDialog());
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.equals("reason 3, operation 2: 3 Stand-in store: no payment was made.")));
        // No purchase screen is started and the app stays unpaid, so the banner is still shown
        // after resume.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(Prefs.INSTANCE.isUpgraded());
        resume();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void withoutBillingTheOfferShowsTheError() throws Exception {
        start();
        // Turning billing off after start makes the buy click show the billing error snackbar
        // instead of asking the store.
        Billing.INSTANCE.setInitialized(false);
        openUpgradeOffer().performClick();
        assertEquals("Billing is not available right now",
                ((TextView) a.getSnackbar().getView().findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aPaidPurchaseCompletesThroughTheProxyAndHidesTheBanner() throws Exception {
        start();
        // Set after start and before the click, so the store answers with a PendingIntent for
        // ProxyBillingActivity.
        BillingStore.setPaid(true);
        openUpgradeOffer().performClick();
        Intent proxy = shadowOf(a).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
        // Creating the proxy runs BillingStore.completePurchase, which reports the bought product
        // to the client's listener and marks the app upgraded; the proxy then finishes itself.
        assertTrue(Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get().isFinishing());
        assertTrue(Prefs.INSTANCE.isUpgraded());
        resume();
        assertEquals(View.GONE, banner().getVisibility());
    }
}
