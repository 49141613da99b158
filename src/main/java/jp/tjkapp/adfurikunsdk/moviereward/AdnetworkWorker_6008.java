/*
 * Adapts the Five ad SDK to the AdnetworkWorker contract. It keeps an interstitial for the slot
 * when isVideo() is true and a video-reward ad otherwise. initWorker reads app_id and slot_id from
 * extras and initializes the SDK only if it is not yet initialized; preload then creates and loads
 * the ad object for the current mode, and play shows it. One lazily built FiveAdListener turns SDK
 * callbacks into base-class notifications, and its close handler calls preload so the slot can be
 * shown again. The replaying flag, cleared by play and set on replay, blocks start and reward
 * notifications for replays.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdVideoReward;

import java.util.EnumSet;

/**
 * Five用ワーカーアダプター
 */
public class AdnetworkWorker_6008 extends AdnetworkWorker {

    public static final String ADNETWORK_KEY = "6008";
    public static final String ADNETWORK_NAME = "Five";

    private String slotId;

    // 結果通知リスナー
    private FiveAdListener listener;
    /**
     * Built once and reused, so both ad types and every recreated ad object report to the same
     * callbacks.
     */
    private FiveAdListener getListener() {
        if (listener == null) {
            listener = new FiveAdListener() {
                @Override
                public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
                    // 読込完了
                    onLoaded();
                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdLoad slotId:" + fiveAdInterface.getSlotId());
                }

                @Override
                public void onFiveAdError(FiveAdInterface fiveAdInterface, FiveAdListener.ErrorCode errorCode) {
                    // Errors are only logged; no failure or play-end notification is sent from
                    // here.
                    logger.debug("adfurikun", getAdnetworkTag() + ":FiveAdListener.onFiveAdError slotId:" + fiveAdInterface.getSlotId() + " errorCode:" + errorCode);
                }

                @Override
                public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdClick");
                }

                @Override
                public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdClose");
                    // 複数回表示対応
                    preload();
                    notifyClosed();
                    notifyPlayEnd();
                }

                @Override
                public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
                    // A replay of a finished ad would otherwise report a second start; replaying
                    // stays true until the next play() call.
                    if ( replaying == true)
                    {
                        return;
                    }

                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdStart: slotId:" + fiveAdInterface.getSlotId());
                    notifyStart();
                    notifyPlayStart();
                }

                @Override
                public void onFiveAdPause(FiveAdInterface fiveAdInterface) {
                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdPause");
                }

                @Override
                public void onFiveAdResume(FiveAdInterface fiveAdInterface) {
                    // 広告再生中に音量を変えてたい場合
                    prepareSound();
                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdResume");
                }

                @Override
                public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {
                    // Same guard as onFiveAdStart: a replayed view-through grants no second reward
                    // or finish notification.
                    if ( replaying == true)
                    {
                        return;
                    }

                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdViewThrough");
                    notifyRewardSuccess();
                    notifyFinished();
                }
                @Override
                public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {
                    // Set only here and cleared only in play(), so every start and view-through
                    // after a replay in the same showing is filtered.
                    replaying = true;
                    logger.debug("adfurikun", getAdnetworkTag() + ": FiveAdListener.onFiveAdReplay");
                }
            };

        }
        return listener;
    }

    /**
     * True once the SDK reports a replay of the current showing; reset at the start of each
     * play().
     */
    private boolean replaying;

    // Fiveインタースティシャルオブジェクト
    FiveAdInterstitial interstitial;

    /**
     * Used instead of interstitial when isVideo() is false; each mode only ever creates its own
     * object.
     */
    FiveAdVideoReward videoReward;


    @Override
    public String getAdnetworkKey() {
        return ADNETWORK_KEY;
    }

    @Override
    public String getAdnetworkName() {
        return ADNETWORK_NAME;
    }

    @Override
    public boolean isProvideTestMode() {
        return true;
    }

    /**
     * SDKが有効か確認する
     *
     * @return 有効状態
     */
    @Override
    public boolean isEnable() {
        boolean ret = false;

        // Enabled only when isSdkAvailable accepts this network key together with the FiveAd class
        // name.
        if (isSdkAvailable(ADNETWORK_KEY, "com.five_corp.ad.FiveAd")) {
            ret = true;
        }

        return ret;
    }


    /**
     * 動画の準備状態を取得する
     * @return 動画準備状態(true:準備完了/false:準備未完了)
     */
    @Override
    public boolean isPrepared() {
        boolean ret = false;

        // Checks the object for the current mode: ready means the SDK reports LOADED and the base
        // class says nothing is playing, so a loaded ad is not offered again during playback.
        if (isVideo()) {
            if (interstitial != null) {
                ret = (interstitial.getState() == FiveAdState.LOADED && !isPlayingNow());
            }
        } else {
            if (videoReward != null) {
                ret = (videoReward.getState() == FiveAdState.LOADED && !isPlayingNow());
            }
        }

        logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), ret));
        return ret;
    }

    /**
     * 動画再生準備
     */
    public void preload(){
        // A slot id that was missing or blank in initWorker leaves slotId null here, so no ad
        // object is ever made.
        if (TextUtils.isEmpty(slotId)) {
            return;
        }

        if (isVideo()) {
            if(interstitial != null) {
                // An object already loaded or on screen is kept, so repeated preload calls do not
                // restart loading; any other state is dropped and replaced by a fresh object with
                // the shared listener.
                if(interstitial.getState() == FiveAdState.LOADED || interstitial.getState() == FiveAdState.SHOWING) {
                    return;
                }
                interstitial = null;
            }

            interstitial = new FiveAdInterstitial(activity, slotId);
            interstitial.setListener(getListener());
            interstitial.loadAd();
        } else {
            if(videoReward != null) {
                if(videoReward.getState() == FiveAdState.LOADED || videoReward.getState() == FiveAdState.SHOWING) {
                    return;
                }
                videoReward= null;
            }

            videoReward = new FiveAdVideoReward(activity, slotId);
            videoReward.setListener(getListener());
            videoReward.loadAd();
        }
    }

    /**
     * Sound is on only when the ringer mode is RINGER_MODE_NORMAL, so silent and vibrate modes
     * play muted; it is called before show and again on resume so a ringer change during the ad
     * takes effect.
     */
    public void prepareSound() {
        if (activity == null) {
            return;
        }

        if (isVideo()) {
            if (interstitial == null) {
                return;
            }
            AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            interstitial.enableSound(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        } else {
            if (videoReward == null) {
                return;
            }
            AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            videoReward.enableSound(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        }
    }


    /**
     * 動画再生
     */
    @Override
    public void play(){
        logger.debug("adfurikun", getAdnetworkTag() + ": play");
        prepareSound();
        // Cleared before show so the start and view-through of this new showing are reported.
        replaying = false;

        if (isVideo()) {
            interstitial.show();
        } else {
            videoReward.show();
        }

        // Marks playing right away, which makes isPrepared return false for this worker while the
        // flag stays set.
        setPlaying(true);
    }

    @Override
    protected void initWorker() {
        logger.debug("adfurikun", getAdnetworkTag() + ": five init");
        if (activity == null) {
            return;
        }

        // A missing package name is replaced by a fixed placeholder. Otherwise it is lowercased
        // before checkPackageName runs.
        String packageName = extras.getString("package_name");
        if (TextUtils.isEmpty(packageName)) {
            declaredPackage = "パッケージ名が未設定";
        } else {
            declaredPackage = packageName.toLowerCase();
        }
        checkPackageName();

        String appId = extras.getString("app_id");
        slotId = extras.getString("slot_id");
        // A slot id of only whitespace is treated as absent, so preload later returns without
        // loading.
        if (slotId != null) {
            if (TextUtils.isEmpty(slotId.trim())) {
                slotId = null;
            }
        }

        // Only the first initialization applies its config; a later call with a different app id
        // or test flag does not reconfigure the SDK.
        if (FiveAd.isInitialized() == false) {
            FiveAdConfig config = new FiveAdConfig(appId);
            config.formats = EnumSet.of(FiveAdFormat.INTERSTITIAL_LANDSCAPE, FiveAdFormat.INTERSTITIAL_PORTRAIT, FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180);
            // Opted-out users always get test mode; otherwise the worker's testMode setting
            // decides.
            if (AdfurikunSdk.isOptedOut()) {
                config.isTest = true;
            } else {
                config.isTest = testMode;
            }
            FiveAd.initialize(activity, config);
        }

        // Loading is enabled on every init, including when the SDK was initialized earlier.
        FiveAd.getSingleton().enableLoading(true);
    }

    @Override
    public boolean isNecessaryReload(Activity activity) {
        // A different activity means the held ad objects were built with the old one: their
        // listeners are detached so stale callbacks stop, the objects are dropped, and true asks
        // the caller to reload, so the next preload builds them with the new activity.
        if(activity != null && this.activity != null && !activity.equals(this.activity)) {
            if(interstitial != null) {
                interstitial.setListener(null);
            }
            if(videoReward != null) {
                videoReward.setListener(null);
            }
            interstitial = null;
            videoReward = null;

            this.activity = activity;
            return true;
        }
        return false;
    }

    /**
     * 破棄
     */
    @Override
    public void destroy() {
        super.destroy();
        // Drops both ad objects after base cleanup; a later preload would create fresh ones.
        interstitial = null;
        videoReward = null;
    }

}
