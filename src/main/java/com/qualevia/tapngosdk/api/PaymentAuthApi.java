/*
 * Sends a payment authentication request as a POST and answers through the IApiResponseListener
 * given at construction, on both success and failure. A success message is turned into a
 * PaymentAuthResponse together with the request's API key, and a failure becomes getFailResponse.
 * The stored Context is used for the POST and for both responses.
 */
package com.qualevia.tapngosdk.api;

import android.content.Context;

import com.qualevia.tapngosdk.api.request.ApiRequest;
import com.qualevia.tapngosdk.api.request.PaymentAuthApiRequest;
import com.qualevia.tapngosdk.api.response.IApiResponseListener;
import com.qualevia.tapngosdk.api.response.PaymentAuthResponse;

public class PaymentAuthApi extends Api implements IApi {

	IApiResponseListener apiResponseListener;
	Context context;
	
	public PaymentAuthApi(IApiResponseListener apiResponseListener,
			Context context) {
		this.apiResponseListener = apiResponseListener;
		this.context = context;
	}

	@Override
	public void call(ApiRequest apiRequest) {

		// call accepts only a PaymentAuthApiRequest; any other ApiRequest fails here with a
		// ClassCastException.
		final PaymentAuthApiRequest request = (PaymentAuthApiRequest) apiRequest;

		// Uses the Context-taking post overload, passing this.context.
		super.post(request, new IHttpResponseListener() {

			@Override
			public void onSuccess(String message) {
				// The request's API key goes into the success response along with the raw message.
				PaymentAuthResponse response = PaymentAuthResponse
						.getSuccessResponse(message, request.getApiKey(), context);
				apiResponseListener.onResponse(response);
			}

			@Override
			public void onFail() {
				PaymentAuthResponse response = PaymentAuthResponse
						.getFailResponse(context);

				apiResponseListener.onResponse(response);
			}

		}, this.context);

	}

}
