package com.five_corp.ad;

import java.util.EnumSet;

/** Stand-in for the Five ad SDK's config, which can't be had here. */
public class FiveAdConfig {

    public EnumSet<FiveAdFormat> formats;
    public boolean isTest;

    /**
     * appId is dropped here; Five's SDK keeps it.
     */
    public FiveAdConfig(String appId) {
    }
}
