package driver.insoftdev.androidpassenger.managers;

/**
 * Card brands, detected from the leading digits (IIN) of a card number
 */
public enum CardType {
    VISA,
    MASTERCARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    JCB,
    DINERS_CLUB;

    /**
     * @param cardNumber - String, the card number (spaces and dashes are ignored)
     * @return CardType, or null when the number matches no known brand
     */
    public static CardType detect(String cardNumber) {
        if (cardNumber == null)
            return null;

        String number = cardNumber.replaceAll("[\\s\\-]", "");
        if (number.isEmpty() || !number.matches("[0-9]+"))
            return null;

        int prefix2 = prefix(number, 2);
        int prefix3 = prefix(number, 3);
        int prefix4 = prefix(number, 4);
        int prefix6 = prefix(number, 6);

        if (prefix2 == 34 || prefix2 == 37)
            return AMERICAN_EXPRESS;

        if ((prefix2 >= 51 && prefix2 <= 55) || (prefix4 >= 2221 && prefix4 <= 2720))
            return MASTERCARD;

        if (number.startsWith("4"))
            return VISA;

        if (prefix4 == 6011 || prefix2 == 65 || (prefix3 >= 644 && prefix3 <= 649) || (prefix6 >= 622126 && prefix6 <= 622925))
            return DISCOVER;

        if (prefix4 >= 3528 && prefix4 <= 3589)
            return JCB;

        if ((prefix3 >= 300 && prefix3 <= 305) || prefix2 == 36 || prefix2 == 38 || prefix2 == 39 || prefix4 == 3095)
            return DINERS_CLUB;

        return null;
    }

    /**
     * @return int, the first digits of the number, -1 if the number is shorter
     */
    private static int prefix(String number, int digits) {
        if (number.length() < digits)
            return -1;

        return Integer.parseInt(number.substring(0, digits));
    }
}
