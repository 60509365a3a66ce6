/*
 * Contract for concrete statements: check their fields, and request payment authorisation with the
 * result sent to a listener.
 */
package com.qualevia.tapngosdk.payment;

import android.content.Context;

import com.qualevia.tapngosdk.elements.PayStateValidationResult;

public interface IPayStatement {

    public PayStateValidationResult validPayState();

    public void authPayment(IAuthPaymentListener listener, Context context);
}
