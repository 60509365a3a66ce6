/*
 * Volley JSON-object request whose HTTP headers come from the owning ServerQuery, so each send
 * carries the Authorization header that getHeader builds from that query's login credentials.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

class HeaderJsonObjectRequest extends JsonObjectRequest {
    final ServerQuery serverQuery;

    HeaderJsonObjectRequest(ServerQuery serverQuery, int method, String url, JSONObject jsonRequest,
                        Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.serverQuery = serverQuery;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is built fresh on each call, so it reflects the credentials the query holds at
        // that moment.
        return this.serverQuery.getHeader();
    }
}
