package net.nend.android;

/** Stand-in for the nend SDK's media view listener, which can't be had here. */
public interface NendAdNativeMediaViewListener {

    void onStartPlay(NendAdNativeMediaView view);

    void onStopPlay(NendAdNativeMediaView view);

    void onCompletePlay(NendAdNativeMediaView view);

    void onOpenFullScreen(NendAdNativeMediaView view);

    void onCloseFullScreen(NendAdNativeMediaView view);

    void onError(int errorCode, String errorMessage);
}
