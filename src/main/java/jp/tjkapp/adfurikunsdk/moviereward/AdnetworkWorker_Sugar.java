/*
 * Adapts the VeltaNex SDK to the AdnetworkWorker contract. initWorker reads app_id and zone_id
 * from extras, applies any per-zone floor price, adds a test device when in test mode or opted
 * out, configures the SDK once, and registers a reward listener for reward videos. isPrepared asks
 * the SDK whether the zone is ready, and play picks a show call by ad type and reports its boolean
 * result through onShowResult. SDK callbacks then drive the notifications: a shown finish gives
 * reward and finished once per play, and close sends play end and closed.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;

import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;
import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.VeltaNexAdReward;
import com.ad.util.CommonUtils;

import java.util.HashMap;

/**
 * Worker for one VeltaNex zone. It is its own ad and billboard listener, so play callbacks
 * arrive here.
 */
class AdnetworkWorker_Sugar extends AdnetworkWorker
		implements VeltaNexAdListener, GlosssomAdsBillboardAdListener {

	/**
	 * Static, so VeltaNex.configure runs once per process with the app and zone of the first
	 * worker to init; later workers never reconfigure.
	 */
	protected static boolean configured = false;
	protected String adnetworkKey;
	protected String adnetworkName;
	protected String zoneId;
	private String veltaNexAppId;
	VeltaNexAdRewardListener rewardListener;
	public AdnetworkWorker_Sugar() {
	}

	@Override
	public boolean isPrepared() {
		// A ready zone still reports false while this worker is marked playing, which onShowResult
		// sets after a successful show.
		boolean isPrepared = VeltaNex.isReady(zoneId) && !isPlayingNow();
		logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), isPrepared));
		return isPrepared;
	}

	@Override
	public void play() {
		logger.debug("adfurikun", getAdnetworkTag() + ": play");
		// Cleared here so onVeltaNexVideoFinish can notify reward and finished once for this play.
		rewardGiven = false;
		// Reward video is checked before plain video, and any worker that is neither falls through
		// to a billboard.
		if (isRewardVideo()) {
			onShowResult(VeltaNex.showRewardVideo(zoneId,this));
		} else if (isVideo()) {
			onShowResult(VeltaNex.showVideo(zoneId,this));
		} else {
			onShowResult(VeltaNex.showBillboardAd(zoneId,this));
		}
	}

	@Override
	public boolean isProvideTestMode() {
		return false;
	}

	@Override
	public void initWorker() {
		logger.debug("adfurikun", getAdnetworkTag() + " : init");
		// Opted-out users get a test device whatever testMode says.
		if (AdfurikunSdk.isOptedOut()) {
			enableTestDevice(true);
		}
		else {
			enableTestDevice(testMode);
		}

		veltaNexAppId = extras.getString("app_id");
		zoneId = extras.getString("zone_id");
		// With no zone id, init stops here, so the floor price, configure and the reward listener
		// are all skipped.
		if (CommonUtils.isEmpty(zoneId)) {
			logger.error("adfurikun", String.format("%s: zone_id is empty", getAdnetworkTag()));
			return;
		}
		setFloorPriceClientOption(extras);
		if (!configured) {
			String tag = "adfully_ver:2.20.3";
			// Bundle.getString returns null for a missing key, so veltaNexAppId may be null when
			// passed here.
			VeltaNex.configure(activity, tag, veltaNexAppId, zoneId);
			configured = true;
		}
		if(isRewardVideo()) {
			// The listener is set through a static VeltaNex call that takes no zoneId;
			// getRewardListener hands back the same instance on every init of this worker.
			VeltaNex.setSugarAdRewardListener(getRewardListener());
		}
	}

	public void setFloorPriceClientOption (Bundle extras){
		// Relies on zoneId set by initWorker, so an update before init, or null extras, does
		// nothing.
		if (extras == null || CommonUtils.isEmpty(zoneId)) return;
		// The "fp" entry maps zone id to a floor price; for zone "z1" with "120" this sets client
		// option "bid_floor_z1" to "120", and a zone with no or empty price sets nothing.
		HashMap<String, String> fps = (HashMap<String, String>)extras.getSerializable("fp");
		if (fps != null) {
			String fp = fps.get(zoneId);
			if (CommonUtils.isEmpty(fp)) return;
			VeltaNex.setClientOption("bid_floor_"+zoneId, fp);
		}
	}

	private void enableTestDevice(boolean enable) {

		// With no activity, no test device is added.
		if (enable && activity != null) {
			// The Adfurikun ID is what gets registered as the VeltaNex test device.
			String testId = AdfurikunSdk.getAdfurikunIdInternal(false);
			VeltaNex.addTestDevice(testId);
		}
	}

	@Override
	public String getAdnetworkKey() {
		return adnetworkKey;
	}

	@Override
	public String getAdnetworkName() {
		return adnetworkName;
	}

	@Override
	public void update(Bundle extras) {
		setFloorPriceClientOption(extras);
	}

	@Override
	public boolean isEnable() {
		return isSdkAvailable(adnetworkKey, "com.veltanex.sdk.VeltaNex");
	}

	/**
	 * Success sends start, then play start, then sets playing; failure only sends failed and
	 * leaves the playing flag as it was.
	 */
	private void onShowResult(boolean ret) {
		if (ret) {
			notifyStart();
			// 動画再生開始
			notifyPlayStart();
			setPlaying(true);
		} else {
			notifyFailed();
		}
	}

	@Override
	public void onVeltaNexVideoStart(String s) {
		logger.info("adfurikun", getAdnetworkKey() + ": adListener.onVeltaNexVideoStarted");
	}

	@Override
	public void onVeltaNexVideoPause(String s) {

	}

	@Override
	public void onVeltaNexVideoResume(String s) {

	}

	@Override
	public void onVeltaNexVideoClick(String s) {

	}

	@Override
	public void onVeltaNexVideoSkip(String s) {

	}

	@Override
	public void onVeltaNexVideoFinish(String s, boolean shown) {

		logger.info("adfurikun", getAdnetworkKey() + ": adListener.onVeltaNexVideoFinished");
		// A finish that was not shown sends no reward and no finished notice.
		if(shown) {
			logger.info("adfurikun", getAdnetworkKey() + ": adListener.onVeltaNexVideoFinished.shown");
			// Repeated finish callbacks in one play notify reward and finished only once.
			if(!rewardGiven) {
				rewardGiven = true;
				notifyRewardSuccess();
				notifyFinished();
			}
		}else{
			logger.info("adfurikun", getAdnetworkKey() + ": adListener.onVeltaNexVideoFinished.notShown");
		}
	}

	@Override
	public void onVeltaNexVideoClose(String s) {
		logger.info("adfurikun", getAdnetworkKey() + ": adListener.onVeltaNexVideoClosed");
		notifyPlayEnd();
		notifyClosed();
	}

	@Override
	public void onGlosssomAdsBillboardAdSoundOn(String s) {

	}

	@Override
	public void onGlosssomAdsBillboardAdSoundOff(String s) {

	}

	@Override
	public void closeNativeAdFlex() {
		// Only billboard workers close anything; for videos this is a no-op.
		if(isBillboardAd()) {
			VeltaNex.closeBillboardAd();
		}
	}

	private VeltaNexAdRewardListener getRewardListener() {
		// Created lazily once per worker and reused on later inits.
		if(rewardListener == null) {
			rewardListener = new VeltaNexAdRewardListener() {
				@Override
				public void onVeltaNexAdReward(VeltaNexAdReward veltaNexAdReward) {
					logger.info("adfurikun", adnetworkKey + ": adListener." + "onVeltaNexAdReward" + " success : " + veltaNexAdReward.success());
					// A successful reward sends nothing here; reward success is notified from
					// onVeltaNexVideoFinish.
					if (!veltaNexAdReward.success()) {
						notifyFailed();
					}
				}
			};
		}
		return rewardListener;
	}
}
