/*
 * Builds a client company from its JSON object and chooses the name to display for it. The five
 * required keys are read strictly, so a missing or mistyped one makes the constructor throw. Alias
 * and the operational zones are optional. Each zone is parsed separately, so one bad zone never
 * fails the company.
 */
package driver.insoftdev.androidpassenger.model;

import android.util.Log;

import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientCompany {

    public Integer id_company;
    public Integer id_company_group;
    public String company_id;
    public String company_name;
    public String company_address;
    public String alias;
    public List<OperationalZone> operationalZones;


    public ClientCompany(JSONObject companyJson) throws Exception {
        id_company = companyJson.getInt("id_company");
        id_company_group = companyJson.getInt("id_company_group");
        company_id = companyJson.getString("company_id");
        company_name = companyJson.getString("company_name");
        company_address = companyJson.getString("company_address");
        // optString yields "" when the key is absent, and getPresentedName treats "" the same as
        // no alias.
        alias = companyJson.optString("alias");

        operationalZones = new ArrayList<>();
        JSONArray zones = companyJson.optJSONArray("OperationalZones");
        if (zones != null) {
            for (int i = 0; i < zones.length(); i++) {
                try {
                    OperationalZone zone = new OperationalZone(zones.getJSONObject(i));
                    // Zones without coordinates are dropped. Any exception while building a zone,
                    // including one from a null coordinates list, is logged under "zone-error" and
                    // skips only that zone.
                    if (zone.coordinates.size() > 0) {
                        operationalZones.add(zone);
                    }
                } catch (Exception ex) {
                    Log.w("zone-error", ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Prefers a non-empty alias, otherwise company_name; for example, an alias of "" returns
     * company_name.
     */
    public String getPresentedName() {
        if (alias == null || alias.equals("")) {
            return company_name;
        } else {
            return alias;
        }
    }
}
