/*
 * Each test opens the calculator from the floating pad with the checkCalculator preference on,
 * then presses keys by clicking their views and waiting through Start.idle. type maps each
 * character of KEYS to the button at the same index in IDS. shown and result read the display and
 * result fields, and compute clears the display before typing. Cursor placement goes through tap,
 * which turns a text offset into touch coordinates using the field's Layout.
 */
package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The floating calculator, pressed key by key as a user presses it, in touch mode as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorTest {
    /**
     * KEYS and IDS are parallel, so the character at index i presses IDS[i]: p is π, * is ×, ^ is
     * power and = is equals. The two must change together.
     */
    private static final String KEYS = "0123456789+-*/()%^p.=";
    private static final int[] IDS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9,
            R.id.btnAdd, R.id.btnSub, R.id.btnMul, R.id.btnDiv, R.id.btnParenthesisL, R.id.btnParenthesisR, R.id.btnPer, R.id.btnPow, R.id.btnPi, R.id.btnDot, R.id.btnEql};
    private SharedPreferences prefs;

    @Before
    public void openCalculator() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mouseDB", Context.MODE_PRIVATE);
        prefs.edit().putInt("checkCalculator", 1).commit();
        // Touch mode makes a tap place the cursor in the field as a finger would.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Start.launch();
        press(MainActivity.fixedPadView, R.id.btnCalc);
        assertEquals(View.VISIBLE, MainActivity.calcView.getVisibility());
    }

    private static void press(View window, int id) {
        window.findViewById(id).performClick();
        Start.idle(150);
    }

    private static void type(String keys) {
        for (char key : keys.toCharArray()) press(MainActivity.calcView, IDS[KEYS.indexOf(key)]);
    }

    private static String shown() {
        return ((EditText) MainActivity.calcView.findViewById(R.id.textDisplay)).getText().toString();
    }

    private static String result() {
        return ((TextView) MainActivity.calcView.findViewById(R.id.textResult)).getText().toString();
    }

    private static String compute(String keys) {
        press(MainActivity.calcView, R.id.btnDelete);
        type(keys);
        return result();
    }

    @Test
    public void typingShowsTheLiveResultAndEqualsKeepsItInTheHistory() {
        type("12+3*4");
        assertEquals("12+3×4", shown());
        assertEquals("24", result());
        type("=");
        assertEquals("24", result());
        assertEquals("24", shown());
        // One equals stores history entry 1: the sequence list, the expression as shown, its
        // internal code, the result and the highest sequence number.
        assertEquals("1,", prefs.getString("CalcListSeq", null));
        assertEquals("12+3×4 = 24", prefs.getString("C1", null));
        // CC1 holds the internal code that ExpressionEvaluator reads, with a for + and c for ×.
        assertEquals("12a3c4 = 24", prefs.getString("CC1", null));
        assertEquals("24", prefs.getString("R1", null));
        assertEquals(1, prefs.getInt("MaxCalcSeq", 0));
        // A digit typed after equals starts a new expression instead of appending to 24.
        type("5");
        assertEquals("5", shown());
        assertEquals("5", result());
    }

    @Test
    public void groupsPercentPowerPiAndImpliedMultiplication() {
        assertEquals("14", compute("2*(3+4)"));
        assertEquals("-9", compute("3*(2-5)"));
        assertEquals("-15", compute("5*-3"));
        assertEquals("0.5", compute("50%"));
        // Results use grouping commas, so 1024 shows as 1,024.
        assertEquals("1,024", compute("2^10"));
        // Power groups from the right: 3^2 = 9 first, then 2^9 = 512.
        assertEquals("512", compute("2^3^2"));
        // A number next to π multiplies, and 2π is rounded to two decimals as 6.28.
        assertEquals("6.28", compute("2p"));
        assertEquals("12", compute("3(4)"));
        assertEquals("20", compute("(2+3)4"));
        assertEquals("7", compute("1+2*3"));
        assertEquals("-3", compute("5-8"));
        assertEquals("106.5", compute("(105)+(1.5)"));
    }

    @Test
    public void aDigitRightAfterEachPiOrPercentLeftByADeletionMultiplies() {
        // p2 reads as π×2, so p2+p3 is 5π, about 15.71.
        assertEquals("15.71", compute("p2+p3"));
        // Deleting the character before that place must leave a digit directly after π that still
        // multiplies, so the result does not change.
        assertEquals("15.71", deleteAt(6));
        // 5%2 reads as 0.05×2, so the sum is 0.1 + 0.15 = 0.25.
        assertEquals("0.25", compute("5%2+5%3"));
        assertEquals("0.25", deleteAt(8));
    }

    /** Touches the field at the given place and presses backspace. */
    private static String deleteAt(int cursor) {
        tap(cursor);
        press(MainActivity.calcView, R.id.btnDel);
        return result();
    }

    /** A finger's tap on the field where the given place of its text is drawn. */
    private static void tap(int cursor) {
        EditText field = MainActivity.calcView.findViewById(R.id.textDisplay);
        Layout layout = field.getLayout();
        int line = layout.getLineForOffset(cursor);
        // Turns the text offset into view coordinates: the padding plus the glyph's x in the
        // layout, minus any scroll; y is the middle of that line.
        float x = field.getTotalPaddingLeft() + layout.getPrimaryHorizontal(cursor) - field.getScrollX();
        float y = field.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f - field.getScrollY();
        long down = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The longer wait gives the down and up events time to be handled, moving the cursor,
        // before the next key is pressed.
        Start.idle(400);
    }

    @Test
    public void divisionByZeroAndAnOpenOperatorShowTheErrorMessage() {
        String error = RuntimeEnvironment.getApplication().getString(R.string.mm_something_error);
        // Division by zero gives infinity, which ExpressionEvaluator rejects, so equals shows the
        // error text.
        assertEquals(error, compute("5/0="));
        assertEquals(error, compute("5+="));
        // Without equals, an unfinished expression shows an empty result rather than the error.
        assertEquals("", compute("5+"));
    }

    @Test
    public void deleteKeysEditAtTheCursorAndKeepTheSeparatorsRight() {
        type("12+7*3");
        // Offset 4 falls after the 7 in 12+7×3, so the 5 is inserted there.
        tap(4);
        type("5");
        assertEquals("12+75×3", shown());
        press(MainActivity.calcView, R.id.btnDelete);
        type("1234567");
        assertEquals("1,234,567", shown());
        // Del removes the last digit, 7, and the commas are regrouped.
        press(MainActivity.calcView, R.id.btnDel);
        assertEquals("123,456", shown());
        tap(1);
        // Offset 1 in 123,456 sits between the 1 and the 2; DelF removes the 2 after the cursor,
        // giving 13,456.
        press(MainActivity.calcView, R.id.btnDelF);
        assertEquals("13,456", shown());
        // The cursor is still after the 1, so the 9 lands there, giving 193,456.
        type("9");
        assertEquals("193,456", shown());
        assertEquals("193,456", result());
        press(MainActivity.calcView, R.id.btnDelete);
        type("0.5");
        // In 0.5, DelF at offset 1 removes the point, and the 05 left behind is shown as 5.
        tap(1);
        press(MainActivity.calcView, R.id.btnDelF);
        assertEquals("5", shown());
        press(MainActivity.calcView, R.id.btnDelete);
        assertEquals("", shown());
        assertEquals("", result());

        type("111+222+333+444+555+666+777+888+999");
        // The cursor goes after the second 8 of 888; backspace leaves 88, and typing 5 between the
        // two 8s gives 858. Line breaks in the shown text are stripped before the comparison.
        deleteAt(shown().indexOf("888") + 2);
        type("5");
        assertEquals("111+222+333+444+555+666+777+858+999", shown().replace("\n", ""));
        // 111 + 222 + … + 777 + 858 + 999 = 4,965.
        assertEquals("4,965", result());
    }

    @Test
    public void copyPutsTheExpressionAndResultOnTheClipboard() {
        type("12+3");
        press(MainActivity.calcView, R.id.btnCopy);
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The clipboard gets the shown expression and the live result, joined by an equals sign.
        assertEquals("12+3 = 15", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void decimalPlacesReformatTheResultAndTheKeysWorkAgainAfterThePicker() {
        type("10/3");
        assertEquals("3.33", result());
        // btnDecimal1 opens the decimal picker. btnD4 chooses four places, which reformats the
        // live result, is saved as DecimalNo and relabels the button.
        press(MainActivity.calcView, R.id.btnDecimal1);
        assertEquals(View.VISIBLE, MainActivity.calcView.findViewById(R.id.lLDecimal).getVisibility());
        press(MainActivity.calcView, R.id.btnD4);
        assertEquals("3.3333", result());
        assertEquals(4, prefs.getInt("DecimalNo", 0));
        assertEquals("D.P4", ((TextView) MainActivity.calcView.findViewById(R.id.btnDecimal1)).getText().toString());
        // While the picker is open, key input is blocked, so this 5 is not typed.
        type("5");
        assertEquals("10÷3", shown());
        press(MainActivity.calcView, R.id.btnClose);
        assertFalse(MainActivity.isInputBlocked);
        type("+1");
        assertEquals("10÷3+1", shown());
        assertEquals("4.3333", result());
    }
}
