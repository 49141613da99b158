/*
 * Static helpers for the overlay's urls and views: a scheme check, Play Store url rewriting,
 * opening a url in another app, focusing a card, and measuring how much of a view is on screen.
 */
package com.ad.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.ad.util.CommonUtils;

/**
 * Url checks and opening for the player and its cards.
 */
final class UrlUtils {

    private static final String PLAY_STORE_WEB = "://play.google.com/store/apps/";

    private UrlUtils() {
    }

    /**
     * A url with a scheme and something after it; any scheme, market: included.
     */
    static boolean isValidUrl(String url) {
        if (CommonUtils.isBlank(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return CommonUtils.isNotEmpty(uri.getScheme()) && CommonUtils.isNotEmpty(uri.getSchemeSpecificPart());
    }

    /**
     * Trims the url. For an url opened outside the player, a Play Store web page becomes its
     * market: url, so the store app opens it.
     */
    static String formatUrl(String url, boolean external) {
        if (url == null) {
            return null;
        }
        String formatted = url.trim();
        int index = formatted.indexOf(PLAY_STORE_WEB);
        if (external && index > 0 && CommonUtils.isValidUrl(formatted)) {
            formatted = "market://" + formatted.substring(index + PLAY_STORE_WEB.length());
        }
        return formatted;
    }

    /**
     * Opens the url in another app; throws when none can.
     */
    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed to start an activity from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no app can handle the intent.
        context.startActivity(intent);
    }

    /**
     * Gives the card, just shown in its own window, the focus, so that its page gets the input.
     */
    static void prepareCard(CardView card) {
        card.setFocusable(true);
        card.requestFocus();
    }

    /**
     * True when at least the given percent of the view's area is shown on screen.
     */
    static boolean isViewVisible(View view, int percent) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        // Example: a 200x100 view with 200x60 on screen gives 1200000 against 20000*50 = 1000000,
        // so it passes at 50 percent. A zero-size view never passes.
        return area > 0 && (long) rect.width() * rect.height() * 100 >= area * percent;
    }
}
