/*
 * The setters keep nothing here, unlike AdColony, whose options hold these values.
 */
package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's app options, which can't be had here. */
public class AdColonyAppOptions {

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
