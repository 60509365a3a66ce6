/*
 * Empty abstract base type that PaymentAuthApiRequest extends alongside IHttpRequest.
 */
package com.qualevia.tapngosdk.api.request;

public abstract class ApiRequest {
}
