/*
 * Mutable result holder: a success flag, a result code and three message strings.
 */
package com.qualevia.tapngosdk.api.response;

public class ApiResponse {

    public boolean responseSuccess;

    public String resultCode;

    public String messageEn;

    public String messageZh;

    public String messageInteral;

}
