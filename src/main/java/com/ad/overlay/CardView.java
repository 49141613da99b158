/*
 * Shows one card page in a CardWebView sized to AdConfig and centred in its parent. A close button
 * sits at top right and a second button at top left. Web view events become Listener calls, and
 * loaded and failed track the current load. load() clears both flags, an error sets failed, and a
 * finished page counts as loaded only if no error came first. Button clicks go to the same
 * Listener. release() destroys the web view and drops the listener and config.
 */
package com.ad.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.util.CommonUtils;

/**
 * Holds a CardWebView of one card type, with a close and a replay button over it.
 */
class CardView extends FrameLayout {

    /**
     * Set with setListener. Every call is skipped while it is null, as after release().
     */
    interface Listener {
        void onClose();

        void onReplay();

        /**
         * The url is null for a touch before any url is known.
         */
        void onClicked(String url);

        /**
         * handled is true when this load has already reported an error.
         */
        void onLoadError(String url, boolean handled);
    }

    private AdConfig ad;
    private CardWebView webView;
    private TextView closeButton;
    private TextView replayButton;
    private Listener listener;
    private boolean loaded = false;
    /**
     * Set by the first error of a load and kept until the next load(), so a later onPageFinished
     * can't mark the page loaded.
     */
    private boolean failed = false;

    CardView(Context context, AdConfig ad, CardWebView.CardType cardType) {
        super(context);
        this.ad = ad;
        setBackgroundColor(Color.BLACK);
        // Uses ad, which must already be set just above.
        resizeLayout();

        webView = new CardWebView(context, ad, cardType);
        webView.setListener(new CardWebView.CardListener() {
            @Override
            public void onError(String url) {
                // handled is read before failed is set: the first error of a load reports false,
                // and every later one reports true.
                boolean handled = failed;
                failed = true;
                loaded = false;
                if (listener != null) {
                    listener.onLoadError(url, handled);
                }
            }

            @Override
            public void onPageFinished(String url) {
                // A page that finishes after an error stays not loaded.
                loaded = !failed;
            }

            @Override
            public void onUrlClicked(String url) {
                if (listener != null) {
                    listener.onClicked(url);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeButton = addButton("Close", Gravity.TOP | Gravity.RIGHT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // On the end card the second button replays the movie; on the clickable and privacy
        // cards, which show only this one, it goes back to the movie.
        final boolean endCard = CardWebView.CardType.END_CARD == cardType;
        replayButton = addButton(endCard ? "Replay" : "Back", Gravity.TOP | Gravity.LEFT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (endCard) {
                    listener.onReplay();
                } else {
                    listener.onClose();
                }
            }
        });
    }

    // a placeholder button: a word on a solid rounded shape
    private TextView addButton(String word, int gravity, OnClickListener l) {
        // 8 dp in pixels, truncated. At density 2 that is 16 px, giving 16 px side padding, 8 px
        // top and bottom, and a 16 px corner radius and margins.
        int space = (int) CommonUtils.dpToPx(getContext(), 8);
        TextView button = new TextView(getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setPadding(space, space / 2, space, space / 2);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.DKGRAY);
        shape.setCornerRadius(space);
        button.setBackground(shape);
        button.setOnClickListener(l);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(space, space, space, space);
        addView(button, params);
        return button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setButtonsVisible(boolean close, boolean replay) {
        // Each flag sets only its own button; hidden buttons keep their click listeners.
        closeButton.setVisibility(close ? VISIBLE : GONE);
        replayButton.setVisibility(replay ? VISIBLE : GONE);
    }

    public void load() {
        // Both flags are cleared before loading, so the last load's state can't colour this one's
        // callbacks.
        loaded = false;
        failed = false;
        webView.loadCard();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    /**
     * Takes the size of AdConfig, in the middle of the frame.
     */
    public void resizeLayout() {
        setLayoutParams(new LayoutParams(ad.getWidth(), ad.getHeight(), Gravity.CENTER));
    }

    /**
     * Afterwards the listener and config are gone, and the view is not meant for reuse.
     */
    public void release() {
        webView.destroy();
        removeAllViews();
        listener = null;
        ad = null;
    }
}
