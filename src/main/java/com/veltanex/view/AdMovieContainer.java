/*
 * Builds a VideoAdView from the current AdHolder, adds it as the only child this class creates and
 * later tears it down again. initMoviePlayerView turns the holder's ad data (type, size, skip
 * button, end card, clickable card and privacy icon) plus mMovieFile into an AdConfig, so
 * mActivity, mHolder and mMovieFile must be set before it runs. Player errors become AdError
 * values through getMoviePlayerFailure, and isExceptionOnlyLogger picks out the card and store
 * codes among them. onDestroy removes the view, releases the player and drops the shared
 * references, after which the methods that read mHolder can no longer be used.
 */
package com.veltanex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ad.overlay.AdConfig;
import com.ad.overlay.AdViewListener;
import com.ad.overlay.ClickableConfig;
import com.ad.overlay.IconConfig;
import com.ad.overlay.VideoAdView;
import com.ad.overlay.VideoConfig;
import com.ad.util.CommonUtils;
import com.veltanex.AdFileStore;
import com.veltanex.error.AdError;
import com.veltanex.cache.EndCardConfig;
import com.veltanex.cache.PlayPoint;
import com.veltanex.cache.PrivacyCardConfig;
import com.veltanex.cache.SkipButtonInfo;

import java.io.File;
import java.util.List;

public abstract class AdMovieContainer extends FrameLayout {

    protected List<PlayPoint> mPlayedPoints;
    protected Activity mActivity;

    /**
     * Passed to the player config as is in initMoviePlayerView and set to null in onDestroy.
     */
    protected File mMovieFile;
    protected boolean isReplay;
    /**
     * Non-null only between initMoviePlayerView and onDestroy, which is exactly what
     * isMoviePlayerView reports.
     */
    protected VideoAdView mMoviePlayerView;
    protected AdViewListener mMoviePlayerViewListener;
    /**
     * Source of all ad data for the player config; it and its ad info must be non-null whenever
     * initMoviePlayerView, getMovieFile or getSkipButtonImageFile run.
     */
    protected AdHolder mHolder;

    public AdMovieContainer(Context context) {
        super(context);
    }

    public AdMovieContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initialize movie player view
     */
    protected void initMoviePlayerView(AdViewListener listener) {
        AdConfig cfg = new AdConfig();
        // REWARD is the fallback, so any ad type without its own case below leaves it unchanged.
        AdConfig.AdType adType = AdConfig.AdType.REWARD;
        // The switch reads the holder's ad type, so a null type here throws NullPointerException.
        switch(mHolder.getAdInfo().getAdType()) {
            // Billboard ads map to the flexible native layout and feed ads to the plain native
            // layout; only these two turn on the sound button.
            case BILL_BOARD:
                adType = AdConfig.AdType.NATIVE_AD_FLEX;
                cfg.setSoundButton(true);
                break;
            case FEED:
                adType = AdConfig.AdType.NATIVE_AD;
                cfg.setSoundButton(true);
                break;
            // Interstitial sets its type and then falls through to the empty REWARD and default
            // cases, which change nothing further.
            case INTERSTITIAL:
                adType = AdConfig.AdType.INTERSTITIAL;
            case REWARD:
            default:
        }

        // Size comes from the holder, so a holder that was never resized passes 0 by 0.
        cfg.setType(adType);
        cfg.setWidth(mHolder.getWidth());
        cfg.setHeight(mHolder.getHeight());
        cfg.setFile(mMovieFile);

        // The skip button image path is built only inside this branch, so an ad without skip info
        // never touches the file store for it.
        SkipButtonInfo skipInfo = mHolder.getAdInfo().getSkipButtonInfo();
        if (skipInfo != null) {
            // Image type and position are passed as the player's VideoConfig indexes.
            cfg.setVideoConfig(new VideoConfig(getSkipButtonImageFile(),
                    skipInfo.getImageType(),
                    skipInfo.getPosition(),
                    skipInfo.getShowAfter(),
                    skipInfo.isSkippable()));
        }
        // Null and empty urls are both skipped, so only a non-empty url reaches setEndCardUrl.
        if (CommonUtils.isNotEmpty(mHolder.getAdInfo().getEndCardUrl())) {
            cfg.setEndCardUrl(mHolder.getAdInfo().getEndCardUrl());
        }

        // The clickable card is configured only when end card config exists; its url, label,
        // position and showAfter come straight from that config.
        EndCardConfig endCardConfig = mHolder.getAdInfo().getEndCardConfig();
        if(endCardConfig != null) {
            // The position is also passed as the player's ClickableConfig index.
            cfg.setClickableConfig(new ClickableConfig(endCardConfig.getUrl(),
                    endCardConfig.getLabel(),
                    endCardConfig.getPosition(),
                    endCardConfig.getShowAfter()));
        }

        PrivacyCardConfig privacyCardConfig = mHolder.getAdInfo().getPrivacyCardConfig();
        // A privacy card that is present but disabled gets no icon, the same as a missing one.
        if (privacyCardConfig != null && privacyCardConfig.isEnabled()) {
            // The icon image comes from the embedded literal through CommonUtils.decodeBase64Bitmap rather
            // than from the file store. The trailing 0 is passed as is.
            cfg.setIconConfig(new IconConfig(privacyCardConfig.getUrl(),
                    CommonUtils.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAL90lEQVR4AbVZBVRcSdPtz2Xdd+PuLkRxIkjcBYisu7tr3D24hfBj6x53wbLEE2zCMMjgMsLcv+4H6cNGyGqfcx8v3dW37uuuapmoX1IA/FXwN4EiQkN3/ttoLHIrLja/UVJamlBaWppqNpeWlJSY6wm+s45ttKFt6M6d/xYoglyNnOpGuKHBsWPH/iFQxLlzOT2KikqWlZjNF0rLKlBsrsaZC4XYe/gCEr9KQ0T8YRB8Zx3baENb9jFJX3IIFKG5m8F1G/iFjVCnT+e2MJmKNsnIWMsq6rDn0HksWr/DMfHJeNs/xkdalXuYXeBQnmEg+M66v0sbbWjLPuxLDnKRU6D9/NoR1NOZYzAGlJSUmkke/0UKpj2dYFWjw+1qbISjx/RojAjYBrd5sXCbfwWkjm20oS37sC85yEXOHIMpQKAI7fMKNCvuUn5RkMVaj4PHL2LOC0lW5RLm6Dw1Gs6BsXBtFDBk7jY4XQdsow1t2Yd9yUEucpKbPgSKoO9mBcaJgUBJ+YvRVPKVxQZExh+xqTER9naTo+AuIzMyIJaOfxPYlxzkIie56YO+6FOgNVyGfmkaB/nSoaq2Hos27rAo1zAHiV1kFJzmaGe/GeQgFznJvVh80Bd9ChRBLVeOoK7MkyGvs6FB3Mgwh8eC7Rjmr6fsDwG5yEluNTIU9EWf9C24SqBO9xxDsX+NxYEITqtbgzgS/pmgD/qiT/q+mGMKEGhNWm2KpL2xuMy871iWxEe4ncEtX9mELAZDBcP8G8B/E1c5ZZ22E8zVYH+2yTQTl+0aEkmNDbfTt0k0UItAUZvOHEOBeVNRuRWzn0+ytpcgdg7UMddANicaTrMi0GdqGPpPD8eQ2ZFSH32FSNrFYPDsKPSbHi62oegzJUQQzL8YMD0Uw2dHwDUgCi4B0eyPwWLPmOwgPumbGqhFoKiND5V5ztjDWFRui/08Dco1tN59/nYtjk6dxOGgGWHoNG4j+k9aj57j16P7hC0UfIXIBnEDRUj/yZvQZ/xa9PZbRaCX4AGvFVD9l0J1FDivxYjZ4RjpL9yzo5nd9O2ghoLiCis1CZTiw2AqW2Yqs2Pq04nWrlOjMKLJUkIBznMjofqtwLc/psi2VYkCkxlvL0oQJ+vgHBCtp2u4TGn3KWEYHRiMs+cNKCouQ76xWCM7x4j0E+fx5bdH8PpHEnu9FuNfozYIf4SEQDToe6os5tRCTQKluPHnF1Vc+OFAFrjac2qbTtkI/2i089sC38CNqK6uxeVy+NgpqA6L4CLk/AjaU2CnCcHwCdyMqqoaNFfq6+txIvMiZj++VTJ5NUWKrxjREGanFmriAUNlGUvdjOY6fLBup0MC1cF4EGc69twkXlTnpYiO2wkWu90OFgqY9ehmPOC9CcPl653kYxoEBmGs/wbZysrAUlxciu0JO5D42V589+MxikJtbZ0WWlFRhSdfjYByXQvP+dGSoGEOaqEmalOGwuo38opsGP9Egq1n496qA54jMzMUasRSXMy6BBabzQa7fD1LXOIeqDaL4RYYJbEXrQV6U6C5HCxZ2Zeg1PNQ934A1f4TmdaP8eCzQTh5OluLzDOYcJfHcgyeHoLe0yNBLXnFNlCbMhRXJ6SdLcOtcvIYTnFNRo+ZpoavwTuL4sApYdl3IBU5uUaw5OQV4Fa3ZRgwLRhD51BgtBZobhRI294+y+A8Kxiu/uFwnhMmnKugur8v4vO1yKCI70T8CnjMi8Et4yOsaWdLKTBBGYpqUr87kAvlEWp3bbKdMa5c/COhWnyC/Yd+0kSPP78OX393ECwOhwPvLfk/qMGr5GOiwEDvNP5qgS09l2HgtBAM4WowKwqjF0RJ/C7G8nVJmjct4zxUjyXwnCdt7iF2aqI2lWuqLon5/CcKdLjq5YXxFI22vpvhG7ABZeWVYCkwFUPd+RI+WBKjiQ8clr73fyyjEyGjGCUCt14lsJXXci49HOWGxVnsWnpvBGO4sqoaLIZLhejsvQoj5oSLlhAHNVGbyjHV1G/dfhzKKxSu82MZ7A3JEcivXIqI2B1aTNJnEnPqMahur+tpLpcgn7xwI9r4boKzrGkdmxM4tzHb5W/HcVvgPXedtjMVmjF08tqGmB8VAmqiNpVdUFu/5X8CwxyXBTI5hs0Kgxq0GOcuGMBisVrx4ZJITF+wAl5TP8YPOw5r4cxw1XEJPAIj0YGOmx9BERiFVj6bMPWhjcximvFciB6+q2SnCedgOagpu0AEyqMk6vNMKM/QegrUySEr/esfxurk4PLC5aGuzoJagfyVuoa2bBFxs+tSDJkRjM7jKXD9zwS28GQihcCpMQY9GGdOK/Du4u1gHLP8dPIiVN/GGPQMqY+WKaY2lV1oSf16fx4FMkmgk6PdIuzZn6GTofniADNdDV2FPpO2YOzcnwvs5bMczrND4C4j7BYQgd4TN0Op15GSdlYzxCZI+HRaitELYxiDdmqiNpVlqks4eroCd0lqc5lhcnCafCQ5eBtjKS2twKoNiVi6JlEyLxkrN3wqiRKLz77cpx0w09UDH6HfpI0icN0V6+ArUF0WQXVdCtXyE9zmsghff3+EH675PWauQxfZ350DYnDXhAgrNVGbOptf++Z5E+Ani2OPaVHwmh8jybEMYTE/auc796Q2LLaDl8s0rIAauBLqro/l3x+gSHYKFma6X+B6qBEr4BewXgSW6cxfujoOqzd9itDo7/HdjmPcl9mkQ+eTlYlQ/VfICEehx7RIjBMt1HS+wPKGOpVX6XaxsB5vr9nt+IePJAq3tqErZefI19P7hsSicluD0fOjwHYXydaxCyKh2izCjt2p2llM/G4o9QEmLtgIZveNirGgRNbReKgByzFSlpeRMnp/9Q5zUAs1ncqqdFM8LJwzWi58sTcPt/uF2+/0DcaL7yXozf7MuTwo15UYJFnIIGcSDZY45TFJuW7AS+9tB235IafO5MoIroR34BZw2bDZ7KipqQOTqrqmFgyZPFnvjhw/jS1h36K7zyqoIavkoBCOwZI8IwO3cS+2f7HXAGoKDc36t5KHOmWoW3ahGJj0VKK19fhQTHgkCg+/vA0PvRgFvwUh6D4xqPGAqs99DYfNmRLwkhRzngoHbRe+KKdmyeSBU7ci4JlILHw+HPOfCQHh/0QQGNftRkt4tJd47L4cvScHgQnJMyTPAN0lxKiBWs7k1y0TKMXHocySHqeNVltIMneU4HonEfOfsVtxm/cWdJscwh3imqdn1jnNikSrcUG4VWzv9g3CQBE9SNDCT+rGbMZtYzbi1tEbcffYTdxluNxQlGwE0eDWSA5+uOxi3OIcocmZOFNgs1KTQOl7aGZu3abzRcD055Kt3aZEymWGV0NueRTS/P2Dds4C/uWRn+C7hnAQ5OJu0vRO4sT+vNSLT/qmBmoRKGrTl6Z9p4tanLpkN3910AjlHWbnkjOU100trBnQEe2ugNMVuNZFiz54gqfPrw8WgBr2pRS1EChqa7x24h8ClXKx1j+3ElgXm2bjhu02/8+/dtIHfdEnfVODQGviC6FHMi27LiivGnh77X6Lcg0CCYb+CRd3cpKbPuiLPulbcO1fFt6VSoEiMnJtX10saxDJr+MUME7+qJ8+yDVcOMlNH/RFnwJFNNXCh0ZcHP4mUFL+ki4dcqqAtbEZtr9JfHSRIGamkfi3imNfcpCLnOTOqQToiz4FWsNl8NEU+iJPpGRbg7IqgM8OFGLac59aZQlycDvkCDjPi9Vina4FLYq228E+7Kvcgx3k+lw4s8oZc9YggSJu9PObRtOvOHrR6n/C4DCfLAS2JJ3GxKeSrGpsqP1W2RZ7T5djvn+DAJcrwLrh0kYb2rIP+5KDXOQ8fL42QKCIpj6bG0ENxoFeglKqW6Tk2jelX4ItU8jjdxfgtdX7HL6PJ9payclDeYXYBQ41OgQE31nHNtrQln0yTQA5yPWdLCUCRR865q4BPpqDTndiT2Zlj5Tc+mXpBlw4YQTSLgE7My2I32PCluSzWBWTAYLvrGMbbWjLPuxLDoEiNHcz4OOG4Fc2/eWTm/jRLJtbSi7eFMcJ6flIlZEpSTOgnuA769hGG9qyj0ARcb/ivyH+H6dai8N+kbnMAAAAAElFTkSuQmCC"),
                    0
                    ));
        }

        // The player is built with mActivity rather than this view's own context, so the activity
        // must be set before this call.
        mMoviePlayerView = new VideoAdView(mActivity, cfg);
        // Only the listener passed in is attached; mMoviePlayerViewListener is not read or written
        // by this method.
        mMoviePlayerView.setAdViewListener(listener);

        // Adding the player as a child of this FrameLayout puts it on screen; removeAllViews in
        // onDestroy undoes this.
        addView(mMoviePlayerView);
    }

    /**
     * whether movie player view
     */
    protected boolean isMoviePlayerView() {
        // True from initMoviePlayerView until onDestroy sets the player to null.
        if (mMoviePlayerView != null) {
            return true;
        }
        return false;
    }

    /**
     * Maps a movie player error to an AdError.
     */
    protected AdError getMoviePlayerFailure(VideoAdView.ErrorType errorType, String message) {
        // Error types without a case leave adError null, so callers can get null back.
        AdError adError = null;
        switch (errorType) {
            // Network, player and unexpected errors carry only a code, while the card and store
            // errors below also keep the player's message.
            case NETWORK_ERROR:
                adError = new AdError(AdError.NETWORK_ERROR);
                break;
            case MOVIE_PLAYER_ERROR:
                adError = new AdError(AdError.MOVIE_PLAYER_ERROR);
                break;
            case END_CARD_INVALID_URL:
                adError = new AdError(AdError.END_CARD_INVALID_URL, message);
                break;
            case END_CARD_LOAD_ERROR:
                adError = new AdError(AdError.END_CARD_LOAD_ERROR, message);
                break;
            case CLICKABLE_CARD_INVALID_URL:
                adError = new AdError(AdError.CLICKABLE_CARD_INVALID_URL, message);
                break;
            case CLICKABLE_CARD_LOAD_ERROR:
                adError = new AdError(AdError.CLICKABLE_CARD_LOAD_ERROR, message);
                break;
            case PRIVACY_CARD_INVALID_URL:
                adError = new AdError(AdError.PRIVACY_CARD_INVALID_URL, message);
                break;
            case PRIVACY_CARD_LOAD_ERROR:
                adError = new AdError(AdError.PRIVACY_CARD_LOAD_ERROR, message);
                break;
            case PLAY_STORE_LOAD_ERROR:
                adError = new AdError(AdError.PLAY_STORE_LOAD_ERROR, message);
                break;
            case UNEXPECTED_ERROR:
                adError = new AdError(AdError.UNEXPECTED_ERROR);
                break;
        }
        return adError;
    }

    /**
     * Returns true only for the seven card and store codes, the same ones getMoviePlayerFailure
     * builds with a message; null or any other code gives false. For example, END_CARD_LOAD_ERROR
     * gives true and NETWORK_ERROR gives false.
     */
    protected boolean isExceptionOnlyLogger(AdError adError) {
        boolean isException = false;
        if (adError != null) {
            int code = adError.getCode();
            if (code == AdError.END_CARD_INVALID_URL || code == AdError.END_CARD_LOAD_ERROR
                    || code == AdError.CLICKABLE_CARD_INVALID_URL || code == AdError.CLICKABLE_CARD_LOAD_ERROR
                    || code == AdError.PRIVACY_CARD_INVALID_URL || code == AdError.PRIVACY_CARD_LOAD_ERROR
                    || code == AdError.PLAY_STORE_LOAD_ERROR) {
                isException = true;
            }
        }
        return isException;
    }

    /**
     * Release resources.
     */
    protected void onDestroy() {
        // Views are removed before the player is released, so the player is already detached from
        // this layout when release runs.
        removeAllViews();

        if (mMoviePlayerView != null) {
            mMoviePlayerView.release();
            // Nulling the player makes isMoviePlayerView return false and keeps a second onDestroy
            // from releasing it again.
            mMoviePlayerView = null;
        }
        mMovieFile = null;
        mHolder = null;
        mMoviePlayerViewListener = null;

        mPlayedPoints = null;

        mActivity = null;
        // CommonUtils.release runs last, after every reference held here has been dropped.
        CommonUtils.release();
    }

    /**
     * Returns the stored movie file of the current ad.
     */
    protected File getMovieFile() {
        // This needs mHolder, so it throws NullPointerException after onDestroy. The file is
        // looked up by movie URL and zone id.
        return AdFileStore.getInstance().getMovieFile(mHolder.getAdInfo().getMovieUrl(), mHolder.getZoneId());
    }

    /**
     * Returns the stored skip button image file.
     */
    private File getSkipButtonImageFile() {
        // The skip image is looked up by name inside the file store's directory. For example, a
        // directory of /ads and a name of skip.png give /ads/skip.png.
        String filename = mHolder.getAdInfo().getSkipButtonImageName();
        String dirPath = AdFileStore.getInstance().getDirectoryPath();

        return new File(dirPath + "/" + filename);
    }
}
