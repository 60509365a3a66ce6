/*
 * Stand-in for the old Worldpay Android library (com.worldpay), which the registry does not serve.
 * Not the real library and no gateway: a plain billing stand-in written from the app's use
 * (managers/payment/transaction/WordPayTransaction.java).
 */
package com.worldpay;

import java.util.Calendar;

/** Card details for a token request; the setters chain. */
public class Card {

    private static int validationType = 0;

    private String holderName;
    private String cardNumber;
    private String cvc;
    private String expiryMonth;
    private String expiryYear;

    public Card() {
    }

    /**
     * How strictly cards are checked before a token request: below 200 only that every field is
     * filled; 200 or more also the number's check digit (Luhn), the CVC's length and that the card
     * has not expired.
     */
    public static void setValidationType(int type) {
        validationType = type;
    }

    public Card setHolderName(String holderName) {
        this.holderName = holderName;
        return this;
    }

    public Card setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public Card setCvc(String cvc) {
        this.cvc = cvc;
        return this;
    }

    public Card setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
        return this;
    }

    public Card setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
        return this;
    }

    String digits() {
        return cardNumber == null ? "" : cardNumber.replaceAll("[\\s-]", "");
    }

    String getHolderName() {
        return holderName;
    }

    String getExpiryMonth() {
        return expiryMonth;
    }

    String getExpiryYear() {
        return expiryYear;
    }

    /** Returns null when the card passes the checks, else what is wrong. */
    String validate() {
        if (isBlank(holderName)) {
            return "Card holder name is required";
        }
        String number = digits();
        if (number.isEmpty()) {
            return "Card number is required";
        }
        if (isBlank(cvc)) {
            return "CVC is required";
        }
        if (isBlank(expiryMonth) || isBlank(expiryYear)) {
            return "Expiry date is required";
        }
        if (validationType < 200) {
            return null;
        }
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return "Card number is not valid";
        }
        if (!cvc.trim().matches("\\d{3,4}")) {
            return "CVC is not valid";
        }
        int month;
        int year;
        try {
            month = Integer.parseInt(expiryMonth.trim());
            year = Integer.parseInt(expiryYear.trim());
        } catch (NumberFormatException e) {
            return "Expiry date is not valid";
        }
        if (year < 100) {
            year += 2000;
        }
        if (month < 1 || month > 12) {
            return "Expiry month is not valid";
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (year < thisYear || (year == thisYear && month < thisMonth)) {
            return "Card has expired";
        }
        return null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
