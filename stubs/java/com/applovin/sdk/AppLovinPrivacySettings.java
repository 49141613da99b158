package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's privacy settings, which can't be had here. */
public class AppLovinPrivacySettings {

    /**
     * Empty here; AppLovin records the consent.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
