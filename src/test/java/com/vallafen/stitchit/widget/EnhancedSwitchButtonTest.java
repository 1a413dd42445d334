/*
 * Builds EnhancedSwitchButton from a Robolectric attribute set inside a small host activity and
 * checks how each attribute reaches the inner views. The label, colours and details go to child
 * TextViews, alignRight decides whether the SwitchButton sits before or after the text, and
 * checkChangedMethod names a public method on the host that a toggle calls with the button, its
 * tag and the new state. The second test covers hiding empty details and how enabled state and
 * click listeners pass to the children.
 */
package com.vallafen.stitchit.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.vallafen.stitchit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnhancedSwitchButtonTest {
    /** The screen that holds the switch, with the public method its XML names. */
    public static class Host extends Activity {
        /**
         * Each call adds three entries in order: the view, the tag and the new checked state.
         */
        final List<Object> changes = new ArrayList<>();

        /**
         * Public and taking (View, String, boolean), because the button calls the host method
         * whose name the checkChangedMethod attribute gives.
         */
        public void onSoundChanged(View view, String tag, boolean checked) {
            changes.add(view);
            changes.add(tag);
            changes.add(checked);
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh host with an empty
     * change list.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * Only alignRight varies; every other attribute is fixed so the assertions can name exact
     * values.
     */
    private EnhancedSwitchButton inflate(String alignRight) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alignRight, alignRight)
                .addAttribute(R.attr.checkChangedMethod, "onSoundChanged")
                .addAttribute(R.attr.checked, "true")
                .addAttribute(R.attr.details, "Plays a sound on each crop")
                .addAttribute(R.attr.detailsColor, "#ff0000")
                .addAttribute(R.attr.tag, "sound")
                .addAttribute(R.attr.text, "Sound effects")
                .addAttribute(R.attr.textColor, "#00ff00")
                .build();
        return new EnhancedSwitchButton(host, attrs);
    }

    @Test
    public void showsEachAttributeAndCallsTheNamedMethodWithItsTag() {
        EnhancedSwitchButton button = inflate("false");
        TextView text = button.findViewById(R.id.checkbox_text_internal);
        TextView details = button.findViewById(R.id.checkbox_details);
        SwitchButton internal = button.findViewById(R.id.checkbox_switch_internal);
        assertEquals("Sound effects", text.getText().toString());
        // The colour string #00ff00 has no alpha part, so it becomes the opaque 0xff00ff00.
        assertEquals(0xff00ff00, text.getCurrentTextColor());
        assertEquals("Plays a sound on each crop", details.getText().toString());
        assertEquals(0xffff0000, details.getCurrentTextColor());
        assertEquals(View.VISIBLE, details.getVisibility());
        // With alignRight false the switch is the first child; with true it moves to index 1,
        // after the text.
        assertSame(internal, button.getChildAt(0));
        assertTrue(button.isChecked());

        // One click turns the checked state from true to false and calls the host once with
        // (button, "sound", false).
        internal.performClick();
        assertFalse(button.isChecked());
        assertEquals(List.of(button, "sound", false), host.changes);

        assertTrue(inflate("true").getChildAt(1) instanceof SwitchButton);
        // A button made without attributes also puts the switch on the right.
        assertTrue("aligned right without attributes too", new EnhancedSwitchButton(host).getChildAt(1) instanceof SwitchButton);
    }

    @Test
    public void hidesEmptyDetailsAndPassesEnabledAndClicksOn() {
        EnhancedSwitchButton button = inflate("true");
        TextView text = button.findViewById(R.id.checkbox_text_internal);
        TextView details = button.findViewById(R.id.checkbox_details);
        SwitchButton internal = button.findViewById(R.id.checkbox_switch_internal);
        // Empty details hide the details view entirely.
        button.setDetails("");
        assertEquals(View.GONE, details.getVisibility());

        // Disabling reaches the switch and the label but leaves the details view enabled.
        button.setEnabled(false);
        assertFalse(internal.isEnabled());
        assertFalse(text.isEnabled());
        assertTrue(details.isEnabled());

        List<View> clicked = new ArrayList<>();
        button.setEnabled(true);
        // A listener set on the button fires for clicks on both the switch and the label, each
        // reporting the child clicked.
        button.setOnClickListener(clicked::add);
        internal.performClick();
        text.performClick();
        assertEquals(List.of(internal, text), clicked);
    }
}
