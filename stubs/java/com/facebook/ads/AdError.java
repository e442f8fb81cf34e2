// Stand-in for the Facebook Audience Network AdError: the reason a stand-in ad did not load.
package com.facebook.ads;

public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
