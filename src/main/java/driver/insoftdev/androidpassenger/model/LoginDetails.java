/*
 * Groups the logged-in client with the companies they belong to, travel services, car types, saved
 * cards and an optional notice. It also keeps the credentials and the raw settings JSON.
 * getCurrentClientCompany picks the company matching companyID.
 */
package driver.insoftdev.androidpassenger.model;

import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;

import java.util.List;

import org.json.JSONObject;

public class LoginDetails {

    public String companyID;
    public Client client;
    public List<ClientCompany> clientCompanies;
    public List<TravelService> travelServices;
    public List<CarType> carTypes;
    public List<CardDetails> creditCards;
    public Notice notice;

    /**
     * Returns the first company whose company_id equals companyID. It returns null when client or
     * clientCompanies is null, or when nothing matches. Once both are set, companyID must be
     * non-null, or the equals call throws.
     */
    public ClientCompany getCurrentClientCompany() {
        if (client != null && clientCompanies != null) {
            for (ClientCompany clientCompany : clientCompanies) {
                if (companyID.equals(clientCompany.company_id)) {
                    return clientCompany;
                }
            }
        }
        return null;
    }

    public LoginCredentials loginCredentials;
    public JSONObject settingsJson;
}
