package com.wallet.drinkwater.asynchttpclientlibrary.healper.utils;

import cz.msebera.android.httpclient.Header;

/**
 * Result of a DataUrls call, as loopj reports it: onSuccess for an HTTP status below 300,
 * onFailure for any other status or a network error. Both run on the calling (main) thread.
 */
public interface APIResponse {

    void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
