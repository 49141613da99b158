/*
 * onPrepareSuccess carries only the app id, while the play callbacks carry the MovieData of the ad
 * being played.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The play events of one app id, from its mediator to the SDK.
 */
interface MovieEventCallback {

    void onPrepareSuccess(String appId);

    void onStartPlaying(MovieData movieData);

    void onFinishedPlaying(MovieData movieData);

    void onFailedPlaying(MovieData movieData);

    void onAdClose(MovieData movieData);
}
