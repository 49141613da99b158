package net.nend.android;

/** Stand-in for the nend SDK's video listener, which can't be had here. */
public interface NendAdVideoListener {

    void onLoaded(NendAdVideo video);

    void onFailedToLoad(NendAdVideo video, int errorCode);

    void onFailedToPlay(NendAdVideo video);

    void onShown(NendAdVideo video);

    void onClosed(NendAdVideo video);

    void onStarted(NendAdVideo video);

    void onStopped(NendAdVideo video);

    void onCompleted(NendAdVideo video);

    void onAdClicked(NendAdVideo video);

    void onInformationClicked(NendAdVideo video);
}
