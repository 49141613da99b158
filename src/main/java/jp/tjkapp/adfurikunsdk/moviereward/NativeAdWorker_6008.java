/*
 * Shows a video ad from the com.five_corp.ad SDK inside the base worker's frame and reports its
 * load, start and finish events. initWorker must run first: it checks the package name, reads
 * app_id and slot_id from extras, initializes the SDK with four formats and a test flag when the
 * SDK is not yet initialized, and enables loading. preload creates a new ad view for the slot
 * unless one is already loading or loaded, and one shared listener turns SDK callbacks into
 * notifyAdInfo, notifyAdError, notifyPlayStart and notifyPlayFinish. changeAdSize reaches the
 * view's nested children by index to resize them, and relayout and checkAdLayoutReady re-run that
 * sizing after pause, resume, view-through and replay. alreadyPlayed, set on replay, stops replays
 * from reporting start or finish again.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdW320H180;
import com.ad.util.CommonUtils;
import com.ad.util.HandlerUtils;

import java.util.EnumSet;

class NativeAdWorker_6008 extends NativeAdWorker {

    /**
     * Replaced by preload only when it is missing or neither loading nor loaded; its state drives
     * isPrepared and changeAdSize.
     */
    private FiveAdW320H180 fiveAdView;
    /**
     * Built once by getFiveAdListener and shared by every view that preload creates, until destroy
     * clears it.
     */
    private FiveAdListener fiveAdListener;
    /**
     * Null when the extra is missing or contains only whitespace, which turns preload into a
     * no-op.
     */
    private String slotId;
    /**
     * Derived in changeAdSize from the width and used as both sides of the two corner views.
     */
    private int cornerSize;

    @Override
    void initWorker() {
        logger.debug("adfurikun", "MovieNativeAd_6008: five init");

        // Without an activity, slotId stays unset, so preload returns without loading.
        if (null == activity) {
            return;
        }

        String _package = extras.getString("package_name");
        // An empty package name is replaced by a fixed text; any other value is lowercased before
        // checkPackageName runs.
        declaredPackage = CommonUtils.isEmpty(_package) ? "パッケージ名が未設定" : _package.toLowerCase();

        checkPackageName();

        String appId = extras.getString("app_id");
        slotId = extras.getString("slot_id");
        // A whitespace-only slot id becomes null, so the emptiness check in preload stops it.
        if (slotId != null && CommonUtils.isEmpty(slotId.trim())) {
            slotId = null;
        }

        // The SDK is configured only when it is not yet initialized; if it already is, this
        // worker's app id, formats and test flag are not applied.
        if (!FiveAd.isInitialized()) {
            FiveAdConfig config = new FiveAdConfig(appId);
            config.formats = EnumSet.of(FiveAdFormat.INTERSTITIAL_LANDSCAPE,
                    FiveAdFormat.INTERSTITIAL_PORTRAIT,
                    FiveAdFormat.VIDEO_REWARD,
                    FiveAdFormat.W320_H180);
            // Opted-out users always get test ads. Otherwise testMode decides.
            if (AdfurikunSdk.isOptedOut()) {
                config.isTest = true;
            } else {
                config.isTest = testMode;
            }
            FiveAd.initialize(activity, config);
        }

        // Loading is enabled on every init, including when the SDK was initialized before this
        // worker ran.
        FiveAd.getSingleton().enableLoading(true);

    }

    @Override
    protected void preload() {
        // The base preload runs first, even when no slot is set.
        super.preload();

        if (CommonUtils.isEmpty(slotId)) {
            return;
        }

        // Prevents a second load while the current view is loading or holds a loaded ad; a view in
        // any other state is replaced.
        if (fiveAdView != null) {
            if (fiveAdView.getState() == FiveAdState.LOADING
                    || fiveAdView.getState() == FiveAdState.LOADED) {
                return;
            }
        }

        // The view is created at the current ad width, and the listener is attached before loadAd
        // so that load callbacks reach it.
        fiveAdView = new FiveAdW320H180(activity, slotId, getAdSize().getWidth());
        fiveAdView.setListener(getFiveAdListener());
        fiveAdView.loadAd();
    }

    @Override
    boolean isPrepared() {
        // Only a LOADED view counts as prepared; a view that is loading or showing does not.
        return fiveAdView != null && fiveAdView.getState() == FiveAdState.LOADED;
    }

    @Override
    protected void play() {
        // play starts nothing here; it only re-applies the current ad size to a loaded view.
        if (isPrepared() && fiveAdView != null) {
            changeAdSize(getAdSize().getWidth(), getAdSize().getHeight());
        }
    }

    @Override
    protected void changeAdSize(int width, int height) {
        if (fiveAdView != null) {
            // Resizing applies only while the view is loaded or showing and is already attached to
            // a parent.
            if (fiveAdView.getState() == FiveAdState.SHOWING
                    || fiveAdView.getState() == FiveAdState.LOADED) {
                if (fiveAdView.getParent() != null) {
                    try {
                        // Corner views are sized relative to the ad width
                        cornerSize = (int) (width / 10.6f);
                        // Example: a width of 1060 gives cornerSize 100, so the corner views become
                        // 100 x 100 px.
                        fiveAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

                        // Children are reached by fixed indexes under the ad view; a failed cast
                        // or a missing inner frame throws into the empty catch below, which leaves
                        // the remaining children unsized.
                        FrameLayout baseFrame = (FrameLayout) fiveAdView.getChildAt(0);
                        baseFrame.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

                        FrameLayout relFrame = (FrameLayout) baseFrame.getChildAt(0);
                        relFrame.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

                        View adContainerFrame = baseFrame.getChildAt(1);
                        if (adContainerFrame != null) {
                            adContainerFrame.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                        }

                        View adMovieView = relFrame.getChildAt(1);
                        if (adMovieView != null) {
                            adMovieView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                        }

                        View adMovieViewReplaced = relFrame.getChildAt(0);
                        if (adMovieViewReplaced != null) {
                            adMovieViewReplaced.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                        }

                        // Child 1 decides the corner layout: an ImageView goes to the top left and
                        // child 2, if it is a FrameLayout, to the bottom right; a FrameLayout at
                        // child 1 goes to the bottom right itself.
                        View adIconView = fiveAdView.getChildAt(1);
                        if (adIconView != null) {
                            if (adIconView instanceof ImageView) {
                                adIconView.setLayoutParams(new FrameLayout.LayoutParams(cornerSize, cornerSize,
                                        Gravity.TOP | Gravity.LEFT));

                                View adSkipView = fiveAdView.getChildAt(2);
                                if (adSkipView != null) {
                                    if (adSkipView instanceof FrameLayout) {
                                        adSkipView.setLayoutParams(new FrameLayout.LayoutParams(cornerSize, cornerSize,
                                                Gravity.BOTTOM | Gravity.RIGHT));
                                    }
                                }
                            } else if (adIconView instanceof FrameLayout) {
                                adIconView.setLayoutParams(new FrameLayout.LayoutParams(cornerSize, cornerSize,
                                        Gravity.BOTTOM | Gravity.RIGHT));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void relayout() {
        // Re-applies the current ad size, using the same rules as changeAdSize.
        changeAdSize(getAdSize().getWidth(), getAdSize().getHeight());
    }

    private void checkAdLayoutReady() {
        if (fiveAdView != null) {
            // Follows the same child path as changeAdSize down to the movie view at index 1 of the
            // inner frame.
            FrameLayout adMovieViewContainer = (FrameLayout) fiveAdView.getChildAt(0);
            FrameLayout adMovieReplacedBase = (FrameLayout) adMovieViewContainer.getChildAt(0);
            View adMovieView = adMovieReplacedBase.getChildAt(1);

            // Poll every 100 ms until the second child is gone, then relayout
            if (adMovieView != null) {
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAdLayoutReady();
                    }
                }, 100);
            } else {
                // The child at index 1 is gone, so the current ad size is applied once.
                relayout();
            }
        }
    }

    @Override
    View getView() {
        // Null before the first preload and after destroy.
        return fiveAdView;
    }

    private FiveAdListener getFiveAdListener() {
        if (null == fiveAdListener) {
            fiveAdListener = new FiveAdListener() {
                @Override
                public void onFiveAdLoad(FiveAdInterface fiveAd) {
                    // The reported slot id is read from the callback's ad, not from the field.
                    String slotId = fiveAd.getSlotId();
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdLoad slotId:" + slotId);
                    notifyAdInfo(new AdfurikunMovieNativeAdInfo(NativeAdWorker_6008.this, "6008", slotId));
                }

                @Override
                public void onFiveAdError(FiveAdInterface fiveAd, FiveAdListener.ErrorCode errorCode) {
                    String slotId = fiveAd.getSlotId();
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdError slotId:" + slotId + " errorCode:" + errorCode);
                    // Every load error maps to NO_AD; the SDK error code is only logged.
                    notifyAdError(new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD));
                }

                @Override
                public void onFiveAdClick(FiveAdInterface fiveAd) {
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdClick");
                }

                @Override
                public void onFiveAdClose(FiveAdInterface fiveAd) {
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdClose");
                }

                @Override
                public void onFiveAdStart(FiveAdInterface fiveAd) {
                    // A replay sets alreadyPlayed, so only the first start is reported.
                    if (alreadyPlayed) {
                        return;
                    }
                    String slotId = fiveAd.getSlotId();
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdStart: slotId:" + slotId);

                    notifyPlayStart();
                }

                @Override
                public void onFiveAdPause(FiveAdInterface fiveAd) {
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdPause");
                    // Pause and resume both re-apply the current ad size.
                    relayout();
                }

                @Override
                public void onFiveAdResume(FiveAdInterface fiveAd) {
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdResume");
                    relayout();
                }

                @Override
                public void onFiveAdViewThrough(FiveAdInterface fiveAd) {
                    // relayout runs before the alreadyPlayed check, so the sizing is restored on
                    // replays too, while only the first completion calls notifyPlayFinish(true).
                    relayout();
                    if (alreadyPlayed) {
                        return;
                    }
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdViewThrough");
                    notifyPlayFinish(true);
                }

                @Override
                public void onFiveAdReplay(FiveAdInterface fiveAd) {
                    // The flag is set before the layout wait, so any later start or view-through
                    // callback stops reporting.
                    alreadyPlayed = true;
                    logger.debug("adfurikun", "MovieNativeAd_6008: FiveAdListener.onFiveAdReplay");
                    checkAdLayoutReady();
                }
            };
        }
        return fiveAdListener;
    }

    @Override
    boolean isEnable() {
        // Availability is checked with this network's key against the SDK's FiveAd class.
        return isSdkAvailable("6008", "com.five_corp.ad.FiveAd");
    }

    @Override
    String getAdnetworkKey() {
        return "6008";
    }

    @Override
    protected void destroy() {
        super.destroy();

        // The listener is dropped as well, so the next preload builds a new one; with no view,
        // isPrepared is false.
        fiveAdView = null;
        fiveAdListener = null;
    }
}
