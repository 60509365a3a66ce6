package com.qualevia.tapngosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.qualevia.tapngosdk.constants.PaymentResultCode;
import com.qualevia.tapngosdk.constants.PaymentResultMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: the TapNGo / MyTMoney SDK's own calls. */
@RunWith(RobolectricTestRunner.class)
public class TapNGoSdkTest {

    @Test
    public void resultCodesMapToTheSdkStrings() {
        Context context = RuntimeEnvironment.getApplication();
        String cancelled = PaymentResultMessage.getMessage(PaymentResultCode.WAL_APP_ERROR_CODE_RESULT_CANCELED, context);
        assertEquals(context.getString(R.string.SA998), cancelled);
        assertNotEquals(cancelled, PaymentResultMessage.getMessage(PaymentResultCode.SDK_ERROR_CODE_UNKNOWN, context));
    }
}
