package driver.insoftdev.androidpassenger.model.payment;

import java.util.Calendar;
import java.util.Date;

/**
 * A payment card of the client, in clear. The server keeps it encrypted (see SCCardDetails and EncryptionManager).
 */
public class CardDetails {
    public Integer id_card;
    public Integer id_client;
    public Integer active = 0; // 1 for the client's default card

    public String card_number;
    public String card_owner;
    public String cvc;
    public String expiry_month; // "MM"
    public String expiry_year;  // "yyyy"

    public String address;
    public String postal_code;
    public String cardHolderID;

    /**
     * @return String, the card number with all but the last four digits hidden, e.g. "**** **** **** 4242"
     */
    public String getRedactedCardNumber() {
        if (card_number == null)
            return "";

        String number = card_number.replaceAll("\\s", "");
        if (number.length() <= 4)
            return number;

        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            masked.append('*');
        }
        masked.append(number.substring(number.length() - 4));

        // groups of four, as printed on the card
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < masked.length(); i++) {
            if (i > 0 && i % 4 == 0)
                builder.append(' ');
            builder.append(masked.charAt(i));
        }
        return builder.toString();
    }

    /**
     * @return Date, the last moment the card is valid (end of the expiry month), null if the expiry is unknown
     */
    public Date getExpiryDate() {
        try {
            int month = Integer.parseInt(expiry_month.trim());
            int year = Integer.parseInt(expiry_year.trim());
            if (year < 100)
                year += 2000;

            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1, 0, 0, 0);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.MILLISECOND, -1);
            return calendar.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return String, the expiry year on two digits, e.g. "27" for 2027
     */
    public String getShortExpiryYear() {
        if (expiry_year == null)
            return "";

        String year = expiry_year.trim();
        return year.length() > 2 ? year.substring(year.length() - 2) : year;
    }
}
