/*
 * Offers one static key-generation hook that ignores its name, mode and context arguments and
 * returns the same result on every call.
 */
package com.priretro.photoxpro.Utils;

import android.content.Context;

/**
 * The app's key generator, called once from SplashActivity. This build makes no key: it stores
 * nothing, so AppPrefs.getText() stays "" and magic-effect files are read as plain Base64.
 */
public class BASEKey {

    public static String CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) {
        return "";
    }
}
