/*
 * An open base activity gathers UI chores its subclasses can share: snackbar messages, back
 * navigation with a slide animation, hiding or showing the upgrade banner and ads, the rating
 * dialog, sound effects and a custom action bar. Its longest path is the one-time upgrade.
 * showUpgradeOptions fills a dialog with the product's price. The click handler upgradeOneTime
 * dismisses that dialog, finds the product in Billing.productDetailsList, checks and assembles
 * purchase parameters, tests the billing client's flags and, on a zero response code, starts
 * ProxyBillingActivity with the returned buy intent. Shared state lives in Prefs and in the
 * upgradeDialog and snackbar fields.
 */
package com.vallafen.stitchit.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.q_2
import com.android.billingclient.api.r_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.play_billing.p2_2
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.vallafen.stitchit.R
import com.vallafen.stitchit.util.ViewUtils

import fonts.FontUtils

import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import listeners.DialogClickListener
import listeners.DismissClickListener
import listeners.FeedbackAnswerListener
import listeners.PlaySoundRunnable

import utils.Billing
import utils.Prefs

@SuppressLint("Registered")
open class StitchBaseActivity : AppCompatActivity() {
    companion object {
        @JvmField
        val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
    }

    /**
     * Set by showUpgradeOptions and cleared by upgradeOneTime before a purchase starts. Each call
     * to showUpgradeOptions replaces the reference with a new Dialog.
     */
    var upgradeDialog: Dialog? = null
    /**
     * Holds the most recently shown snackbar, so other code can reach it after showSnackbar
     * returns.
     */
    var snackbar: Snackbar? = null

    fun showSnackbar(@StringRes stringResId: Int, isError: Boolean) {
        if (stringResId != null || !TextUtils.isEmpty(null)) {
            // Prefers the stitch_it_container view. It falls back to the first child of the
            // window's content frame. If neither exists, the method returns without showing
            // anything.
            val displayView = findViewById<View?>(R.id.stitch_it_container)
                ?: findViewById<ViewGroup?>(android.R.id.content)?.getChildAt(0)
                ?: return

            // LENGTH_INDEFINITE keeps the message on screen until it is dismissed, normally
            // through the OK action set next.
            snackbar = Snackbar.make(displayView, stringResId, Snackbar.LENGTH_INDEFINITE)
            snackbar!!.setAction(
                Html.fromHtml(getString(R.string.ok_bold)),
                DismissClickListener(this, 1)
            )

            // If resources is null, the color falls back to black. The same color is used for both
            // the action label and the message text below.
            val actionColor = resources?.getColor(R.color.foreground, null) ?: Color.BLACK
            ((snackbar!!.view as ViewGroup).getChildAt(0) as SnackbarContentLayout)
                .actionView.setTextColor(actionColor)

            // Changing message text color
            val view = snackbar!!.view

            // isError picks the error color for the background. Otherwise colorPrimaryDark is
            // used.
            val errorColor =
                resources?.getColor(if (isError) R.color.error else R.color.colorPrimaryDark, null)
                    ?: Color.BLACK
            view.setBackgroundColor(errorColor)
            // Both casts throw if the snackbar layout lacks these ids or holds other view types
            // there.
            val textview = view.findViewById<View>(R.id.snackbar_text) as TextView
            val buttonTextView = view.findViewById<View>(R.id.snackbar_action) as TextView
            // The custom typeface is applied to the action button only on API 26 (O) and later.
            // Earlier releases keep the default font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                buttonTextView.typeface = FontUtils.getTypeface(resources)
            }
            textview.setTextColor(actionColor)
            snackbar!!.show()
        }
    }

    /**
     * The View parameter is required by the signature Android uses for click handlers declared in
     * layout XML.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onBack(v: View) {
        this.onBackPressed()
    }

    override fun onBackPressed() {
        // Callers waiting for a result see RESULT_CANCELED. overridePendingTransition must follow
        // finish() so that the slide-out animation applies to this exit.
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Writes the default of 3 only when the key is absent, so a stored value is never
        // overwritten on later launches.
        if (!Prefs.contains(R.string.key_settings_feedback_reminder)) {
            Prefs.putLong(R.string.key_settings_feedback_reminder, 3L)
        }
    }

    override fun onResume() {
        super.onResume()

        // display ad
        val upgradeLayout: View? = findViewById(R.id.upgrade_layout)
        // The upgrade layout is hidden once Prefs reports an upgrade. It is shown otherwise.
        ViewUtils.setVisibility(upgradeLayout, if (Prefs.isUpgraded()) View.GONE else View.VISIBLE)

        if (!Prefs.isUpgraded()) {
            // A screen without an AdView (or with another view under that id) skips ad loading. A
            // new request is built and loaded on every resume while not upgraded.
            val mAdView = findViewById<View?>(R.id.adView) as? AdView
            mAdView ?: return

            val adRequest = AdRequest.Builder().build()
            adRequest.isTestDevice(this)
            mAdView.loadAd(adRequest)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onUpgrade(v: View) {
        showUpgradeOptions()
    }

    @Suppress("UNUSED_PARAMETER")
    fun upgradeOneTime(v: View) {
        // The options dialog is dismissed and released first, so it does not stay open over the
        // billing screen or an error snackbar.
        upgradeDialog?.dismiss()
        upgradeDialog = null
        com.bumptech.glide.c_2.d(31)
        // Without an initialized Billing object, the user sees an error snackbar and nothing else
        // runs.
        if (!Billing.isInitialized) {
            com.bumptech.glide.c_2.d(33)
            showSnackbar(R.string.billing_not_initialized, true)
            return
        }

        val productId = "lucky_bunny.stitchit.pro_upgrade"
        if (productId != "lucky_bunny.stitchit.pro_upgrade")
            return

        val activity = this
        // Billing.activity is pointed at this screen before the purchase flow begins.
        Billing.activity = activity

        com.bumptech.glide.c_2.d(12)
        var prod1: com.android.billingclient.api.i_2? = null
        com.bumptech.glide.c_2.d(22)

        // Takes the first entry whose c matches the upgrade id. If none matches, prod1 stays null.
        val prodDetailsList = Billing.productDetailsList
        for (productDetails in prodDetailsList) {
            if (productDetails.c == "lucky_bunny.stitchit.pro_upgrade") {
                prod1 = productDetails
                break
            }
        }

        val productDetailsParams: com.android.billingclient.api.c_2?
        if (prod1 != null) {
            // When prod1.a() is null, no offer token is copied into e, and the check below throws
            // NullPointerException.
            val productDetailsParamsBuilder = j3_2(null as Any?)
            productDetailsParamsBuilder.d = prod1
            if (prod1.a() != null) {
                val offerToken = prod1.a()!!.b
                productDetailsParamsBuilder.e = offerToken
            }
            if (productDetailsParamsBuilder.d == null) {
                throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
            }
            if (productDetailsParamsBuilder.e == null) {
                throw NullPointerException("offerToken is required for constructing ProductDetailsParams.")
            }
            productDetailsParams = com.android.billingclient.api.c_2(productDetailsParamsBuilder)
        } else {
            productDetailsParams = null
        }
        // The list always holds exactly one entry. If the product was not found, that entry is
        // null, and the loop below throws "ProductDetailsParams cannot be null." at index 0.
        val listOf = listOf(productDetailsParams)
        val productDetailsParamsList = ArrayList<Any?>(listOf)

        val hasProducts = !productDetailsParamsList.isEmpty()
        if (!hasProducts) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        // firstParams is read before the null check, but the loop rejects a null first entry
        // before firstParams!! is ever dereferenced.
        val firstParams = productDetailsParamsList[0] as com.android.billingclient.api.c_2?
        for (i in 0 until productDetailsParamsList.size) {
            val params = productDetailsParamsList[i] as com.android.billingclient.api.c_2?
                ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")

            if (i != 0) {
                val productDetails = params.a
                // Product type must be the same for all products.
                // The only exception from this rule is that Google Play Pass
                // subscriptions can be bought along with other product types.
                if (productDetails.d != firstParams!!.a.d && productDetails.d != "play_pass_subs") {
                    throw IllegalArgumentException("All products should have same ProductType.")
                }
            }
        }
        // The packageName of the first product is read with optString. Every other entry is
        // compared against it.
        val it = firstParams!!.a.b.optString("packageName")

        for (params in productDetailsParamsList) {
            params as com.android.billingclient.api.c_2

            // All products should have same package name; Google Play Pass
            // subscriptions are exempt from this check.
            if (firstParams.a.d != "play_pass_subs" && params.a.d != "play_pass_subs"
                && it != params.a.b.optString("packageName")
            ) {
                throw IllegalArgumentException("All products must have the same package name.")
            }
        }
        val billingFlowParams = com.android.billingclient.api.e_2(0)
        // c becomes true only when the first product has a non-empty packageName. Later, this one
        // flag is enough to make hasExtraParams true.
        billingFlowParams.c = hasProducts && !(productDetailsParamsList[0] as com.android.billingclient.api.c_2)
            .a.b.optString("packageName").isEmpty()

        billingFlowParams.a = null
        billingFlowParams.b = null

        val hasParamsOne =
            TextUtils.isEmpty(null) && TextUtils.isEmpty(null)

        val hasParamsBase = !TextUtils.isEmpty(null)

        if (!hasParamsOne && hasParamsBase)
            throw IllegalArgumentException(
                "Please provide Old SKU purchase information(token/id) or original external transaction id, not both."
            )

        // f and g stay null. They are the values later copied as oldSkuPurchaseToken and
        // originalExternalTransactionId, so neither key reaches the request bundle. The zeroed d
        // and e feed the prorationMode choice.
        val subscriptionUpdate = androidx.activity.result.d_2(null)
        subscriptionUpdate.f = null
        subscriptionUpdate.d = 0
        subscriptionUpdate.e = 0
        subscriptionUpdate.g = null
        billingFlowParams.e = subscriptionUpdate

        // g starts empty and d is false, so isOfferPersonalizedByDeveloper is not set. f wraps the
        // parameter list that the steps below iterate as productList.
        billingFlowParams.g = ArrayList<Any?>()
        billingFlowParams.d = false
        billingFlowParams.f = p2_2.l(productDetailsParamsList)

        val billingClient = Billing.billingClient
        // When billingClient.a() is false, o_2.j is passed to billingClient.f.y (wrapped with
        // codes 2 and 2) and to billingClient.c. The method then returns before any request is
        // built.
        if (!billingClient.a()) {
            val notReadyResult = com.android.billingclient.api.o_2.j
            billingClient.f.y(com.bumptech.glide.e_2.O(2, 2, notReadyResult))
            billingClient.c(notReadyResult)
            return
        }

        // skuList is copied from g. It decides which branch later fills the bundle.
        val skuList = ArrayList<Any?>()
        skuList.addAll(billingFlowParams.g as ArrayList<*>)
        val productList = billingFlowParams.f as p2_2
        val isSubscriptionUpdate = skuList.iterator()
        android.support.v4.media.c_2.v(if (isSubscriptionUpdate.hasNext()) isSubscriptionUpdate.next() else null)
        val iterator = productList.iterator()
        // The first product drives sku and productType. If productList is empty, the cast of null
        // to the non-null type throws.
        val firstProductParams =
            (if (iterator.hasNext()) iterator.next() else null) as com.android.billingclient.api.c_2
        val firstProductDetails = firstProductParams.a
        val sku = firstProductDetails.c
        val productType = firstProductDetails.d

        // Each capability check below follows one pattern: log the message, pass a result through
        // billingClient.f.y and billingClient.c, and return. The first number passed to e_2.O
        // differs per case (9, 18, 19, 20). This check applies only to the "subs" type when i is
        // false.
        if (productType == "subs" && !billingClient.i) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support subscriptions.",
            )
            val subsResult = com.android.billingclient.api.o_2.l
            billingClient.f.y(com.bumptech.glide.e_2.O(9, 2, subsResult))
            billingClient.c(subsResult)
            return
        }

        val updateParams = billingFlowParams.e as androidx.activity.result.d_2
        // Example: with a, b and updateParams.g all null, both d() and g() at 0, and d false, a
        // non-empty packageName alone makes c true. hasExtraParams is then true and requires k.
        val hasExtraParams = !(billingFlowParams.a == null && billingFlowParams.b == null
                && updateParams.g == null && updateParams.d() == 0 && updateParams.g() == 0
                && !billingFlowParams.c && !billingFlowParams.d)
        if (hasExtraParams && !billingClient.k) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support extra params for buy intent.",
            )
            val extraParamsResult = com.android.billingclient.api.o_2.f
            billingClient.f.y(com.bumptech.glide.e_2.O(18, 2, extraParamsResult))
            billingClient.c(extraParamsResult)
            return
        }
        // More than one entry in skuList requires the o flag.
        if (skuList.size > 1 && !billingClient.o) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support multi-item purchases.",
            )
            val multiItemResult = com.android.billingclient.api.o_2.m
            billingClient.f.y(com.bumptech.glide.e_2.O(19, 2, multiItemResult))
            billingClient.c(multiItemResult)
            return
        }
        // Purchasing with a non-empty productList requires the p flag.
        if (!productList.isEmpty() && !billingClient.p) {
            com.google.android.gms.internal.play_billing.o_2.e(
                "BillingClient",
                "Current client doesn't support purchases with ProductDetails.",
            )
            val productDetailsResult = com.android.billingclient.api.o_2.o_3
            billingClient.f.y(com.bumptech.glide.e_2.O(20, 2, productDetailsResult))
            billingClient.c(productDetailsResult)
            return
        }

        // The k flag selects the request. When k is set, r_2 receives a bundle of extras built
        // below. Otherwise q_2 receives only the sku, the product type and the number 2.
        val supportsExtraParams = billingClient.k
        val handler = billingClient.c
        val future: Future<*>
        if (supportsExtraParams) {
            val enablePendingPurchases = billingClient.l
            val enableAlternativeBilling = billingClient.s
            val bundle = Bundle()
            bundle.putString("playBillingLibraryVersion", billingClient.b)
            // g() takes priority over d() for prorationMode. Example: g() = 0 and d() = 3 puts 3.
            // If both are 0, the key is omitted.
            if (updateParams.g() != 0) {
                bundle.putInt("prorationMode", updateParams.g())
            } else if (updateParams.d() != 0) {
                bundle.putInt("prorationMode", updateParams.d())
            }
            if (!TextUtils.isEmpty(billingFlowParams.a)) {
                bundle.putString("accountId", billingFlowParams.a)
            }
            if (!TextUtils.isEmpty(billingFlowParams.b)) {
                bundle.putString("obfuscatedProfileId", billingFlowParams.b)
            }
            if (billingFlowParams.d) {
                bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putStringArrayList(
                    "skusToReplace",
                    ArrayList(Arrays.asList(null as String?)),
                )
            }
            if (!TextUtils.isEmpty(updateParams.f as String?)) {
                bundle.putString("oldSkuPurchaseToken", updateParams.f as String?)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("oldSkuPurchaseId", null)
            }
            if (!TextUtils.isEmpty(updateParams.g as String?)) {
                bundle.putString("originalExternalTransactionId", updateParams.g as String?)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("paymentsPurchaseParams", null)
            }
            // Each flag is added only when the client's matching setting (l or s) is true, so
            // absent keys mean false.
            if (enablePendingPurchases) {
                bundle.putBoolean("enablePendingPurchases", true)
            }
            if (enableAlternativeBilling) {
                bundle.putBoolean("enableAlternativeBilling", true)
            }
            if (skuList.isNotEmpty()) {
                val skuDetailsTokens = ArrayList<String>()
                ArrayList<String>()
                ArrayList<String>()
                ArrayList<String>()
                ArrayList<String>()
                val skuIterator = skuList.iterator()
                if (skuIterator.hasNext()) {
                    android.support.v4.media.c_2.v(skuIterator.next())
                    throw NullPointerException()
                }
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (skuList.size > 1) {
                    val additionalSkus = ArrayList<String>(skuList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(skuList.size - 1)
                    if (1 < skuList.size) {
                        android.support.v4.media.c_2.v(skuList[1])
                        throw NullPointerException()
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            } else {
                // For every product, the offer token b is always added. The f token and the doc id
                // g are added only when non-empty. Entries after the first go into additionalSkus
                // and additionalSkuTypes. Example: with two products, each list holds one value.
                // With one, they stay empty and are omitted.
                val additionalSkus = ArrayList<String>(productList.size - 1)
                val additionalSkuTypes = ArrayList<String>(productList.size - 1)
                val skuDetailsTokens = ArrayList<String>()
                val offerIdTokens = ArrayList<String>()
                val serializedDocIds = ArrayList<String>()
                for (i in 0 until productList.size) {
                    val productDetailsParamsOne = productList[i] as com.android.billingclient.api.c_2
                    val productDetailsOne = productDetailsParamsOne.a
                    if (!productDetailsOne.f.isEmpty()) {
                        skuDetailsTokens.add(productDetailsOne.f)
                    }
                    offerIdTokens.add(productDetailsParamsOne.b)
                    val serializedDocId = productDetailsOne.g
                    if (!TextUtils.isEmpty(serializedDocId)) {
                        serializedDocIds.add(serializedDocId)
                    }
                    if (i > 0) {
                        additionalSkus.add((productList[i] as com.android.billingclient.api.c_2).a.c)
                        additionalSkuTypes.add((productList[i] as com.android.billingclient.api.c_2).a.d)
                    }
                }
                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (!serializedDocIds.isEmpty()) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                }
                if (!additionalSkus.isEmpty()) {
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            }
            // This branch always adds SKU_OFFER_ID_TOKEN_LIST, so the m flag must be set there.
            // Otherwise the result o_2.n is reported and the method returns.
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                val offerTokenResult = com.android.billingclient.api.o_2.n
                billingClient.f.y(com.bumptech.glide.e_2.O(21, 2, offerTokenResult))
                billingClient.c(offerTokenResult)
                return
            }
            val hasSkuPackageName: Boolean
            // hasSkuPackageName records whether the first product's packageName was added. It
            // later decides whether version 15 can be chosen.
            if (!TextUtils.isEmpty(firstProductDetails.b.optString("packageName"))) {
                bundle.putString("skuPackageName", firstProductDetails.b.optString("packageName"))
                hasSkuPackageName = true
            } else {
                hasSkuPackageName = false
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountName", null)
            }
            // This reads the Intent that started this screen. A PROXY_PACKAGE extra is copied into
            // the bundle along with that package's versionName. If the package is not installed,
            // the version is recorded as "package not found".
            val intent = activity.intent
            if (intent == null) {
                com.google.android.gms.internal.play_billing.o_2.e(
                    "BillingClient",
                    "Activity's intent is null.",
                )
            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                val stringExtra = intent.getStringExtra("PROXY_PACKAGE")
                bundle.putString("proxyPackage", stringExtra)
                try {
                    val packageInfo = billingClient.e.packageManager.getPackageInfo(stringExtra!!, 0)
                    bundle.putString("proxyPackageVersion", packageInfo.versionName)
                } catch (e: PackageManager.NameNotFoundException) {
                    bundle.putString("proxyPackageVersion", "package not found")
                }
            }
            // The first rule that matches wins. p with a non-empty productList gives 17. Otherwise
            // n with a package name gives 15, then l alone gives 9, and 6 is the fallback.
            val apiVersion = if (billingClient.p && !productList.isEmpty()) 17
            else if (billingClient.n && hasSkuPackageName) 15
            else if (billingClient.l) 9
            else 6
            future = billingClient.f(
                r_2(billingClient, apiVersion, sku, productType, billingFlowParams, bundle),
                5000L,
                null,
                handler,
            )
        } else {
            future = billingClient.f(
                q_2(billingClient, sku, productType, 2),
                5000L,
                null,
                handler,
            )
        }
        try {
            // get blocks the calling thread for up to 5000 ms. A result that is not a Bundle, a
            // timeout, or a failure inside the task all end in the catch block below.
            val bundle0 = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle
            val responseCode =
                com.google.android.gms.internal.play_billing.o_2.a(bundle0, "BillingClient")
            val debugMessage =
                com.google.android.gms.internal.play_billing.o_2.c(bundle0, "BillingClient")
            // Any response code other than 0 is reported as a BillingResult that carries the code
            // and the debug message, and no screen is started.
            if (responseCode != 0) {
                com.google.android.gms.internal.play_billing.o_2.e(
                    "BillingClient",
                    "Unable to buy item, Error response code: $responseCode"
                )
                val errorResult = BillingResult.newBuilder()
                    .setResponseCode(responseCode)
                    .setDebugMessage(debugMessage)
                    .build()
                billingClient.f.y(com.bumptech.glide.e_2.O(3, 2, errorResult))
                billingClient.c(errorResult)
                return
            }
            // On success, the PendingIntent stored under BUY_INTENT is handed to
            // ProxyBillingActivity, which is started from this screen.
            val intent = Intent(activity, ProxyBillingActivity::class.java)
            intent.putExtra("BUY_INTENT", bundle0.getParcelable<PendingIntent>("BUY_INTENT"))
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Timeouts and cancellations report o_2.k with code 4. Every other exception reports
            // o_2.j with code 5. Both paths log the exception and then return.
            if (e is TimeoutException || e is CancellationException) {
                com.google.android.gms.internal.play_billing.o_2.f(
                    "BillingClient",
                    "Time out while launching billing flow. Try to reconnect",
                    e,
                )
                val timeoutResult = com.android.billingclient.api.o_2.k
                billingClient.f.y(com.bumptech.glide.e_2.O(4, 2, timeoutResult))
                billingClient.c(timeoutResult)
            } else {
                com.google.android.gms.internal.play_billing.o_2.f(
                    "BillingClient",
                    "Exception while launching billing flow. Try to reconnect",
                    e,
                )
                val exceptionResult = com.android.billingclient.api.o_2.j
                billingClient.f.y(com.bumptech.glide.e_2.O(5, 2, exceptionResult))
                billingClient.c(exceptionResult)
            }
            return
        }
    }

    fun showUpgradeOptions() {
        com.bumptech.glide.c_2.d(30)
        upgradeDialog = Dialog(this)
        upgradeDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        upgradeDialog!!.setContentView(R.layout.upgrade_options)

        // The option view's text is updated only if it exists and is a TextView.
        val oneTimeOption = upgradeDialog!!.findViewById<View>(R.id.upgrade_one_time)
        val textToFormat = getString(R.string.one_time_upgrade)

        var productDeals: com.android.billingclient.api.i_2? = null
        for (productDetails in Billing.productDetailsList) {
            if (productDetails.c == "lucky_bunny.stitchit.pro_upgrade") {
                productDeals = productDetails
                break
            }
        }
        // The price is read from the first matching product's a() value. If the product or a() is
        // missing, priceProduct is null, and String.format receives the text "null".
        val priceProduct = productDeals?.a()?.a
        val text = String.format(textToFormat, priceProduct.toString())
        if (oneTimeOption != null) {
            if (oneTimeOption is TextView) {
                oneTimeOption.text = text
            }
        }

        // A new Dialog is shown on each call.
        upgradeDialog!!.show()

        // The cast throws if the layout has no btnCancel or holds another view type there.
        val cancelButton =
            upgradeDialog!!.findViewById<View>(R.id.btnCancel) as Button
        cancelButton.setOnClickListener(DismissClickListener(this, 0))
    }

    fun showRateDialog(firstPrompt: Boolean) {
        // For the first prompt, key_prompt_feedback_on_startup is set to false before the dialog
        // appears, whatever answer follows.
        if (firstPrompt) {
            Prefs.putBoolean(R.string.key_prompt_feedback_on_startup, false)
        }

        val alert = AlertDialog.Builder(this)
        // The message and the number passed to c_2.d both depend on firstPrompt.
        com.bumptech.glide.c_2.d(if (firstPrompt) 35 else 28)
        alert.setMessage(
            resources.getString(
                if (firstPrompt) R.string.rate_stitch_it else R.string.do_you_like_stitch_it
            )
        )

        alert.setPositiveButton(resources.getString(R.string.yes), FeedbackAnswerListener(firstPrompt, this, 0))
        alert.setNegativeButton(resources.getString(R.string.no), FeedbackAnswerListener(firstPrompt, this, 1))
        // Only the first prompt offers a Later button. The follow-up question has just Yes and No.
        if (firstPrompt) {
            alert.setNeutralButton(resources.getString(R.string.later), DialogClickListener(1))
        }

        alert.create()
        alert.show()
    }

    fun playSound(@RawRes resid: Int) {
        val key = R.string.key_settings_sound_effects
        // Sound is played only when the sound-effects setting is on.
        if (!Prefs.getBoolean(key))
            return

        // Handler() is bound to the current thread's Looper. The sound therefore plays after the
        // current message has been handled, not inside this call.
        Handler().post(PlaySoundRunnable(this, resid))
    }

    fun setCustomActionBar(resid: Int, title: String) {
        // Screens without a support action bar are left unchanged.
        val mActionBar = supportActionBar ?: return

        mActionBar.setDisplayShowCustomEnabled(true)
        // Inflating with a null root discards the layout's own root parameters, which is why
        // MATCH_PARENT Toolbar parameters are passed here.
        mActionBar.setCustomView(
            layoutInflater.inflate(resid, null),
            Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT)
        )

        // remove the toolbar's content insets
        val parent = mActionBar.customView!!.parent as Toolbar
        // The custom view's parent must be a Toolbar for this cast to succeed. Zero insets let the
        // custom view span the bar's full width.
        parent.setContentInsetsAbsolute(0, 0)

        // resid must contain a TextView with id tvActionBarTitle, or this cast throws.
        val tvTitle = mActionBar.customView!!.findViewById<View>(R.id.tvActionBarTitle) as TextView
        tvTitle.text = title
    }
}
