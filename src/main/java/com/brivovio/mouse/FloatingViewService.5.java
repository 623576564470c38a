package com.brivovio.mouse;
import android.app.Service;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Floating calculator overlay whose state lives in MainActivity static fields. logBuilder holds
 * the internal form and textBuilder the display form, at matching positions.
 */
public class FloatingViewService extends Service
        implements View.OnTouchListener {

    private boolean isDragging = false;
    private boolean isLocked = false;
    private Animation animation;

    private WindowManager windowManager;

    private TextView displayView;
    private Button actionButton;

    private NoMenuEditText displayEditText;

    private WindowManager.LayoutParams mainLayoutParams;
    private WindowManager.LayoutParams fixedPadInitParams;
    private WindowManager.LayoutParams calcInitParams;
    private WindowManager.LayoutParams menuParams;
    private WindowManager.LayoutParams iconParams;
    private WindowManager.LayoutParams closeParams;

    private String logTag = "FloatingViewService";

    // refresh textboxC
    private void refreshDecimalDisplay() {
        MainActivity.prefsEditor.putInt("DecimalNo", MainActivity.countY);
        MainActivity.prefsEditor.commit();

        // The pattern must be set before decimalFormat2 is built from textValueZ.
        updateDecimalPattern();
        MainActivity.decimalFormat2 = new DecimalFormat(MainActivity.textValueZ);
        // Shows ratioValue, not textValueC; the display is cleared when textValueC is null or
        // empty.
        if (MainActivity.textValueC != null && !MainActivity.textValueC.equals(""))
            displayView.setText(MainActivity.decimalFormat2.format(MainActivity.ratioValue));
        else displayView.setText("");

    }

    private void updateDecimalPattern() {
        // countY 0 to 7 gives that many optional fraction digits with grouping, e.g. countY 2
        // shows 1234.567 as "1,234.57". Any other value keeps the previous pattern.
        switch (MainActivity.countY) {
            case 0:
                MainActivity.textValueZ = "#,###";
                break;
            case 1:
                MainActivity.textValueZ = "#,###.#";
                break;
            case 2:
                MainActivity.textValueZ = "#,###.##";
                break;
            case 3:
                MainActivity.textValueZ = "#,###.###";
                break;
            case 4:
                MainActivity.textValueZ = "#,###.####";
                break;
            case 5:
                MainActivity.textValueZ = "#,###.#####";
                break;
            case 6:
                MainActivity.textValueZ = "#,###.######";
                break;
            case 7:
                MainActivity.textValueZ = "#,###.#######";
                break;
        }
    }

    /**
     * Snapshots both builders and resets the per-input flags and counters.
     */
    private void prepareInput() {
        MainActivity.textValueI = MainActivity.logBuilder.toString();
        MainActivity.textValueJ = MainActivity.textBuilder.toString();
        MainActivity.countCi = 0;
        MainActivity.flagCf = false;
        MainActivity.flagCg = false;
        MainActivity.textValueR = "";
        MainActivity.countCj = 0;

        // textValueT 현재 커서의 문자값을 찾지 못했을 땐 textValueT 변수를 빈값으로 초기화해 줌

        if (MainActivity.slotIndex > 0 && MainActivity.slotIndex <= MainActivity.textValueI.length() ) {
            MainActivity.textValueT = MainActivity.textValueI.substring(MainActivity.slotIndex - 1, MainActivity.slotIndex);
        } else {
            MainActivity.textValueT = new String("");
        }
    }

    private void handleCalculation() {
        boolean formatted;

        if (MainActivity.countCi == 0 && MainActivity.countCj <= 2) {
            MainActivity.textValueI = MainActivity.logBuilder.toString();
            MainActivity.textValueJ = MainActivity.textBuilder.toString();
            // Each check runs only if the previous one returned true. The first failure copies
            // countCj into countCi and clears textValueC, which also skips the history block
            // below.
            formatted = normalizeInput();
            if (!formatted) {
                MainActivity.countCi = MainActivity.countCj;
                MainActivity.textValueC = null;
            } else {

                formatted = isValidExpression();
                if (!formatted) {
                    MainActivity.countCi = MainActivity.countCj;
                    MainActivity.textValueC = null;
                } else {
                    formatted = evaluateExpression();
                    if (!formatted) {
                        MainActivity.countCi = MainActivity.countCj;
                        MainActivity.textValueC = null;
                    }
                }
            }
        }

        // = 계산버튼 후에 메모리저장
        if (MainActivity.countCi == 0 && MainActivity.countCj == 2) {
            MainActivity.textValueI = MainActivity.logBuilder.toString();
            MainActivity.countD = 0;
            MainActivity.countE = 0;
            MainActivity.keyCodeD = MainActivity.textValueI.indexOf("S");
            while (MainActivity.keyCodeD > -1 && MainActivity.keyCodeD < MainActivity.textValueI.length()) {
                MainActivity.countD += 1;
                MainActivity.keyCodeD = MainActivity.textValueI.indexOf("S", MainActivity.keyCodeD + 1);
            }

            MainActivity.keyCodeF = MainActivity.textValueI.indexOf("L");
            while (MainActivity.keyCodeF > -1 && MainActivity.keyCodeF < MainActivity.textValueI.length()) {
                MainActivity.countE += 1;
                MainActivity.keyCodeF = MainActivity.textValueI.indexOf("L", MainActivity.keyCodeF + 1);
            }

            // Each "S" without a matching "L" gets an "L" in the log and a ")" in the display, so
            // both strings close equally and keep equal length. Two S and one L append one pair; a
            // surplus of L is left alone.
            if (MainActivity.countD != MainActivity.countE) {
                if (MainActivity.countD > MainActivity.countE) {
                    for (int i = MainActivity.countE; i < MainActivity.countD; i++) {
                        MainActivity.logBuilder.append("L");
                        MainActivity.textBuilder.append(")");
                    }
                }
            }

            MainActivity.slotCount = MainActivity.slotCount + 1;
            MainActivity.currentCommand = MainActivity.prefs.getString("CalcListSeq", "");
            // CalcListSeq is a comma-terminated list of entry numbers, e.g. "1,2," becomes
            // "1,2,3,".
            MainActivity.currentCommand = MainActivity.currentCommand + String.valueOf(MainActivity.slotCount) + ",";
            MainActivity.prefsEditor.putString("CalcListSeq", MainActivity.currentCommand);

            // Each entry is stored three ways under the same number: the log form with its result,
            // the display form with its result, and the result alone. MaxCalcSeq records the
            // latest number.
            MainActivity.prefsEditor.putString("CC" + String.valueOf(MainActivity.slotCount), MainActivity.logBuilder.toString() + " = " + MainActivity.textValueC);
            MainActivity.prefsEditor.putString("C" + String.valueOf(MainActivity.slotCount), MainActivity.textBuilder.toString() + " = " + MainActivity.textValueC);
            MainActivity.prefsEditor.putString("R" + String.valueOf(MainActivity.slotCount), MainActivity.textValueC);

            MainActivity.prefsEditor.putInt("MaxCalcSeq", MainActivity.slotCount);
            MainActivity.prefsEditor.commit();

            MainActivity.logBuilder.delete(0, MainActivity.logBuilder.length());
            MainActivity.textBuilder.delete(0, MainActivity.textBuilder.length());
            // After saving, the result replaces both expressions and the cursor goes to its end.
            MainActivity.logBuilder.append(MainActivity.textValueC);
            MainActivity.textBuilder.append(MainActivity.textValueC);

            MainActivity.slotIndex = MainActivity.logBuilder.length();

        }

        if (MainActivity.countCi == 2)// print the error message
        {
            displayView.setText(MainActivity.textCm);
            // textCm is cleared after use so a later call does not show it again.
            MainActivity.textCm = null;
        } else if (MainActivity.countCj == 3) {
            // print the error message
            if (MainActivity.textValueC == null) {
                displayView.setText(MainActivity.textCm);
            } else {
                // With a result present, the message goes to a centered toast and the result stays
                // on screen.
                MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.textCm, Toast.LENGTH_SHORT);
                MainActivity.toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                MainActivity.toast.show();
            }
            MainActivity.textCm = null;
        } else {
            splitDisplayLines();
            MainActivity.slotTotal = MainActivity.countU1;
            displayEditText.setText(MainActivity.textValueZ2);
            displayView.setText(MainActivity.textValueC);
            // The cursor is clamped to the length of pendingText.
            if (MainActivity.slotTotal <= MainActivity.pendingText.length()) {
                displayEditText.setSelection(MainActivity.slotTotal);
            } else {
                // 현재 커서 인덱스값이 문자열보다 클 때, => 문자열 마지막으로 보냄
                displayEditText.setSelection(MainActivity.pendingText.length());
            }
        }

        // Removing first keeps a single message 21 pending, so rapid calls coalesce into one run
        // 10 ms after the last.
        handler.removeMessages(21);
        handler.sendEmptyMessageDelayed(21, 10);

    }

    boolean applyFormattedInput() {
        MainActivity.textValueK = MainActivity.logBuilder.toString();
        MainActivity.textValueL = MainActivity.textBuilder.toString();
        MainActivity.countV = MainActivity.slotIndex;

        MainActivity.textValueS = extractNumberToken();
        // flagCh is true only when the character right after the number token is a dot.
        if (MainActivity.textValueP.equals("") || MainActivity.textValueP == null) {
            MainActivity.flagCh = false;
        } else {
            if (MainActivity.textValueP.equals(".")) MainActivity.flagCh = true;
            else MainActivity.flagCh = false;
        }

        // extractNextToken overwrites keyCodeD and keyCodeF, so the current token's start and end
        // are kept here in keyCodeA and keyCodeB for the rebuilds below.
        MainActivity.keyCodeA = MainActivity.keyCodeD;
        MainActivity.keyCodeB = MainActivity.keyCodeF;
        if (MainActivity.flagCh) {
            if (MainActivity.textValueS.indexOf(".") >= 0) {
                MainActivity.textValueS = MainActivity.textValueS.replaceAll("[.]", ""); // 소숫점 삭제처리
                MainActivity.countV--;
            }
        }

        MainActivity.labelText3 = MainActivity.textValueK.substring(MainActivity.keyCodeB);
        MainActivity.labelText4 = MainActivity.textValueL.substring(MainActivity.keyCodeB);
        // Only a dot after the first character counts. decimalLength includes the dot, so above 8
        // means more than 7 fraction digits. "1.23456789" gives 9 and is cut to "1.2345678",
        // matching the 7 places of updateDecimalPattern.
        if (MainActivity.textValueS.indexOf(".") > 0) {
            int decimalIndex = MainActivity.textValueS.lastIndexOf(".");
            int decimalLength = MainActivity.textValueS.substring(decimalIndex).length(); // 마지막 소수점부터의 길이
            // This is the cursor offset within the token minus the dot's index. A positive value
            // means the cursor sits after the dot, and the input is kept unformatted. Token "12.5"
            // starting at 4 with the cursor at 8 gives (8-4)-2 = 2.
            int twoDecimalLength = (MainActivity.countV - MainActivity.keyCodeA) - decimalIndex; // 커서 기준 소수점 이하 자릿수
            if (decimalLength > 8) { // 소수점 이하 자릿수 초과 입력
                MainActivity.textValueS = MainActivity.textValueS.substring(0, MainActivity.textValueS.length() - 1); // 오른쪽 소수점 이하 1자리 삭제처리
                MainActivity.countV--;
                MainActivity.logResult = MainActivity.textValueK.substring(0, MainActivity.keyCodeA) + MainActivity.textValueS.replaceAll("b", "-") + MainActivity.labelText3;
                // The log string holds "b" where the display string holds "-". Signs become "-"
                // for parsing and are turned back into "b" only in the log.
                MainActivity.logBuilder = new StringBuilder(MainActivity.logResult.replaceAll("[-]", "b"));
                MainActivity.slotIndex = MainActivity.countV;
                MainActivity.labelText5 = MainActivity.textValueL.substring(0, MainActivity.keyCodeA) + MainActivity.textValueS.replaceAll("b", "-") + MainActivity.labelText4;
                MainActivity.textBuilder = new StringBuilder(MainActivity.labelText5);
                return true; // 소숫점 자릿수 초과 입력 처리 완료.
            } else if (twoDecimalLength > 0) {
                return true;
            }
        }

        MainActivity.countCa = MainActivity.textValueS.length();
        // At or past the token end, the whole token counts as text before the cursor. Otherwise
        // only the part up to slotIndex counts, and flagBV marks the cursor as inside the number.
        if (MainActivity.countV >= MainActivity.keyCodeB) {
            MainActivity.flagBV = false;
            MainActivity.textValue2 = MainActivity.textValueS.substring(0, MainActivity.countCa);
        } else {
            MainActivity.flagBV = true;
            MainActivity.textValue2 = MainActivity.textValueS.substring(0, MainActivity.slotIndex - MainActivity.keyCodeA);
        }

        if (MainActivity.countCa > 0) {
            MainActivity.textValueS = MainActivity.textValueS.replaceAll(",", "");
            // A lone "b" cannot be parsed as a number, so the input is left as it is.
            if (MainActivity.textValueS.equals("b")) return false;
            MainActivity.textValue3 = MainActivity.decimalFormat.format(Double.parseDouble(MainActivity.textValueS.replaceAll("b", "-")));
            MainActivity.countCb = MainActivity.textValue3.length();
        }

        MainActivity.flagBW = false;
        if (MainActivity.textValue2.length() > 0) {
            String textIdx1;
            String textIdx2;
            // 커서가 숫자 중간에 있을 때, 쉼표를 고려해 커서 위치를 다시 계산
            if (MainActivity.flagBV && (MainActivity.flagCf || MainActivity.flagCg)) {
                MainActivity.countV = MainActivity.keyCodeA;
                MainActivity.countU = MainActivity.textValue2.length();

                int keyCodeJ = 0;
                for (int i = 0; i < MainActivity.countCb; i++) {
                    textIdx1 = String.valueOf(MainActivity.textValue3.charAt(i));
                    if (!textIdx1.equals("-") && !textIdx1.equals(",")) {
                        for (int j = keyCodeJ; j < MainActivity.countU; j++) {
                            textIdx2 = String.valueOf(MainActivity.textValue2.charAt(j));
                            if (textIdx1.equals(textIdx2)) {
                                MainActivity.countV++;
                                if (j == MainActivity.countU - 1) {
                                    MainActivity.flagBW = true;
                                }
                                keyCodeJ = j + 1;
                                break;
                            } else if (j == MainActivity.countU - 1) {
                                MainActivity.flagBW = true;
                                break;
                            }
                        }
                        if (MainActivity.flagBW) {
                            if (MainActivity.textValue3.length() > i) { //숫자값 문자열 다음번에 콤마 있는지 여부
                                // When flagCg is set and a comma follows the last matched digit,
                                // the cursor also steps over that comma if textValueR is one of
                                // the listed symbols.
                                if (MainActivity.flagCg && String.valueOf(MainActivity.textValue3.charAt(i + 1)).equals(",")) {
                                    if (MainActivity.textValueR.equals(",") || MainActivity.textValueR.equals(".") || MainActivity.textValueR.equals("P") || MainActivity.textValueR.equals("a") || MainActivity.textValueR.equals("b") || MainActivity.textValueR.equals("c") || MainActivity.textValueR.equals("d") || MainActivity.textValueR.equals("e") || MainActivity.textValueR.equals("R") || MainActivity.textValueR.equals("S") || MainActivity.textValueR.equals("L")) {
                                        MainActivity.countV++;
                                    }
                                }
                            }
                            break;
                        }
                    } else {
                        MainActivity.countV++;
                    }
                }
            } else if (MainActivity.countCb == MainActivity.countCa + 1) { // 쉼표 1개 추가
                MainActivity.countV++;
            } else if (MainActivity.countCb == MainActivity.countCa - 1) // 쉼표 1개 삭제
            {
                if (MainActivity.countV != 0) MainActivity.countV--;
            }

        }
        MainActivity.labelText1 = extractNextToken();
        if (MainActivity.labelText1.equals("")) {
            // An empty token stays empty because Double.parseDouble("") throws.
            MainActivity.logResult = MainActivity.textValueK.substring(0, MainActivity.keyCodeA)
                    + (MainActivity.textValueS.equals("") ? "" : MainActivity.decimalFormat.format(Double.parseDouble(MainActivity.textValueS.replaceAll("b", "-"))))
                    + MainActivity.labelText3;
            MainActivity.logBuilder = new StringBuilder(MainActivity.logResult.replaceAll("[-]", "b"));
            MainActivity.slotIndex = MainActivity.countV;
            MainActivity.labelText5 = MainActivity.textValueL.substring(0, MainActivity.keyCodeA)
                    + (MainActivity.textValueS.equals("") ? "" : MainActivity.decimalFormat.format(Double.parseDouble(MainActivity.textValueS.replaceAll("b", "-"))))
                    + MainActivity.labelText4;
            MainActivity.textBuilder = new StringBuilder(MainActivity.labelText5);
            return true;
        } else {
            // keyCodeF now ends the next token, so the tail is taken from there instead of from
            // keyCodeB.
            MainActivity.keyCodeC = MainActivity.keyCodeF;
            MainActivity.labelText1 = MainActivity.labelText1.replaceAll(",", "");
            // When the separator is a dot, the next token holds the digits after it, which are
            // neither grouped nor reformatted.
            if (MainActivity.textValueP.equals(".")) MainActivity.labelText1 = MainActivity.labelText1.replaceAll("[.]", "");
            if (MainActivity.labelText1.length() != 0) {
                if (!MainActivity.flagCh) {
                    MainActivity.labelText1 = MainActivity.decimalFormat.format(Double.parseDouble(MainActivity.labelText1.replaceAll("b", "-")));
                }
                MainActivity.labelText3 = MainActivity.textValueK.substring(MainActivity.keyCodeC);
                MainActivity.labelText4 = MainActivity.textValueL.substring(MainActivity.keyCodeC);
                MainActivity.logResult = MainActivity.textValueK.substring(0, MainActivity.keyCodeA) +
                        (MainActivity.textValueS.equals("") ? "" : MainActivity.decimalFormat.format(Double.parseDouble(MainActivity.textValueS.replaceAll("b", "-")))) +
                        MainActivity.textValueP + MainActivity.labelText1 + MainActivity.labelText3;
                MainActivity.logBuilder = new StringBuilder(MainActivity.logResult.replaceAll("[-]", "b"));
                MainActivity.slotIndex = MainActivity.countV;
                MainActivity.labelText5 = MainActivity.textValueL.substring(0, MainActivity.keyCodeA) +
                        (MainActivity.textValueS.equals("") ? "" : MainActivity.decimalFormat.format(Double.parseDouble(MainActivity.textValueS.replaceAll("b", "-")))) +
                        MainActivity.textValueQ + MainActivity.labelText1 + MainActivity.labelText4;
                MainActivity.textBuilder = new StringBuilder(MainActivity.labelText5);
                return true;
            }
        }
        // Reached only when the next token is empty once its commas and dots are removed.
        return false;
    }

    String extractNumberToken() {
        MainActivity.countM = 0;

        // 현재 커서 앞 문자가 기호 문자이면 한 칸 앞 위치를 기준으로 숫자 범위를 찾는다.
        if (MainActivity.slotIndex > 0) {
            MainActivity.textValueN = MainActivity.textValueK.substring(MainActivity.slotIndex - 1, MainActivity.slotIndex);
            MainActivity.textValueO = MainActivity.textValueL.substring(MainActivity.slotIndex - 1, MainActivity.slotIndex);
        } else {
            MainActivity.textValueN = "";
            MainActivity.textValueO = "";
        }
        if (MainActivity.textValueN.equals("a") || MainActivity.textValueN.equals("b") || MainActivity.textValueN.equals("c") || MainActivity.textValueN.equals("d") || MainActivity.textValueN.equals("e") || MainActivity.textValueN.equals("R") || MainActivity.textValueN.equals("P") || MainActivity.textValueN.equals("S") || MainActivity.textValueN.equals("L") || MainActivity.textValueN.equals(".")) {
            MainActivity.countM = MainActivity.slotIndex - 1;
        } else {
            MainActivity.countM = MainActivity.slotIndex;
        }
        MainActivity.keyCodeD = -1;
        for (int i = 0; i < MainActivity.leftDelimiters.length; i++) {
            MainActivity.separatorChar = MainActivity.leftDelimiters[i];
            // lastIndexOf with a negative fromIndex returns -1, so countM 0 leaves the start at 0.
            MainActivity.stepCount = MainActivity.textValueK.lastIndexOf(MainActivity.separatorChar,MainActivity.countM -1);
            if (MainActivity.keyCodeD < MainActivity.stepCount) {
                MainActivity.keyCodeD = MainActivity.stepCount;
            }
        }
        if (MainActivity.keyCodeD == -1) MainActivity.keyCodeD = 0;
        else MainActivity.keyCodeD++;

        // If a "b" lies after the start found above, the start moves onto it so the token keeps
        // its sign.
        if (MainActivity.keyCodeD < MainActivity.textValueK.lastIndexOf("b", MainActivity.countM - 1))
            MainActivity.keyCodeD = MainActivity.textValueK.lastIndexOf("b", MainActivity.countM - 1);

        MainActivity.keyCodeF = -1;
        for (int i = 0; i < MainActivity.rightDelimiters.length; i++) {
            MainActivity.separatorChar = MainActivity.rightDelimiters[i];
            // The right end is the nearest right delimiter at or after countM. If none is found,
            // the token runs to the end and the separators P and Q are empty.
            MainActivity.stepCount = MainActivity.textValueK.indexOf(MainActivity.separatorChar,MainActivity.countM );
            if (MainActivity.stepCount != -1) {
                if (MainActivity.keyCodeF == -1) {
                    MainActivity.keyCodeF = MainActivity.stepCount;
                } else if (MainActivity.keyCodeF > MainActivity.stepCount) {
                    MainActivity.keyCodeF = MainActivity.stepCount;
                }
            }
        }

        if (MainActivity.keyCodeF == -1) {
            MainActivity.keyCodeF = MainActivity.textValueK.length();
            MainActivity.textValueP = "";
            MainActivity.textValueQ = "";
        } else {
            // The same index is read from both strings, so the log string and the display string
            // must stay the same length.
            MainActivity.textValueP = MainActivity.textValueK.substring(MainActivity.keyCodeF, MainActivity.keyCodeF + 1);
            MainActivity.textValueQ = MainActivity.textValueL.substring(MainActivity.keyCodeF, MainActivity.keyCodeF + 1);
        }
        // 커서가 속한 숫자 문자열 반환
        return MainActivity.textValueK.substring(MainActivity.keyCodeD, MainActivity.keyCodeF);
    }

    /**
     * Starts at the current token's end and skips the separator there by searching and slicing
     * from keyCodeD+1. Returns "" unless the cursor lies past that end.
     */
    String extractNextToken() {
        MainActivity.keyCodeD = MainActivity.keyCodeB; //* 현재 입력 숫자 다음 숫자값 시작 포지션으로 설정

        MainActivity.keyCodeF = -1;
        if (MainActivity.slotIndex > MainActivity.keyCodeD) {
            for (int i = 0; i < MainActivity.nextDelimiters.length; i++) {
                MainActivity.separatorChar = MainActivity.nextDelimiters[i];
                MainActivity.stepCount = MainActivity.textValueK.indexOf(MainActivity.separatorChar, MainActivity.keyCodeD + 1);
                if (MainActivity.stepCount != -1) {
                    if (MainActivity.keyCodeF == -1) {
                        MainActivity.keyCodeF = MainActivity.stepCount;
                    } else if (MainActivity.keyCodeF > MainActivity.stepCount) {
                        MainActivity.keyCodeF = MainActivity.stepCount;
                    }
                }
            }
            if (MainActivity.keyCodeF == -1) MainActivity.keyCodeF = MainActivity.textValueK.length();
            return MainActivity.textValueK.substring(MainActivity.keyCodeD+1, MainActivity.keyCodeF);
        } else return "";
    }
}
