/*
 * Adapts the Nend SDK. initWorker builds one NendAdVideo from the api_key and adspot_id extras: an
 * interstitial video when isVideo() is true, otherwise a rewarded video. It attaches a single
 * NendListener and the user attributes. preload asks the SDK to load when nothing is loaded,
 * isPrepared reports loaded and not playing, and play shows the ad on the current activity.
 * NendListener relays load, start, completion, failure and close events to the base class and also
 * sets and clears the playing flag; destroy releases the SDK ad after base cleanup.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.ad.util.CommonUtils;

import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdUserFeature;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;

/**
 * Nend用ワーカーアダプター
 */
class AdnetworkWorker_6009 extends AdnetworkWorker {

    public static final String ADNETWORK_KEY = "6009";
    public static final String ADNETWORK_NAME = "Nend";

    private String apiKey; // APIキー
    private String adspotId; // 広告枠ID

    // nendのAPIだと全ての広告タイプを一つの変数で持つ
    private NendAdVideo video; // 動画広告読み込み、再生クラス
    private NendListener listener;

    @Override
    public boolean isEnable() {
        return isSdkAvailable(ADNETWORK_KEY, "net.nend.android.NendAdVideo");
    }

    @Override
    public boolean isProvideTestMode() {
        return false;
    }

    @Override
    public String getAdnetworkKey() {
        return ADNETWORK_KEY;
    }

    @Override
    public String getAdnetworkName() {
        return ADNETWORK_NAME;
    }

    /**
     * 動画再生準備
     */
    public void preload(){
        // Loads only when an ad object exists and is not yet loaded; a call while a load is still
        // pending requests it again.
        if(video != null && !video.isLoaded()){
            video.loadAd();
        }
    }

    /**
     * 動画の準備状態を取得する
     * @return 動画準備状態(true:準備完了/false:準備未完了)
     */
    @Override
    public boolean isPrepared() {
        // Needs an ad object, a loaded ad and no playback in progress; a null video, as after a
        // failed init, gives false.
        boolean ret = ((video != null) && video.isLoaded() && !isPlayingNow());
        logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), ret));
        return ret;
    }

    @Override
    public void play() {
        logger.debug("adfurikun", getAdnetworkTag() + " : play");
        // The playing flag is set by NendListener.onStarted once the SDK reports the start, not
        // here.
        video.showAd(activity);
    }

    @Override
    public void initWorker() {
        logger.debug("adfurikun", getAdnetworkTag() + " init");

        apiKey = extras.getString("api_key");
        adspotId = extras.getString("adspot_id");

        // Both values must be non-empty; a non-numeric adspot_id makes Integer.parseInt throw
        // before video is assigned, the catch swallows it, and video stays null.
        if (!CommonUtils.isEmpty(apiKey) && !CommonUtils.isEmpty(adspotId)) {
            try {
                if (isVideo()) {
                    video = new NendAdInterstitialVideo(activity, Integer.parseInt(adspotId), apiKey);
                    ((NendAdInterstitialVideo)video).setAdListener(getListener());
                } else {
                    video = new NendAdRewardedVideo(activity, Integer.parseInt(adspotId), apiKey);
                    ((NendAdRewardedVideo)video).setAdListener(getListener());
                }
                // Tags the ad with the mediation name and attaches the user attributes from
                // buildUserFeature.
                video.setMediationName("adfurikun");
                video.setUserFeature(buildUserFeature());
            } catch (Exception ignore) {
            }
        }

        // Reached after any failure above, including missing keys, leaving the worker without an
        // ad so preload does nothing and isPrepared returns false.
        if (video == null) {
            logger.debug("adfurikun", getAdnetworkTag() + " : init is failed. Apikey : " + apiKey + " SpotId : " + adspotId);
            return;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if(video != null) {
            video.releaseAd();
        }
    }

    /**
     * Nendで設定されているUserFeatureへセット
     * @return Nend用設定に切り替えたUserFeatureを返す
     */
    private NendAdUserFeature buildUserFeature() {
        // Copies only known data: age only when positive, gender only for MALE or FEMALE; for
        // example age 0 and any other gender build a feature with neither field set.
        NendAdUserFeature.Builder builder = new NendAdUserFeature.Builder();

        int age = UserInfo.getAge();
        if (age > 0) {
            builder.setAge(age);
        }

        AdfurikunSdk.Gender gender = UserInfo.getGender();
        if (AdfurikunSdk.Gender.MALE == gender) {
            builder.setGender(NendAdUserFeature.Gender.MALE);
        } else if (AdfurikunSdk.Gender.FEMALE == gender) {
            builder.setGender(NendAdUserFeature.Gender.FEMALE);
        }

        return builder.build();
    }


    /**
     * Creates one NendListener on first use and shares it between both ad types.
     */
    private NendListener getListener() {
        if (listener == null) { listener = new NendListener(); }
        return listener;
    }
    /**
     * One object serves both ad types; onRewarded only logs, so the reward notification for either
     * type comes from onCompleted.
     */
    private class NendListener implements NendAdRewardedListener, NendAdVideoListener {
        // 1. 報酬付与リスナー
        @Override
        public void onRewarded(NendAdVideo video, NendAdRewardItem item) {
            // 報酬付与
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdRewardedListener onRewarded");
        }

        // 2. 動画ロードリスナー
        /**
         * 動画読み込み完了時のイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onLoaded(final NendAdVideo video) {
            // Qualified because this class declares its own onLoaded, which hides the worker's
            // method of the same name inside the listener.
            AdnetworkWorker_6009.this.onLoaded();
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onLoaded");
        }

        /**
         * 動画読み込み失敗時のイベントリスナー
         *
         * @param video     広告表示クラスオブジェクト
         * @param errorCode エラーコード
         */
        @Override
        public void onFailedToLoad(final NendAdVideo video, final int errorCode) {
            // A load failure is only logged; unlike a play failure, no failure notification goes
            // out.
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onFailedToLoad");
        }

        /**
         * 動画再生失敗時のイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onFailedToPlay(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onFailedToPlay");
            // A play failure reports failure and play end but leaves the playing flag as it was.
            notifyFailed();
            notifyPlayEnd();
        }

        // 3. 動画表示リスナー
        /**
         * 動画の表示と同時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onShown(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onShown");
        }

        /**
         * 広告を閉じた時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onClosed(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onClosed");
            notifyClosed();
            notifyPlayEnd();
            // Clearing the flag here lets isPrepared return true again once a new ad is loaded.
            setPlaying(false);
        }

        /**
         * 広告が開始された時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onStarted(final NendAdVideo video) {
            // Start is reported only while not already playing; setPlaying(true) below makes any
            // further onStarted before onClosed return early.
            if ( isPlayingNow() == false )
            {
                logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onStarted");
                notifyStart();
                notifyPlayStart();
                setPlaying(true);
            }
        }

        /**
         * 広告が停止された時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onStopped(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onStopped");
        }

        /**
         * 広告動画が完了した時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onCompleted(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onCompleted");
            // Completion is the only point that reports the reward, for interstitial and rewarded
            // ads alike.
            notifyRewardSuccess();
            notifyFinished();
        }

        /**
         * 広告がクリックされた時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onAdClicked(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener onAdClicked");
        }

        /**
         * インフォメーションがクリックされた時に呼び出されるイベントリスナー
         *
         * @param video 広告表示クラスオブジェクト
         */
        @Override
        public void onInformationClicked(final NendAdVideo video) {
            logger.detail("adfurikun", getAdnetworkTag() + " NendAdVideoListener InformationClicked");
        }
    }
}
