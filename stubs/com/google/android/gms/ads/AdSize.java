// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize), not the real one.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
