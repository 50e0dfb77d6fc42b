// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real one.
package com.facebook.ads;

public class AdError {
    /** The only error the stand-in reports: no ad is ever served. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
