/*
 * Carries an ad failure as an unchecked exception: the code is one of the constants below, and the
 * detail may be null.
 */
package com.veltanex.error;

/**
 * An ad failure: a code from the list below and an optional detail (a url or a message).
 */
public class AdError extends RuntimeException {
    /**
     * The codes run from 0 to 14 with no gaps, and the constructor takes any int without checking
     * that it falls in this range.
     */
    public static final int UNKNOWN = 0;
    public static final int INVALID_ARGUMENTS = 1;
    public static final int FILE_NOT_FOUND = 2;
    public static final int FILE_NOT_READY = 3;
    public static final int USER_CLOSE = 4;
    public static final int NETWORK_ERROR = 5;
    public static final int MOVIE_PLAYER_ERROR = 6;
    public static final int END_CARD_INVALID_URL = 7;
    public static final int END_CARD_LOAD_ERROR = 8;
    public static final int CLICKABLE_CARD_INVALID_URL = 9;
    public static final int CLICKABLE_CARD_LOAD_ERROR = 10;
    public static final int PRIVACY_CARD_INVALID_URL = 11;
    public static final int PRIVACY_CARD_LOAD_ERROR = 12;
    public static final int PLAY_STORE_LOAD_ERROR = 13;
    public static final int UNEXPECTED_ERROR = 14;

    private final int code;
    private final String detail;

    public AdError(int code) {
        this(code, null);
    }

    public AdError(int code, String detail) {
        // The message always starts with the code and adds the detail only when one is given. For
        // example, code 7 with detail "x" gives "AdError 7: x", and code 4 alone gives "AdError
        // 4".
        super("AdError " + code + (detail == null ? "" : ": " + detail));
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
