package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's zone, which can't be had here. */
public class AdColonyZone {
}
