package com.veltanex.view;

import com.ad.util.CommonUtils;
import com.veltanex.AdAvailability;
import com.veltanex.AdSession;
import com.veltanex.AdSession.AdState;
import com.veltanex.VeltaNexManager;
import com.veltanex.cache.AdData;
import com.veltanex.cache.AdType;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.logger.AdLogger;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutHorizontal;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutVertical;

/**
 * Manages the ad playback session.
 */
public class AdSessionManager {

    /**
     * idle is true when no session is held or paused, and isSessionExpired always reports an idle
     * manager as expired.
     */
    private boolean idle;
    private AdHolder currentAd;
    private VeltaNexAdListener listener;
    private AdPlaybackState playbackState;

    /**
     * Shared by all instances; 30000 ms is 30 seconds.
     */
    private static long sessionTimeout = 30000L;
    private long pausedAt = 0L;

    /**
     * Creates a new in idle state.
     */
    public AdSessionManager() {
        idle = true;
        playbackState = new AdPlaybackState();
    }

    /**
     * @return the current AdHolder instance.
     */
    public AdHolder getAdHolder() {
        return currentAd;
    }

    /**
     * @return the external ad listener.
     */
    public VeltaNexAdListener getListener() {
        return listener;
    }

    /**
     * Clears the set ad listener.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * @return {@code true} if current session is expired.
     */
    public boolean isSessionExpired() {
        if (!idle) {
            // expired once sessionTimeout has passed since the pause
            return (System.currentTimeMillis() > pausedAt + sessionTimeout);
        }
        return true;
    }

    /**
     * Check required finish event before next AdView.
     *
     * @return {@code true} if the current ad is finished or has a play time.
     */
    public boolean isCompleted() {
        // This is also true when the state is not FINISH but a play time is kept, so a non-zero
        // play time alone counts as complete.
        return ((AdState.AD_FINISH == playbackState.getState()) || (getPlayTime() > 0));
    }

    /**
     * Start things up with a new session.
     *
     * @param zoneId   the zone to play
     * @param ad       the valid AdData
     * @param listener the external listener
     * @param vertical the AdView alignment on vertical axis.
     */
    public void startSession(String zoneId, AdData ad, VeltaNexAdListener listener, AdLayoutVertical vertical, AdLayoutHorizontal horizontal) {
        // The layout arguments replace the defaults chosen by the AdHolder constructor. Idle and
        // playback state are left unchanged.
        this.currentAd = new AdHolder(zoneId, ad);
        this.currentAd.setVerticalLayout(vertical);
        this.currentAd.setHorizontalLayout(horizontal);
        this.listener = listener;
    }

    /**
     * Pause the current session.
     */
    public void pauseSession() {
        idle = false;
        // The one-shot event flags and the recorded URLs are kept, so a resumed ad does not
        // report those events again.
        pausedAt = System.currentTimeMillis();
    }

    /**
     * Stop things off after current session.
     */
    public void endSession() {
        idle = true;
        clearListener();
        currentAd = null;

        resetPlayback();
    }

    /**
     * Prepare current ad view to play.
     */
    public boolean prepareAd(String zoneId, AdType adType) {
        // These early returns leave idle unchanged.
        if (!VeltaNexManager.isInitialized()) {
            AdLogger.logNotInitialized(adType, zoneId);
            return false;
        }

        if (!AdSession.canPlay()) {
            AdLogger.logCannotPlay(adType, zoneId);
            return false;
        }

        // set idle flag to false
        boolean isReady = true;
        // idle is cleared before the readiness check and restored only when the ad is not ready.
        idle = false;

        // Check the ad is ready for its type
        if (adType.equals(AdType.REWARD)) {
            isReady = AdAvailability.isRewardReady(zoneId);
        } else if (adType.equals(AdType.INTERSTITIAL)) {
            isReady = AdAvailability.isInterstitialReady(zoneId);
        } else if (adType.equals(AdType.BILL_BOARD)) {
            isReady = AdAvailability.isBillBoardReady(zoneId);
        }

        // Types other than REWARD, INTERSTITIAL and BILL_BOARD never change isReady, so they count
        // as ready.
        if (!isReady) {
            idle = true;
            AdLogger.logNotReady(adType, zoneId);
        }

        return isReady;
    }

    public void resetPlayback() {
        playbackState.reset();
    }

    public void setPlaybackState(AdState state, int playTime, boolean replay) {
        playbackState.setState(state, playTime, replay);
    }

    public int getPlayTime() {
        return playbackState.getPlayTime();
    }

    public boolean isReplay() {
        return playbackState.isReplay();
    }

    public boolean canProceed(AdState state, String url) {
        // START, FINISH and SKIP pass once until reset. CLICK and POINT pass once per distinct
        // url.
        if (AdState.AD_START == state) {
            return playbackState.isStartable();
        } else if (AdState.AD_FINISH == state) {
            return playbackState.isFinishable();
        } else if (AdState.AD_SKIP == state) {
            return playbackState.isSkippable();
        } else if (AdState.AD_CLICK == state) {
            return playbackState.canClick(url);
        } else if ((AdState.AD_POINT == state) && CommonUtils.isNotEmpty(url)) {
            return playbackState.canPoint(url);
        }
        // Every other state reaches this line, as does a POINT with an empty url. recordState
        // never records those, so they always proceed.
        return true;
    }

    /**
     * The conditions here must mirror canProceed, or an event could be allowed twice or blocked
     * forever.
     */
    public void recordState(AdState state, String url) {
        if (AdState.AD_START == state) {
            playbackState.setStartable(false);
        } else if (AdState.AD_FINISH == state) {
            playbackState.setFinishable(false);
        } else if (AdState.AD_SKIP == state) {
            playbackState.setSkippable(false);
        } else if (AdState.AD_CLICK == state) {
            playbackState.addClickedUrl(url);
        } else if ((AdState.AD_POINT == state) && CommonUtils.isNotEmpty(url)) {
            playbackState.addPointUrl(url);
        }
    }

    public AdState getState() {
        return playbackState.getState();
    }
}
