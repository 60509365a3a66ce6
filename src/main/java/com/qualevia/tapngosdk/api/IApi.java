/*
 * Contract for sending one ApiRequest, whose outcome is delivered through a listener held by the
 * implementation.
 */
package com.qualevia.tapngosdk.api;

import com.qualevia.tapngosdk.api.request.ApiRequest;

public interface IApi {

	public void call(ApiRequest request);
}
