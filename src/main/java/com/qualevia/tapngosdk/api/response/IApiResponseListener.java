/*
 * Callback through which an ApiResponse is handed back to the caller.
 */
package com.qualevia.tapngosdk.api.response;

public interface IApiResponseListener {
    void onResponse(final ApiResponse apiResponse);
}
