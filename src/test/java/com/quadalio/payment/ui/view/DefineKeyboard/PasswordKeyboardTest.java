/*
 * Types through a PasswordKeyboard into a SelfEditText and compares what the field stores with
 * what it displays. Keys are located by their label text, using a depth-first search under the
 * activity's content view, and then clicked. For this to work, the keyboard's views must end up
 * under android.R.id.content. The key sequence switches layouts, deletes a character and shifts.
 * Afterwards the field must hold 12B both in getPasses and in its text, its transformation must
 * show three bullets, and pressing 完成 must hide the keyboard.
 */
package com.quadalio.payment.ui.view.DefineKeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.code.Aggpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardTest {

    /**
     * If no view has the label, this throws an AssertionError naming the label, rather than
     * letting the click fail with a NullPointerException.
     */
    private static void press(View root, String label) {
        View key = find(root, label);
        if (key == null) throw new AssertionError("no key " + label);
        key.performClick();
    }

    /**
     * The search goes depth-first, visiting children in index order. The first TextView whose text
     * equals the label is returned, so any later view with the same label is never reached.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void keysTypeIntoTheFieldAndOnlyMasksShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SelfEditText field = new SelfEditText(activity);
        activity.setContentView(field);
        PasswordKeyboard keyboard = new PasswordKeyboard(activity, null, field);
        keyboard.show();
        assertTrue(keyboard.isShowing());
        View content = activity.findViewById(android.R.id.content);

        // The expected trace is this: 1 and 2 give 12. Then a is typed on the letter layout and
        // removed by ⌫. Finally B is typed after ⇧, ending at 12B.
        press(content, "1");
        press(content, "2");
        press(content, "ABC");
        press(content, "a");
        press(content, "⌫");
        press(content, "⇧");
        press(content, "B");

        assertEquals("12B", field.getPasses());
        assertEquals("12B", field.getText().toString());
        // The transformation is applied to the current text, so the three stored characters show
        // as three bullets while getText still returns 12B.
        assertEquals("•••", field.getTransformationMethod().getTransformation(field.getText(), field).toString());
        press(content, "完成");
        assertFalse(keyboard.isShowing());
    }
}
