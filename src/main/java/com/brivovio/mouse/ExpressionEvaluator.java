/*
 * Splits the text into parallel lists of numbers and operator letters, then folds them in three
 * passes by precedence. Each pass merges one operator with its two neighbours through combine. The
 * result is stored in, and formatted by, static state shared on MainActivity.
 */
package com.brivovio.mouse;

import java.util.ArrayList;

/**
 * Evaluates one flat calculator expression in the internal code: numbers (grouping commas, '.',
 * exponent 'E') joined by a (+), b (-), c (×), d (÷) and e (^). Groups (S...L), π and % are
 * resolved by the caller first. A leading b, or one right after an operator, is a sign.
 */
public class ExpressionEvaluator {

    /**
     * Returns the result formatted with MainActivity.resultFormat (a minus sign written as b)
     * and keeps the value in MainActivity.resultValue. Throws when the text is not a well formed
     * expression or the result is not a finite number.
     */
    public static String evaluate(String text) {
        ArrayList<Double> values = new ArrayList<>();
        ArrayList<Character> operators = new ArrayList<>();
        String source = text.replace(",", "");
        int i = 0;
        while (true) {
            int start = i;
            // A sign is taken only at the start of a number, so 5cb3 reads as 5 × -3.
            if (i < source.length() && source.charAt(i) == 'b') i++;
            while (i < source.length() && "abcde".indexOf(source.charAt(i)) < 0) {
                // A b right after E belongs to the exponent, so 1Eb5 reads as 1E-5 and not as 1E
                // minus 5.
                if (source.charAt(i) == 'E' && i + 1 < source.length() && source.charAt(i + 1) == 'b') i++;
                i++;
            }
            // An empty number, as after a trailing operator in 5a, reaches parseDouble as an empty
            // string and throws NumberFormatException.
            values.add(Double.parseDouble(source.substring(start, i).replace('b', '-')));
            if (i == source.length()) break;
            operators.add(source.charAt(i++));
        }
        // ^ binds tightest and groups from the right, then × and ÷, then + and -.
        for (int j = operators.size() - 1; j >= 0; j--) {
            // Walking from the right makes 2e3e2 fold 3^2 first, giving 2^9 = 512; removals at j
            // leave the lower indices unchanged.
            if (operators.get(j) == 'e') combine(values, operators, j);
        }
        // j does not advance after a combine because both lists shift left, so 8d2c3 gives 4 and
        // then 12.
        for (int j = 0; j < operators.size(); ) {
            if (operators.get(j) == 'c' || operators.get(j) == 'd') combine(values, operators, j);
            else j++;
        }
        while (!operators.isEmpty()) combine(values, operators, 0);
        double value = values.get(0);
        if (Double.isNaN(value) || Double.isInfinite(value)) throw new ArithmeticException(text);
        MainActivity.resultValue = value;
        return MainActivity.resultFormat.format(value).replace('-', 'b');
    }

    private static void combine(ArrayList<Double> values, ArrayList<Character> operators, int j) {
        // values[j] and values[j+1] are the operands of operators[j]; removing the right value
        // together with the operator keeps the two lists aligned.
        double x = values.get(j);
        double y = values.remove(j + 1);
        char operator = operators.remove(j);
        double z;
        if (operator == 'a') z = x + y;
        else if (operator == 'b') z = x - y;
        else if (operator == 'c') z = x * y;
        else if (operator == 'd') z = x / y;
        else z = Math.pow(x, y);
        values.set(j, z);
    }
}
