package com.brivovio.mouse;
import android.app.Service;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Floating overlay service. It recomputes on-screen limits for its views when orientation changes.
 */
public class FloatingViewService extends Service implements View.OnTouchListener {

    private int arrowMaxY;
    private int bottomMaxY;
    private float screenWidth;
    private float screenHeight;
    private float boundaryWidth;
    private float boundaryHeight;
    private LinearLayout headerPanel;
    private LinearLayout arrowPanel;
    private LinearLayout bottomLayout;
    private Button panelButton;
    private Button extraButton;
    private boolean isLandscape;
    private WindowManager windowManager;
    private WindowManager.LayoutParams mainLayoutParams;
    private WindowManager.LayoutParams iconParams;
    private WindowManager.LayoutParams fixedPadParams;
    private WindowManager.LayoutParams backButtonParams;
    private Display standardDisplay;
    private Point displaySize;
    private int iconSize;
    private int arrowMaxX;
    private int bottomMaxX;
    private int headerMaxY;
    private String logTag = "FloatingViewService";

    /**
     * Rewrites MainActivity.expression in place and returns false when markers cannot be balanced
     * or placed. All expression methods here read and write shared static fields of MainActivity.
     */
    public boolean normalizeInput() {
        // An empty expression returns false without changing it.
        if (MainActivity.expression.length() != 0) {

            // Insert 'c' before P when a digit, '.' or 'E' precedes it
            MainActivity.piIndex = MainActivity.expression.indexOf("P");
            while (MainActivity.piIndex != -1) {
                if (MainActivity.piIndex != 0) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.piIndex - 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        // A number directly before P gets a 'c' inserted. For example, "2P"
                        // becomes "2cP". The index then moves back onto the P.
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.piIndex) + "c" + MainActivity.expression.substring(MainActivity.piIndex);
                        MainActivity.piIndex++;
                    }
                }
                MainActivity.piIndex = MainActivity.expression.indexOf("P", MainActivity.piIndex + 1);
            }
            MainActivity.piIndex = MainActivity.expression.indexOf("P");
            while (MainActivity.piIndex != -1 && MainActivity.piIndex + 1 != MainActivity.expression.length()) {
                if (MainActivity.piIndex != -1) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.piIndex + 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.piIndex + 1) + "c" + MainActivity.expression.substring(MainActivity.piIndex + 1);
                        MainActivity.piIndex++;
                    }
                }
                MainActivity.piIndex = MainActivity.expression.indexOf("L", MainActivity.piIndex + 1);
            }
            // replaceAll treats piString as a regex replacement, so a '$' or '\' in it would be
            // interpreted, not copied.
            MainActivity.expression = MainActivity.expression.replaceAll("P", MainActivity.piString);

            // Count opening 'S' and closing 'L' markers and close any left open
            MainActivity.openCount = 0;
            MainActivity.closeCount = 0;
            MainActivity.openIndex = MainActivity.expression.indexOf("S");

            while (MainActivity.openIndex > -1 && MainActivity.openIndex < MainActivity.expression.length()) {
                MainActivity.openCount++;
                MainActivity.openIndex = MainActivity.expression.indexOf("S", MainActivity.openIndex + 1);
            }

            MainActivity.closeIndex = MainActivity.expression.indexOf("L");

            while (MainActivity.closeIndex > -1 && MainActivity.closeIndex < MainActivity.expression.length()) {
                MainActivity.closeCount++;
                MainActivity.closeIndex = MainActivity.expression.indexOf("L", MainActivity.closeIndex + 1);
            }

            if (MainActivity.openCount != MainActivity.closeCount) {
                if (MainActivity.openCount > MainActivity.closeCount) {
                    // Missing closers are appended at the end. For example, "S2aS3" becomes
                    // "S2aS3LL". More L than S is rejected instead.
                    for (int j = MainActivity.closeCount; j < MainActivity.openCount; j++)
                        MainActivity.expression = MainActivity.expression + "L";
                } else {
                    return false;
                }
            }

            MainActivity.openIndex = MainActivity.expression.indexOf("S");
            while (MainActivity.openIndex != -1) {
                if (MainActivity.openIndex != 0) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.openIndex - 1);
                    if (MainActivity.openIndex < MainActivity.expression.length()) {
                        MainActivity.decimalChar = MainActivity.expression.charAt(MainActivity.openIndex + 1);
                    } else {
                        MainActivity.decimalChar = '0';
                    }
                    // A digit, '.' or 'E' before S gets a 'c' inserted between them. For example,
                    // "2S3L" becomes "2cS3L". The increment keeps openIndex on the S, so the next
                    // search starts after it.
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.openIndex) + "c" + MainActivity.expression.substring(MainActivity.openIndex);
                        MainActivity.openIndex++;
                    } else if (MainActivity.decimalChar == 'c' || MainActivity.decimalChar == 'd' || MainActivity.decimalChar == 'e' || MainActivity.decimalChar == 'L' || MainActivity.decimalChar == '.' || MainActivity.decimalChar == 'R') {
                        return false;
                    } else if (MainActivity.decimalChar == 'a' || MainActivity.decimalChar == 'b') {
                        // An S directly followed by a or b gets "0" after it. For example, "Sb3L"
                        // becomes "S0b3L".
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.openIndex + 1) + "0" + MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.expression.length());
                    }
                }
                MainActivity.openIndex = MainActivity.expression.indexOf("S", MainActivity.openIndex + 1);
            }
            MainActivity.closeIndex = MainActivity.expression.indexOf("L");
            while (MainActivity.closeIndex != -1 && MainActivity.closeIndex + 1 != MainActivity.expression.length()) {
                if (MainActivity.closeIndex != -1) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.closeIndex + 1);
                    // A digit, '.' or 'E' right after a closing L gets a 'c' inserted. For
                    // example, "S3L2" becomes "S3Lc2".
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.closeIndex + 1) + "c" + MainActivity.expression.substring(MainActivity.closeIndex + 1);
                        MainActivity.closeIndex++;
                    }
                }
                MainActivity.closeIndex = MainActivity.expression.indexOf("L", MainActivity.closeIndex + 1);
            }
            MainActivity.markerIndex = MainActivity.expression.indexOf("R");
            while (MainActivity.markerIndex != -1 && MainActivity.markerIndex + 1 != MainActivity.expression.length()) {
                if (MainActivity.markerIndex != -1) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.markerIndex + 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.markerIndex + 1) + "c" + MainActivity.expression.substring(MainActivity.markerIndex + 1);
                        MainActivity.markerIndex++;
                    }
                }
                MainActivity.markerIndex = MainActivity.expression.indexOf("L", MainActivity.markerIndex + 1);
            }
            // R markers are replaced only after all 'c' insertions that look at R have run.
            MainActivity.expression = MainActivity.expression.replaceAll("R", MainActivity.dpiTag);
            return true;
        } else
            return false;
    }

    /**
     * Checks first, last and each adjacent pair of characters. A leading a or b gets "0" prepended
     * as a side effect.
     */
    public boolean isValidExpression() {
        // A space matches none of the adjacency rules, so the first character is checked only by
        // the j == 0 rules.
        MainActivity.separatorChar = ' ';
        for (int j = 0; j < MainActivity.expression.length(); j++) {
            char previousChar = MainActivity.separatorChar;
            MainActivity.separatorChar = MainActivity.expression.charAt(j);

            if (j == 0)
                if (MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd' || MainActivity.separatorChar == 'e' || MainActivity.separatorChar == 'R' || MainActivity.separatorChar == 'L' || MainActivity.separatorChar == '.')
                    return false;
                else if (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'b') {
                    MainActivity.expression = "0" + MainActivity.expression;
                    // Prepending "0" shifts the current character to index 1. Incrementing j keeps
                    // it pointing at the same character. The end check below then uses the new
                    // length.
                    j++;
                }

            // An expression may not end with a, b, c, d, e, S or '.'.
            if (j == MainActivity.expression.length() - 1)
                if (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'b' || MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd' || MainActivity.separatorChar == 'e' || MainActivity.separatorChar == 'S' || MainActivity.separatorChar == '.')
                    return false;

            // Reject characters that may not follow the previous one
            if (MainActivity.separatorChar == 'e' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == '.' || previousChar == 'R') || (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd') && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == '.') || MainActivity.separatorChar == 'R' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == 'L' || previousChar == 'R' || previousChar == '.') || MainActivity.separatorChar == '.' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == 'L' || previousChar == 'R' || previousChar == '.') || MainActivity.separatorChar == 'S' && (previousChar == 'L' || previousChar == 'R' || previousChar == '.') || MainActivity.separatorChar == 'L' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == '.') || MainActivity.separatorChar == 'b' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == '.'))
                return false;
        }

        return true;
    }

    /**
     * Builds wrapped copies of the internal expression and of its display text, line break for
     * line break. It also tracks where the slot index lands after newlines are added.
     */
    void splitDisplayLines() {
        MainActivity.expression = MainActivity.logBuilder.toString();
        MainActivity.displayExpression = MainActivity.textBuilder.toString();
        MainActivity.wrappedSlotIndex = MainActivity.slotIndex;

        MainActivity.expressionLength = MainActivity.expression.length();

        MainActivity.lineStart = 0;
        MainActivity.expressionLines = "";
        MainActivity.displayLines = "";
        MainActivity.pendingText = "";
        MainActivity.displayText = "";

        // Wrap lines of at most 18 characters, breaking at an operator where possible
        if (MainActivity.expressionLength > 18) {

            try {
                do {
                    // Scans back from lineStart+17 and breaks before a, b, c, d or S, so that
                    // character starts the next line. With no break point from lineStart+17 down
                    // to lineStart+2, the j += 18 branch cuts a hard line. From lineStart 0, that
                    // line holds chars 0..18.
                    int j = MainActivity.lineStart + 17;
                    while (j > MainActivity.lineStart) {
                        MainActivity.separatorChar = MainActivity.expression.charAt(j);
                        if (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'b' || MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd' || MainActivity.separatorChar == 'S') {
                            MainActivity.expressionLines = MainActivity.expressionLines + MainActivity.expression.substring(MainActivity.lineStart, j) + "\n";
                            MainActivity.displayLines = MainActivity.displayLines + MainActivity.displayExpression.substring(MainActivity.lineStart, j) + "\n";
                            // Each inserted "\n" before the slot shifts it right by one. With a
                            // break at 10, slot 20 becomes 21.
                            if (MainActivity.wrappedSlotIndex >= j)
                                MainActivity.wrappedSlotIndex++;
                            MainActivity.lineStart = j;
                            break;
                        } else if (j == MainActivity.lineStart + 1) {
                            j += 18;
                            MainActivity.expressionLines = MainActivity.expressionLines + MainActivity.expression.substring(MainActivity.lineStart, j) + "\n";
                            MainActivity.displayLines = MainActivity.displayLines + MainActivity.displayExpression.substring(MainActivity.lineStart, j) + "\n";
                            if (MainActivity.wrappedSlotIndex >= j)
                                MainActivity.wrappedSlotIndex++;
                            MainActivity.lineStart = j;
                            break;
                        } else {
                            j--;
                        }
                    }
                } while (MainActivity.expressionLength > MainActivity.lineStart + 17);

                MainActivity.pendingText = MainActivity.expressionLines + MainActivity.expression.substring(MainActivity.lineStart);
                MainActivity.displayText = MainActivity.displayLines + MainActivity.displayExpression.substring(MainActivity.lineStart);

            } catch (Exception e) {
                // expression and displayExpression are cut at the same offsets. If
                // displayExpression is shorter, substring throws, the display falls back to the
                // unwrapped text, and pendingText stays "".
                MainActivity.displayText = MainActivity.displayExpression;
            }
        } else {
            MainActivity.pendingText = MainActivity.expression;
            MainActivity.displayText = MainActivity.displayExpression;
        }
    }

    /**
     * On success, resultText holds the displayed result. On any failure, the method returns false.
     */
    boolean evaluateExpression() {
        // Evaluate the innermost S...L group first until none is left, then the whole expression
        while (true) {
            // lastIndexOf finds the last S. No S follows it, so the first L after it closes a
            // group with no nested group inside.
            MainActivity.openIndex = MainActivity.expression.lastIndexOf("S");
            if (MainActivity.openIndex != -1) {
                if (MainActivity.openIndex < MainActivity.expression.length()) {
                    MainActivity.closeIndex = MainActivity.expression.indexOf("L", MainActivity.openIndex + 1);
                    // An empty S L group makes the whole evaluation fail.
                    if (!MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex).equals(""))
                        try {
                            // A group starting with a or b is evaluated with a leading "0",
                            // matching what normalizeInput does inside groups.
                            if (MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.openIndex + 2).equals("a") || MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.openIndex + 2).equals("b"))
                                MainActivity.innerResult = ExpressionEvaluator.evaluate("0" + MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex));
                            else
                                MainActivity.innerResult = ExpressionEvaluator.evaluate(MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex));
                        } catch (Exception e) {
                            MainActivity.innerResult = null;
                            e.printStackTrace();
                        }
                    else {
                        return false;
                    }
                    if (MainActivity.innerResult != null) {
                        // The group text becomes a regex pattern for replaceAll, so every other
                        // span it matches is replaced in the same pass, not only the group at
                        // openIndex. The "ab"→"b" and "bb"→"a" folds then collapse the marker
                        // pairs left where a result starting with b follows another marker.
                        MainActivity.expression = MainActivity.expression.replaceAll("S" + MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex) + "L", MainActivity.innerResult);
                        MainActivity.expression = MainActivity.expression.replaceAll("ab", "b");
                        MainActivity.expression = MainActivity.expression.replaceAll("bb", "a");
                    } else {
                        // A group that cannot be evaluated stops the loop, and the method returns
                        // false.
                        break;
                    }
                } else {
                    return false;
                }
            } else {
                try {
                    // An empty expression makes substring throw. The catch leaves result null, so
                    // the method returns false.
                    if (MainActivity.expression.substring(0, 1).equals("a") || MainActivity.expression.substring(0, 1).equals("b"))
                        MainActivity.result = ExpressionEvaluator.evaluate("0" + MainActivity.expression);
                    else
                        MainActivity.result = ExpressionEvaluator.evaluate(MainActivity.expression);
                } catch (Exception e) {
                    MainActivity.result = null;
                    e.printStackTrace();
                }
                if (MainActivity.result != null) {
                    // A b in the evaluator's output is shown as '-'.
                    MainActivity.resultText = MainActivity.result.replaceAll("b", "-");
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;

            standardDisplay = windowManager.getDefaultDisplay();
            displaySize = new Point();
            standardDisplay.getSize(displaySize);
            screenWidth = displaySize.x;
            screenHeight = displaySize.y;
            boundaryWidth = screenWidth;
            // Only portrait adds MainActivity.scratchFloat to the vertical boundary. Landscape
            // uses the bare screen height.
            boundaryHeight = screenHeight + MainActivity.scratchFloat;
            iconSize = (int) (screenWidth - headerPanel.getWidth());
            // Each maximum is the screen size minus the view size, so a view placed at that
            // coordinate stays fully on screen. Before the views are laid out their size is 0, and
            // the maxima equal the full screen size.
            headerMaxY = (int) (screenHeight - headerPanel.getHeight());
            arrowMaxX = (int) (screenWidth - arrowPanel.getWidth());
            arrowMaxY = (int) (screenHeight - arrowPanel.getHeight());

            bottomMaxX = (int) (screenWidth - bottomLayout.getWidth());
            bottomMaxY = (int) (screenHeight - bottomLayout.getHeight());

            // Centers the pad vertically in its allowed range. The back button shares the same y.
            fixedPadParams.y = arrowMaxY / 2;
            backButtonParams.y = fixedPadParams.y;

            windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
            windowManager.updateViewLayout(MainActivity.backButtonView, backButtonParams);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;

            standardDisplay = windowManager.getDefaultDisplay();
            displaySize = new Point();
            standardDisplay.getSize(displaySize);
            screenWidth = displaySize.x;
            screenHeight = displaySize.y;
            boundaryWidth = screenWidth;
            boundaryHeight = screenHeight;
            iconSize = (int) (screenWidth - headerPanel.getWidth());
            headerMaxY = (int) (screenHeight - headerPanel.getHeight());
            arrowMaxX = (int) (screenWidth - arrowPanel.getWidth());
            arrowMaxY = (int) (screenHeight - arrowPanel.getHeight());

            bottomMaxX = (int) (screenWidth - bottomLayout.getWidth());
            bottomMaxY = (int) (screenHeight - bottomLayout.getHeight());

            fixedPadParams.y = arrowMaxY / 2;
            backButtonParams.y = fixedPadParams.y;

            windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
            windowManager.updateViewLayout(MainActivity.backButtonView, backButtonParams);
        }
    }
}
