package com.wallet.drinkwater.asynchttpclientlibrary.healper;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;
import com.zentetec.solution.facts.R;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Server calls. Each method POSTs its JSON body to R.string.server_url followed by the method
 * name, e.g. ".../api/getUserLogin". With the token constructor the token goes in the
 * x-authorization request header.
 */
public class DataUrls {

    static final String authorizationHeader = "x-authorization";

    AsyncHttpClient client;

    public DataUrls(Context context) {
        this(context, null);
    }

    public DataUrls(Context context, String token) {
        client = new AsyncHttpClient();
        if (token != null) {
            client.addHeader(authorizationHeader, token);
        }
    }

    public void getUserLogin(Context context, String jsonBody, APIResponse response) {
        post(context, "getUserLogin", jsonBody, response);
    }

    public void getUserRegister(Context context, String jsonBody, APIResponse response) {
        post(context, "getUserRegister", jsonBody, response);
    }

    public void getForgotPassword(Context context, String jsonBody, APIResponse response) {
        post(context, "getForgotPassword", jsonBody, response);
    }

    public void getMasterData(Context context, String jsonBody, APIResponse response) {
        post(context, "getMasterData", jsonBody, response);
    }

    public void getEditProfileData(Context context, String jsonBody, APIResponse response) {
        post(context, "getEditProfileData", jsonBody, response);
    }

    public void getChangePasswordData(Context context, String jsonBody, APIResponse response) {
        post(context, "getChangePasswordData", jsonBody, response);
    }

    public void getDown(Context context, String jsonBody, APIResponse response) {
        post(context, "getDown", jsonBody, response);
    }

    public void getPaymentDetail(Context context, String jsonBody, APIResponse response) {
        post(context, "getPaymentDetail", jsonBody, response);
    }

    public void getPayment(Context context, String jsonBody, APIResponse response) {
        post(context, "getPayment", jsonBody, response);
    }

    public void getMyTeam(Context context, String jsonBody, APIResponse response) {
        post(context, "getMyTeam", jsonBody, response);
    }

    public void getHelpChatData(Context context, String jsonBody, APIResponse response) {
        post(context, "getHelpChatData", jsonBody, response);
    }

    public void getHelpData(Context context, String jsonBody, APIResponse response) {
        post(context, "getHelpData", jsonBody, response);
    }

    public void getFAQ(Context context, String jsonBody, APIResponse response) {
        post(context, "getFAQ", jsonBody, response);
    }

    public void getNotification(Context context, String jsonBody, APIResponse response) {
        post(context, "getNotification", jsonBody, response);
    }

    public void getContactUs(Context context, String jsonBody, APIResponse response) {
        post(context, "getContactUs", jsonBody, response);
    }

    public void getTaskRecord(Context context, String jsonBody, APIResponse response) {
        post(context, "getTaskRecord", jsonBody, response);
    }

    public void getHistory(Context context, String jsonBody, APIResponse response) {
        post(context, "getHistory", jsonBody, response);
    }

    /**
     * Sends the body as application/json (UTF-8) and hands loopj's callbacks to the response
     * unchanged.
     */
    private void post(Context context, String method, String jsonBody, final APIResponse response) {
        String url = context.getString(R.string.server_url) + method;
        StringEntity entity = new StringEntity(jsonBody, ContentType.APPLICATION_JSON);

        client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                response.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                response.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }
}
