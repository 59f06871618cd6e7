/*
 * Drives the login screen's secure keyboard without real key taps. press(int) calls KeyboardView's
 * private getOnKeyboardActionListener by reflection and hands the code to onKey, as a tap would.
 * press(String) looks up the label on the keyboard shown at that moment. The first test taps the
 * password field to show the keyboard. It then types through the letter, shift, digit and symbol
 * layouts and a delete, checks that each digit key's code matches its label, and hides the
 * keyboard with done. The second test checks that the system TEXT_SHOW_PASSWORD setting is still 0
 * afterwards.
 */
package com.lantavel.demo;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zj.mobile.bingo.enterance.LoginActivity;
import com.zj.mobile.bingo.enterance.LoginActivityTest;
import com.zj.mobile.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {

    /** The login screen (where the splash sends a user without a token): its password field takes the secure keyboard. */
    @Test
    public void passwordIsTypedWithLettersShiftShuffledDigitsSymbolsAndDelete() {
        LoginActivity login = LoginActivityTest.open();
        EditText password = login.findViewById(R.id.et_pwd);
        View keyboard = login.findViewById(R.id.rl_keyboard);
        assertEquals(View.GONE, keyboard.getVisibility());
        long t = SystemClock.uptimeMillis();
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up 50 ms apart at (5, 5), inside the field, make a tap. The keyboard is
        // GONE before it and VISIBLE after.
        password.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        KeyboardView keys = login.findViewById(R.id.keyboard_view);
        press(keys, "a");
        press(keys, -1);                     // shift: letters turn upper case
        press(keys, "B");
        press(keys, -2);                     // digits, shuffled
        // The digit layout is kept here because choosing symbols below replaces getKeyboard(). The
        // order check runs on this layout.
        Keyboard digits = keys.getKeyboard();
        press(keys, "7");
        press(keys, "9");
        // The text goes "a" → "aB" → "aB79" → "aB7". The symbol then makes it "aB7#".
        press(keys, -5);                     // delete the 9
        ((RadioButton) login.findViewById(R.id.rb_symbol)).setChecked(true);
        press(keys, "#");
        assertEquals("aB7#", password.getText().toString());

        StringBuilder order = new StringBuilder();
        for (Keyboard.Key key : digits.getKeys()) {
            // Only keys with a single-digit label are counted. Each must type the character it
            // shows, so a shuffled layout still enters what the user sees.
            if (key.label != null && key.label.length() == 1 && Character.isDigit(key.label.charAt(0))) {
                assertEquals(key.label.charAt(0), (char) key.codes[0]);
                order.append(key.label);
            }
        }
        // Ten digit keys were found; their labels are appended in layout order.
        assertEquals(10, order.length());
        press(keys, -4);                     // done
        assertNotEquals(View.VISIBLE, keyboard.getVisibility());
    }

    /** The phone's own choice not to show typed password characters stays as the user set it. */
    @Test
    public void theKeyboardLeavesThePhonesShowPasswordsSettingAlone() {
        LoginActivity login = LoginActivityTest.open();
        // Set before the keyboard is used. It is read back with a default of -1, so a removed
        // setting also fails.
        Settings.System.putInt(login.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, 0);
        EditText password = login.findViewById(R.id.et_pwd);
        long t = SystemClock.uptimeMillis();
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        password.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        KeyboardView keys = login.findViewById(R.id.keyboard_view);
        press(keys, "a");
        press(keys, -4);                     // done
        assertEquals(0, Settings.System.getInt(login.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD, -1));
    }

    /** What KeyboardView does on a key tap: tells its listener the key's code. */
    static void press(KeyboardView view, int code) {
        try {
            java.lang.reflect.Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            // getOnKeyboardActionListener is not public, so access must be opened first.
            listener.setAccessible(true);
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(code, new int[]{code});
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an assertion failure of the calling test.
            throw new AssertionError(e);
        }
    }

    static void press(KeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // label is a CharSequence, hence contentEquals. Only the layout on show is searched
            // and the first match wins, so "B" is found only after shift.
            if (key.label != null && label.contentEquals(key.label)) {
                press(view, key.codes[0]);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }
}
