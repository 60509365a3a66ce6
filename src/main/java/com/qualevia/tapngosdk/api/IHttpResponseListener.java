/*
 * Callback for one HTTP call: onSuccess receives the message text, and onFail carries no details.
 */
package com.qualevia.tapngosdk.api;

public interface IHttpResponseListener {

	public void onSuccess(String message);

	public void onFail();

}
