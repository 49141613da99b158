package com.five_corp.ad;

/** Stand-in for the Five ad SDK's ad interface, which can't be had here. */
public interface FiveAdInterface {

    String getSlotId();
}
