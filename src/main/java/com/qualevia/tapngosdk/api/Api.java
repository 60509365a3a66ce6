/*
 * Base for API classes: each protected HTTP verb passes the request and its listener to the shared
 * HttpOperator instance, and results arrive through that listener rather than a return value.
 */
package com.qualevia.tapngosdk.api;

import android.content.Context;

import com.qualevia.tapngosdk.api.request.IHttpRequest;

public class Api {

	protected void get(IHttpRequest request,
			IHttpResponseListener responseListener) {
		HttpOperator.getInstance().get(request, responseListener);
	}

	protected void post(IHttpRequest request,
			IHttpResponseListener responseListener) {
		HttpOperator.getInstance().post(request, responseListener);
	}

	/**
	 * This post overload gets the operator through getInstance(context), for callers that must
	 * supply a Context.
	 */
	protected void post(IHttpRequest request,
			IHttpResponseListener responseListener, Context context) {
		HttpOperator.getInstance(context).post(request, responseListener);
	}

	protected void put(IHttpRequest request,
			IHttpResponseListener responseListener) {
		HttpOperator.getInstance().put(request, responseListener);
	}

}
