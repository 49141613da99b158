package com.five_corp.ad;

/** Stand-in for the Five ad SDK's ad states, which can't be had here. */
public enum FiveAdState {
    NOT_LOADED, LOADING, LOADED, SHOWING, CLOSED
}
