package net.nend.android;

/** Stand-in for the nend SDK's reward item, which can't be had here. */
public class NendAdRewardItem {
}
