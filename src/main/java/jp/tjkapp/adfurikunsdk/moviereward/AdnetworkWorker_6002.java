/*
 * Adapts the AdColony SDK to the AdnetworkWorker lifecycle. initWorker configures the SDK from
 * extras, and preload requests an interstitial for mZoneId. The shared interstitial listener
 * stores the filled ad in mAdInterstitial, which isPrepared and play then use. The isLoading flag
 * blocks overlapping requests until a fill or no-fill callback clears it. After a successful close
 * the listener reports the play outcome and starts the next preload, so one worker cycles through
 * load, show and reload.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

class AdnetworkWorker_6002 extends AdnetworkWorker {

	public static final String ADNETWORK_KEY = "6002";
	public static final String ADNETWORK_NAME = "AdColony";

	public String mAppId;
	public String mZoneId;
	public String[] mZoneIdList;
	public AdColonyInterstitial mAdInterstitial;
	/**
	 * Makes notifyPlayStart fire once per showing; it is set in onOpened and reset at the end of
	 * onClosed.
	 */
	public boolean isSentImp = false;
	private AdColonyInterstitialListener interstitialListener;
	private AdColonyRewardListener rewardListener;

	/**
	 * Built lazily and then reused, so every request and expiry shares one listener instance and
	 * the worker fields it touches.
	 */
	AdColonyInterstitialListener getInterstitialListener() {
		if (interstitialListener == null) {
			interstitialListener = new AdColonyInterstitialListener() {

				// Clears isLoading so that a later preload can issue a new request.
				@Override
				public void onRequestFilled(AdColonyInterstitial ad) {
					// Ad passed back in request filled callback, ad can now be
					// shown
					isLoading = false;
					onLoaded();
					logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onRequestFilled");
					mAdInterstitial = ad;
				}

				@Override
				public void onRequestNotFilled(AdColonyZone zone) {
					isLoading = false;
					logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onRequestNotFilled");
				}

				@Override
				public void onOpened(AdColonyInterstitial ad) {
					logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onOpened");
					if (!isSentImp) {
						notifyPlayStart();
					}
					isSentImp = true;
				}

				// Only when ad.cancel() returns true is the play reported as finished, rewarded if
				// complete, and closed, followed by a fresh preload; otherwise a failure is
				// reported. Both paths end the play and reset isSentImp so the next showing can
				// send its start notice.
				@Override
				public void onClosed(AdColonyInterstitial ad) {
					if (ad.cancel()) {
						logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onClosed Success");
						notifyFinished();
						// A reward is sent here only if isCompleted() is true after notifyFinished().
						if (isCompleted()) {
							notifyRewardSuccess();
						}
						notifyClosed();
						preload();
					} else {
						logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onClosed Failed");
						notifyFailed();
					}
					notifyPlayEnd();
					isSentImp = false;
				}

				@Override
				public void onClicked(AdColonyInterstitial ad) {
					logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onClicked");
				}

				// Asks for a replacement ad as this one expires; if a request is already in
				// flight, preload returns without doing anything.
				@Override
				public void onExpiring(AdColonyInterstitial ad) {
					logger.detail("adfurikun", getAdnetworkTag() + ": adListener.onExpiring");
					preload();
				}
			};
		}
		return interstitialListener;
	}

	private AdColonyRewardListener getRewardListener() {
		if (rewardListener == null) {
			rewardListener = new AdColonyRewardListener() {
				@Override
				public void onReward(AdColonyReward reward) {
					if (reward.success()) {
						logger.detail("adfurikun", getAdnetworkTag() + ": adRewardListener.onReward Success");
						notifyRewardSuccess();
					}
				}
			};
		}
		return rewardListener;
	}

	/**
	 * Removes the SDK-wide reward listener once one has been created and destroys any held ad,
	 * leaving mAdInterstitial null so isPrepared reports false.
	 */
	private void releaseAd() {
		if (rewardListener != null) {
			AdColony.removeRewardListener();
		}
		if (mAdInterstitial != null) {
			mAdInterstitial.destroy();
		}

		mAdInterstitial = null;
	}

	/**
	 * Returns early while a request is in flight; otherwise it drops the previous ad before
	 * requesting a new one.
	 */
	@Override
	public void preload() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		releaseAd();
		AdColony.requestInterstitial(mZoneId, getInterstitialListener(), null);
	}


	/**
	 * False when no ad is held, when the held ad has expired, or when this worker is already
	 * playing.
	 */
	@Override
	public boolean isPrepared() {
		boolean ret = mAdInterstitial == null ? false : !mAdInterstitial.isExpired() && !isPlayingNow();
		logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), ret));
		return ret;
	}

	@Override
	public void play() {
		logger.debug("adfurikun", getAdnetworkTag() + ": play");
		notifyStart();
		// The reward listener is registered only for reward videos, so interstitial plays never
		// reach the onReward path.
		if (isRewardVideo()) {
			AdColony.setRewardListener(getRewardListener());
		}
		mAdInterstitial.show();
		setPlaying(true);
	}

	@Override
	public boolean isProvideTestMode() {
		return false;
	}
	
	@Override
	public void initWorker() {
		logger.debug("adfurikun", getAdnetworkTag() + ": init");
		mAppId = extras.getString("app_id");
		mZoneId = extras.getString("zone_id");
		mZoneIdList = extras.getStringArray("all_zones");

		AdColonyAppOptions options = new AdColonyAppOptions()
				.setGDPRConsentString(UserInfo.hasUserConsent() ? "1" : "0")
				.setGDPRRequired(true);
		// Falls back to a one-zone list: with all_zones missing or empty and zone_id "z1",
		// configure receives {"z1"}.
		if (mZoneIdList == null || mZoneIdList.length <= 0) {
			AdColony.configure(activity, options, mAppId, new String[]{mZoneId});
		} else {
			AdColony.configure(activity, options, mAppId, mZoneIdList);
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
		releaseAd();
	}

	@Override
	public boolean isEnable() {
		return isSdkAvailable(ADNETWORK_KEY, "com.adcolony.sdk.AdColony");
	}

}
