/*
 * Wraps a CreditCard holding number, CVC and expiry month and year. setTextValue parses a
 * four-part "number&year&month&cvc" string into a new card, but getTextValue returns only the
 * number, so the text form does not round-trip. Emptiness comes from the card, not the inherited
 * flag: the value is empty when the card is null or any of its four parts is missing. Clones share
 * one card instance.
 */
package com.solrafen.snappii.values;

import android.util.Log;

import com.solrafen.snappii.payments.CreditCardImpl;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class SCreditCardValue extends SValue {

    /**
     * SValue's constructors call the overridden setTextValue(""), so after construction this holds
     * a blank CreditCard, not null. It becomes null only through setCreditCard(null).
     */
    private CreditCard creditCard;

    public SCreditCardValue() {
    }

    public SCreditCardValue(String controlId) {
        super(controlId);
    }

    @Override
    public SCreditCardValue clone(String newControlId) {
        SCreditCardValue clone = new SCreditCardValue();
        copyTo(clone);
        clone.setControlId(newControlId);

        return clone;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    /**
     * The result holds a blank card, which isEmpty already reports as empty without setting the
     * flag.
     */
    public static SCreditCardValue createEmpty() {
        return new SCreditCardValue();
    }

    @Override
    public String getTextValue() {
        // Example: a card numbered "1234" yields "1234". Passing that back to setTextValue gives
        // one part and therefore a blank card.
        return isEmpty() ? "" : creditCard.getNumber();
    }

    protected final void copyTo(final SCreditCardValue clone) {
        super.copyTo(clone);
        // The card reference is shared, so setters on it affect both values.
        clone.creditCard = this.creditCard;
    }

    @Override
    public void setTextValue(String textValue) {
        // A null argument throws inside parseTextValue.
        setCreditCard(CreditCard.parseTextValue(textValue));
    }

    @Override
    public boolean isEmpty() {
        return creditCard == null || creditCard.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SCreditCardValue sValue = (SCreditCardValue) o;

        return creditCard != null ? creditCard.equals(sValue.creditCard) : sValue.creditCard == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (creditCard != null ? creditCard.hashCode() : 0);
        return result;
    }

    /**
     * Month and year each have int and String setters; the String forms fall back to 0 on bad
     * input.
     */
    public static class CreditCard implements CreditCardImpl, Serializable {

        private static final String TAG = CreditCard.class.getSimpleName();
        /**
         * String.split treats this as a regex, but "&" has no special meaning, so it splits
         * literally.
         */
        public static final String dividerSign = "&";

        private String number;
        private String cvc;
        /**
         * 0 means unset, which isEmpty counts as missing.
         */
        private int expMonth = 0;
        private int expYear = 0;

        public void setNumber(String number) {
            this.number = number;
        }

        public void setCvc(String cvc) {
            this.cvc = cvc;
        }

        public void setExpMonth(int expMonth) {
            this.expMonth = expMonth;
        }

        public void setExpYear(int expYear) {
            this.expYear = expYear;
        }

        @Override
        public String getNumber() {
            return number;
        }

        @Override
        public String getCVC() {
            return cvc;
        }

        @Override
        public int getExpMonth() {
            return expMonth;
        }

        @Override
        public int getExpYear() {
            return expYear;
        }

        /**
         * Null or non-numeric input stores 0. There is no range check, so "07" gives 7 and "13" is
         * stored as is.
         */
        public void setExpMonth(String expMonthStr) {
            int result = 0;
            try {
                result = Integer.parseInt(expMonthStr);
            } catch (NumberFormatException e) {
                // do nothing
            }
            this.expMonth = result;
        }

        public void setExpYear(String expYearStr) {
            int result = 0;
            try {
                result = Integer.parseInt(expYearStr);
            } catch (NumberFormatException e) {
                // do nothing
            }
            this.expYear = result;
        }

        public boolean isEmpty() {
            return StringUtils.isEmpty(number) || StringUtils.isEmpty(cvc) || expMonth == 0 || expYear == 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CreditCard creditCard = (CreditCard) o;

            if (expMonth != creditCard.expMonth) return false;
            if (expYear != creditCard.expYear) return false;
            if (number != null ? !number.equals(creditCard.number) : creditCard.number != null)
                return false;
            return cvc != null ? cvc.equals(creditCard.cvc) : creditCard.cvc == null;

        }

        @Override
        public int hashCode() {
            int result = number != null ? number.hashCode() : 0;
            result = 31 * result + (cvc != null ? cvc.hashCode() : 0);
            result = 31 * result + expMonth;
            result = 31 * result + expYear;
            return result;
        }

        /**
         * The expected order is number, year, month, CVC. Example: "1234&2030&5&999" gives number
         * 1234, year 2030, month 5 and CVC 999. Any other part count logs and returns a blank
         * card. split drops trailing empty strings, so "1234&2030&5&" has three parts and is
         * rejected. An empty string returns a blank card with no log, and null throws.
         */
        public static CreditCard parseTextValue(String textValue) {
            final CreditCard result = new CreditCard();
            if (!textValue.isEmpty()) {
                String[] parsed = textValue.split(dividerSign);
                if (parsed.length == 4) {
                    result.setNumber(parsed[0]);
                    result.setExpYear(parsed[1]);
                    result.setExpMonth(parsed[2]);
                    result.setCvc(parsed[3]);
                } else {
                    Log.d(TAG, "Can not parse credit card from string: " + textValue);
                }
            }

            return result;
        }
    }

}
