/*
 * Adapts the Tapjoy SDK to the AdnetworkWorker lifecycle. initWorker records the placement id,
 * passes the consent flag, and connects if the SDK is not already connected. preload then creates
 * the single TJPlacement lazily and requests content for it. Placement and video callbacks turn
 * Tapjoy events into the worker's notifications: content ready becomes onLoaded, show and dismiss
 * bracket the play, and video completion reports finish and reward. start and stop forward the
 * activity lifecycle to the SDK.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

/**
 * TapJoyのAdnetworkWorker
 */
class AdnetworkWorker_6005 extends AdnetworkWorker {

	public static final String ADNETWORK_KEY = "6005";
	public static final String ADNETWORK_NAME = "Tapjoy";

	/**
	 * Read from the "placement_id" extra; it matters only until the placement is built, because
	 * configurePlacement never rebuilds it.
	 */
	private String placementId;
	private TJPlacement placement;
	private TJPlacementVideoListener videoListener;
	private TJPlacementListener placementListener;
	private TJConnectListener connectListener;

	/**
	 * Skips the request until the SDK reports a connection. It also skips when content is already
	 * ready and nothing is playing, so an ad that is already loaded is not requested again.
	 */
	@Override
	public void preload() {
		if (!Tapjoy.isConnected() || isPrepared()) {
			return;
		}

		configurePlacement();
		placement.requestContent();
		logger.detail("adfurikun", String.format("%s: Request Content", getAdnetworkTag()));
	}

	/**
	 * True only when content is both available and ready and this worker is not currently playing.
	 */
	@Override
	public boolean isPrepared() {
		if (placement == null) {
			return false;
		}
		boolean ret = (placement == null) ? false : placement.isContentAvailable() && placement.isContentReady();
		ret = ret && !isPlayingNow();
		logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), ret));
		return ret;
	}

	@Override
	public void play() {
		logger.debug("adfurikun", String.format("%s: play", getAdnetworkTag()));
		// Marked as playing before showContent, so isPrepared reports false during the show and
		// preload does not request over it.
		setPlaying(true);
		placement.showContent();
	}

	@Override
	public boolean isProvideTestMode() {
		return false;
	}

	@Override
	public void initWorker() {
		logger.debug("adfurikun", String.format("%s:  init", getAdnetworkTag()));
		placementId = extras.getString("placement_id");
		// Consent is set before connect. It is "1" when the user has consented, "0" otherwise.
		Tapjoy.setUserConsent(UserInfo.hasUserConsent() ? "1" : "0");

		// Connects only when not already connected. The connect listener only logs, so loading
		// waits for a later preload call made after the connection is up.
		if (!Tapjoy.isConnected()) {
			String sdkKey = extras.getString("sdk_key");
			Tapjoy.connect(activity.getApplicationContext(), sdkKey, null, getConnectListener());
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

	/**
	 * Forwards activity start and stop to Tapjoy, using the activity held by the worker.
	 */
	@Override
	public void start() {
		Tapjoy.onActivityStart(activity);
	}

	@Override
	public void stop() {
		Tapjoy.onActivityStop(activity);
	}

	@Override
	public boolean isEnable() {
		return isSdkAvailable(ADNETWORK_KEY, "com.tapjoy.Tapjoy");
	}

	/**
	 * Placementが未生成なら生成してリスナーを設定する
	 */
	private void configurePlacement() {
		// The placement is built once and reused; later preloads only call requestContent on it.
		if (placement != null) {
			return;
		}

		placement = Tapjoy.getPlacement(placementId, getPlacementListener());
		placement.setVideoListener(getVideoListener());
		placement.setMediationName("adfully");
		placement.setAdapterVersion("1.0.0");
		logger.debug("adfurikun", String.format("%s:  placement created", getAdnetworkTag()));
	}

	/**
	 * TapJoyの接続時のリスナー
	 */
	private TJConnectListener getConnectListener() {
		if (connectListener == null) {
			connectListener = new TJConnectListener() {
				@Override
				public void onConnectSuccess() {
					logger.detail("adfurikun", String.format("%s: connect Succeeded", getAdnetworkTag()));
				}

				@Override
				public void onConnectFailure() {
					logger.detail("adfurikun", String.format("%s: connect Failed", getAdnetworkTag()));
				}
			};
		}
		return connectListener;
	}

	/**
	 * コンテントの読み込みや再生時のリスナー
	 */
	private TJPlacementListener getPlacementListener() {
		if (placementListener == null) {
			placementListener = new TJPlacementListener() {

				@Override
				public void onRequestSuccess(TJPlacement placement) {
					logger.detail("adfurikun", String.format("%s: Request Succeeded: %s", getAdnetworkTag(), placement.getName()));
				}

				@Override
				public void onRequestFailure(TJPlacement placement, TJError error) {
					logger.detail("adfurikun", String.format("%s: Request Failure, Message: %s", getAdnetworkTag(), error.message));
				}

				// Only this callback reports a loaded ad; onRequestSuccess just logs, because
				// isPrepared also needs isContentReady to be true.
				@Override
				public void onContentReady(TJPlacement placement) {
					logger.detail("adfurikun", String.format("%s: Content Ready: %s", getAdnetworkTag(), placement.getName()));
					onLoaded();
				}

				@Override
				public void onContentShow(TJPlacement placement) {
					logger.detail("adfurikun", String.format("%s: Content Show: %s", getAdnetworkTag(), placement.getName()));
					notifyPlayStart();
				}

				// Dismissal closes and ends the play whether or not the video completed.
				@Override
				public void onContentDismiss(TJPlacement placement) {
					logger.detail("adfurikun", String.format("%s: Content Dismiss: %s", getAdnetworkTag(), placement.getName()));
					notifyClosed();
					notifyPlayEnd();
				}

				@Override
				public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
					logger.detail("adfurikun", String.format("%s: Purchase Request: %s", getAdnetworkTag(), placement.getName()));
				}

				@Override
				public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
					logger.detail("adfurikun", String.format("%s: Reward Request: %s", getAdnetworkTag(), placement.getName()));
				}
			};
		}
		return placementListener;
	}

	/**
	 * ビデオの再生時のリスナー
	 */
	private TJPlacementVideoListener getVideoListener() {
		if (videoListener == null) {
			videoListener = new TJPlacementVideoListener() {

				@Override
				public void onVideoStart(TJPlacement placement) {
					logger.debug("adfurikun", String.format("%s: video start!: %s", getAdnetworkTag(), placement.getName()));
					notifyStart();
				}

				// Video errors are passed on with code 0 and Tapjoy's message text.
				@Override
				public void onVideoError(TJPlacement placement, String error) {
					logger.debug("adfurikun", String.format("%s: video error!, Message: %s", getAdnetworkTag(), error));
					onAdError(0, error);
				}

				// Finish is reported before reward, so the reward always follows a completed play.
				@Override
				public void onVideoComplete(TJPlacement placement) {
					logger.debug("adfurikun", String.format("%s: video complete!: %s", getAdnetworkTag(), placement.getName()));
					notifyFinished();
					notifyRewardSuccess();
				}
			};
		}
		return videoListener;
	}
}
