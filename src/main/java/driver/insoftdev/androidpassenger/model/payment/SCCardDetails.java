package driver.insoftdev.androidpassenger.model.payment;

/**
 * A payment card as the server stores it (JSON "CardDetails"): the ids and the active flag in clear, every other
 * field encrypted by EncryptionManager (base64 of IV + AES cipher text). Read and written with Gson.
 */
public class SCCardDetails {
    public Integer id_card;
    public Integer id_client;
    public Integer active;

    public String card_number;
    public String card_owner;
    public String cvc;
    public String expiry_month;
    public String expiry_year;

    public String address;
    public String postal_code;
    public String cardHolderID;
}
