package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's reward listener, which can't be had here. */
public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
