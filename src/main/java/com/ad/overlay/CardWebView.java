package com.ad.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ad.util.CommonUtils;

/**
 * Web view showing the end card, the clickable card or the privacy card of an ad.
 */

class CardWebView extends WebView {

    public enum CardType {
        END_CARD, CLICKABLE_CARD, PRIVACY_CARD
    }

    private Context context;
    private AdConfig ad;
    private CardType cardType;
    private CardListener listener;
    /**
     * This is set on a touch down and cleared by every loadCard. Only navigations after a touch on
     * the current load are reported as clicks.
     */
    private boolean userTouched = false;

    /**
     * Constuctor
     * 
     * @param context Context
     * @param ad AdConfig
     * @param cardType CardType
     */
    public CardWebView(Context context, AdConfig ad, CardType cardType) {
        super(context);

        this.context = context;
        this.ad = ad;
        this.cardType = cardType;

        configureSettings();
    }

    /**
     * Configure setting
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        super.setWebViewClient(new CardWebViewClient());
        super.getSettings().setJavaScriptEnabled(true);

        super.getSettings().setLoadWithOverviewMode(true);
        super.getSettings().setUseWideViewPort(true);
    }

    /**
     * Load end card, clickable card or privacy card
     */
    public void loadCard() {
        String url;
        if (CardType.END_CARD == cardType) {

            // load end card

            url = ad.getEndCardUrl();
        } else if (CardType.CLICKABLE_CARD == cardType) {

            // load clickable card

            url = ad.getClickableConfig().getUrl();
        } else {

            // load privacy card

            url = ad.getIconConfig().getPrivacyUrl();
        }

        // check network, network not connect load error

        if (!CommonUtils.isNetworkAvailable(context)) {
            // When offline, no load is attempted and the listener gets the error with the target
            // url.
            showError(url);
            return;
        }
        // It is reset before loading, so redirects of the new page are not taken as user clicks.
        userTouched = false;
        super.loadUrl(url);
    }

    /**
     * Card webviewClient
     */
    class CardWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView v, String url) {

            // notify the clicked url once the user touched the card

            if (null != listener && userTouched) {
                // The listener gets the raw url, before resolveUrl formats it.
                listener.onUrlClicked(url);
            }

            // format url

            String resolvedUrl = UrlUtils.formatUrl(url, false);

            // External urls open outside this view, and returning true keeps the WebView from
            // loading them. If opening fails, the error reports the unformatted url.
            if (CommonUtils.isExternalUrl(resolvedUrl)) {

                // open url outside of this view

                try {
                    UrlUtils.openUrl(context, resolvedUrl);
                    v.stopLoading();
                } catch (Exception e) {
                    showError(url);
                    return true;
                }
                return true;
            } else {
                // Other urls get the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(v, url);
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showError(failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != listener) {
                listener.onPageFinished(url);
            }
        }
    }

    /**
     * When load error, notify parent view show error view.
     * 
     * @param url url for loading end card
     */
    private void showError(String url) {
        if (null != listener) {
            listener.onError(url);
        }
    }

    /**
     * touch event
     * 
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down event on a visible card counts. onUrlClicked(null) marks a touch before any
        // url is known.
        if (MotionEvent.ACTION_DOWN == event.getAction() && View.VISIBLE == getVisibility()) {
            userTouched = true;

            if (null != listener) {
                listener.onUrlClicked(null);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Release ad resource.
     */
    @Override
    public void destroy() {
        // Loading stops and the clients are detached before destroy, so no callbacks reach the
        // listener. All references are then dropped, and the view cannot be reused.
        super.stopLoading();
        super.setWebChromeClient(null);
        super.setWebViewClient(null);
        super.removeAllViews();
        super.destroyDrawingCache();
        super.destroy();

        ad = null;
        listener = null;
        cardType = null;
        context = null;
    }

    /**
     * Set notify parent view when end card events happened.
     * 
     * @param listener card listener
     */
    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    protected interface CardListener {
        public void onError(String url);

        public void onPageFinished(String url);

        public void onUrlClicked(String url);
    }
}
