/*
 * Adapts the AMoAd interstitial video SDK. initWorker takes the shared AMoAdInterstitialVideo for
 * the sid and tag extras, makes it cancellable only for non-reward placements and attaches one
 * listener. preload runs the load on the UI thread, isPrepared checks the SDK's loaded flag and
 * playback, and play shows the ad and marks playing. The rewardGiven flag, cleared in play and set
 * after the first completion, keeps start and reward notifications to one per showing.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.amoad.AMoAdInterstitialVideo;
import com.amoad.AdResult;
import com.ad.util.CommonUtils;

/**
 * AMoad用ワーカーアダプター
 *
 */
class AdnetworkWorker_6010 extends AdnetworkWorker {

    public static final String ADNETWORK_KEY = "6010";
    public static final String ADNETWORK_NAME = "AMoAd";

    private String sid;
    private String tag;
    private AMoAdInterstitialVideo interstitialVideo;
    private AMoAdInterstitialVideo.Listener listener;

    @Override
    public void preload() {
        // Posts the load to the UI thread through MovieUtils.runOnUiThread; skipped when init made
        // no ad object or an ad is already loaded.
        if(interstitialVideo != null && !interstitialVideo.isLoaded()) {
            MovieUtils.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    interstitialVideo.load(activity.getApplicationContext());
                }
            });
        }
    }

    @Override
    public boolean isPrepared() {
        // Ready only with an ad object, a finished load and no playback in progress.
        boolean ret = ((interstitialVideo != null) && interstitialVideo.isLoaded() && !isPlayingNow());
        logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), ret));
        return ret;
    }

    @Override
    public void play() {
        logger.debug("adfurikun", getAdnetworkTag() + " : play");
        // Cleared before show so this new showing can report its start and reward.
        rewardGiven = false;
        interstitialVideo.show(activity.getApplicationContext());
        setPlaying(true);
    }

    @Override
    public boolean isProvideTestMode() {
        return false;
    }

    @Override
    public void initWorker() {
        logger.debug("adfurikun", getAdnetworkTag() + " init");
        sid = extras.getString("sid");
        tag = extras.getString("tag");

        // A blank sid leaves interstitialVideo null, so preload does nothing and isPrepared
        // returns false.
        if ( CommonUtils.isBlank(sid) ) {
            return;
        }

        // Takes the SDK's shared instance for this sid and tag, using the application context as
        // load, show and dismiss also do.
        interstitialVideo = AMoAdInterstitialVideo.sharedInstance(activity.getApplicationContext(), sid, tag);
        // Reward placements cannot be cancelled by the viewer; other placements can.
        interstitialVideo.setCancellable(!isRewardVideo());
        interstitialVideo.setListener(getListener());

        if (interstitialVideo == null) {
            logger.debug("adfurikun", getAdnetworkTag() + " : init is failed. sid : " + sid + " tag : " + tag);
            return;
        }
    }

    @Override
    public String getAdnetworkKey() {
        return ADNETWORK_KEY;
    }

    @Override
    public String getAdnetworkName() {
        return ADNETWORK_NAME;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(interstitialVideo!=null) {
            interstitialVideo.dismiss(activity.getApplicationContext());
        }
    }

    @Override
    public boolean isEnable() {
        return isSdkAvailable(ADNETWORK_KEY, "com.amoad.AMoAdInterstitialVideo");
    }

    private AMoAdInterstitialVideo.Listener getListener() {
        if (listener == null) {
            listener = new AMoAdInterstitialVideo.Listener() {

                @Override
                public void onLoad(AMoAdInterstitialVideo ad, AdResult result) {
                    logger.debug("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener().onLoad : " + result.name());
                    // Only Success marks the worker loaded; every other result is logged and
                    // ignored, so a failed load sends no failure notification.
                    switch (result) {
                        case Success:
                            // 広告の表示準備完了時
                            onLoaded();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onStart(AMoAdInterstitialVideo ad) {
                    // After completion, a further onStart in the same showing is ignored, so start
                    // is not announced twice.
                    if ( rewardGiven == true )
                    {
                        return;
                    }
                    // 広告の表示開始時
                    logger.detail("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener() onStart");
                    notifyStart();
                    notifyPlayStart();
                }
                @Override
                public void onComplete(AMoAdInterstitialVideo ad) {
                    // 広告動画の見終わり時
                    if ( rewardGiven == true )
                    {
                        return;
                    }
                    // Reward and finish are sent once per showing; rewardGiven then blocks repeats
                    // until the next play().
                    logger.detail("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener() onComplete");
                    notifyRewardSuccess();
                    notifyFinished();

                    // Set after the notifications, so the first completion of a showing is always
                    // reported.
                    rewardGiven = true;
                }
                @Override
                public void onFailed(AMoAdInterstitialVideo ad) {
                    // 広告の再生失敗時
                    logger.detail("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener() onFailed");
                    // A play failure reports failure and play end without touching the playing
                    // flag or rewardGiven.
                    notifyFailed();
                    notifyPlayEnd();
                }
                @Override
                public void onShown(AMoAdInterstitialVideo ad) {
                    // 広告を表示時
                    logger.detail("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener() onShown");
                }
                @Override
                public void onDismissed(AMoAdInterstitialVideo ad) {
                    // 広告を閉じた時
                    logger.detail("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener() onDismissed");
                    // Closing reports closed first, then play end.
                    notifyClosed();
                    notifyPlayEnd();
                }
                @Override
                public void onClick(AMoAdInterstitialVideo ad) {
                    // 広告をクリック時
                    logger.detail("adfurikun", getAdnetworkTag() + " AMoAdInterstitialVideo.Listener() onClick");
                }
            };
        }
        return listener;
    }

}
