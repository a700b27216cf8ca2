/*
 * Removes spaces from a card number, then tries each brand's full-number pattern in declaration
 * order and returns UNKNOWN when none fits. Only spaces are stripped, so dashes or letters give
 * UNKNOWN, and a null number throws NullPointerException.
 */
package com.telvavan.translate.util;

/**
 * Card brand told from the number's leading digits (spaces ignored).
 */
public enum CreditCardType {
    VISA("^4[0-9]{12}(?:[0-9]{3})?$"),
    MASTERCARD("^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$"),
    AMERICAN_EXPRESS("^3[47][0-9]{13}$"),
    DINERS_CLUB("^3(?:0[0-5]|[68][0-9])[0-9]{11}$"),
    DISCOVER("^6(?:011|5[0-9]{2})[0-9]{12}$"),
    JCB("^(?:2131|1800|35[0-9]{3})[0-9]{11}$"),
    UNKNOWN("^$");

    private final String pattern;

    CreditCardType(String pattern) {
        this.pattern = pattern;
    }

    public static CreditCardType detect(String cardNumber) {
        String digits = cardNumber.replaceAll(" ", "");
        for (CreditCardType type : values()) {
            // UNKNOWN's empty pattern is skipped, so even an empty number falls through to the
            // final return. For example, a 15-digit number starting with 37 matches
            // AMERICAN_EXPRESS.
            if (type != UNKNOWN && digits.matches(type.pattern)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
