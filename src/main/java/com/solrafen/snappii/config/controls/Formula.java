/*
 * Evaluates the expression by recursive descent over the string, with one method for each
 * precedence level. parseSum handles + and -, parseProduct handles * and /, and parseOperand
 * handles unary minus, parentheses, [controlId] references and decimal numbers. calculate resets
 * the shared cursor and form value before each run. It is synchronized because position and
 * formValue are fields shared by every call on the instance. Any text left after the top-level sum
 * is an error.
 */
package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;

import java.math.BigDecimal;

/**
 * An arithmetic expression over other controls' values: [controlId], numbers, + - * / and
 * parentheses. A missing or non-numeric value counts as 0.
 */
public class Formula {

    private final String expression;
    /**
     * Cursor into expression, advanced by accept and by the operand parser; it is meaningful only
     * during one calculate call.
     */
    private int position;
    private SFormValue formValue;

    public Formula(String expression) {
        this.expression = expression;
    }

    /**
     * The result as plain text without trailing zeros, or "" when it is not a finite number.
     */
    public synchronized String calculate(SFormValue formValue) {
        this.formValue = formValue;
        position = 0;
        double result = parseSum();
        skipSpaces();
        // Trailing text fails the whole formula: "2 3" stops after 2 and then throws at '3'.
        if (position != expression.length()) {
            throw new IllegalArgumentException("Unexpected '" + expression.charAt(position) + "' in " + expression);
        }
        // Doubles do not throw on division by zero. With a missing, [a]/0 is 0/0, which is NaN, so
        // the result is "" rather than a number.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            return "";
        }
        // BigDecimal drops trailing zeros without exponent notation: 2.50 gives "2.5" and 100.0
        // gives "100".
        return BigDecimal.valueOf(result).stripTrailingZeros().toPlainString();
    }

    private double parseSum() {
        double result = parseProduct();
        // The left-to-right loop keeps the operators left-associative: 8 - 3 - 2 is (8 - 3) - 2,
        // which is 3.
        while (true) {
            if (accept('+')) {
                result += parseProduct();
            } else if (accept('-')) {
                result -= parseProduct();
            } else {
                return result;
            }
        }
    }

    private double parseProduct() {
        double result = parseOperand();
        // Same left-to-right rule: 12 / 3 / 2 is (12 / 3) / 2, which is 2. Because this level sits
        // below parseSum, 1 + 2 * 3 is 7.
        while (true) {
            if (accept('*')) {
                result *= parseOperand();
            } else if (accept('/')) {
                result /= parseOperand();
            } else {
                return result;
            }
        }
    }

    private double parseOperand() {
        // Unary minus binds tighter than * and / and can repeat: --2 is 2.
        if (accept('-')) {
            return -parseOperand();
        }
        if (accept('(')) {
            double result = parseSum();
            expect(')');
            return result;
        }
        if (accept('[')) {
            // Control ids are taken exactly as written up to the next ']', spaces included.
            int end = expression.indexOf(']', position);
            if (end < 0) {
                throw new IllegalArgumentException("Unclosed [ in " + expression);
            }
            String controlId = expression.substring(position, end);
            position = end + 1;
            return valueOf(controlId);
        }
        int start = position;
        // Only digits and dots are read, so 1e3 stops at 'e' and then fails as trailing text.
        // "1.2.3" is read whole and makes Double.parseDouble throw NumberFormatException.
        while (position < expression.length()
                && (Character.isDigit(expression.charAt(position)) || expression.charAt(position) == '.')) {
            position++;
        }
        if (start == position) {
            throw new IllegalArgumentException("Number expected at " + start + " in " + expression);
        }
        return Double.parseDouble(expression.substring(start, position));
    }

    private double valueOf(String controlId) {
        SValue value = formValue == null ? null : formValue.getValueByControlId(controlId);
        if (value == null) {
            return 0;
        }
        try {
            // A text value of " 12 " is trimmed to 12. Text such as "abc", or an empty value,
            // counts as 0.
            return Double.parseDouble(value.getTextValue().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean accept(char c) {
        // Spaces are skipped before every token check, so "1+ 2" and "1 + 2" parse alike. Only the
        // space character is skipped, not tabs.
        skipSpaces();
        if (position < expression.length() && expression.charAt(position) == c) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!accept(c)) {
            throw new IllegalArgumentException("'" + c + "' expected at " + position + " in " + expression);
        }
    }

    private void skipSpaces() {
        while (position < expression.length() && expression.charAt(position) == ' ') {
            position++;
        }
    }
}
