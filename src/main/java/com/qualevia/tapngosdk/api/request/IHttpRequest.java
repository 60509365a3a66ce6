/*
 * Contract for an outgoing request: the endpoint URL plus string body parameters.
 */
package com.qualevia.tapngosdk.api.request;

import java.util.HashMap;

public interface IHttpRequest {
    public String getUrl();
    public HashMap<String,String> getBodyMap();
}
