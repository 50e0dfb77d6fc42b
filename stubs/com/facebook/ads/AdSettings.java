// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real one.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
