/*
 * Callbacks that VideoAdView fires for start, pause, resume, skip, replay, finish and close, for
 * failures by ErrorType, for clicks by ClickEvent, for sound toggles, and on each progress tick.
 */
package com.ad.overlay;

public interface AdViewListener {
    void onPrepared();
    void onStart();
    void onPause();
    void onResume();
    void onSkip();
    void onReplay();
    void onFinish(boolean playing);
    void onClose(boolean complete);
    void onFailure(VideoAdView.ErrorType type, String message);
    void onClicked(VideoAdView.ClickEvent type);
    void onSoundChange(boolean on);
    void onChangedPlayTime(int duration, int playTime);
}
