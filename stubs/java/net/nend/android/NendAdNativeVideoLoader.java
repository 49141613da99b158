package net.nend.android;

import android.content.Context;

/** Stand-in for the nend SDK's native video loader, which can't be had here: every load is filled. */
public class NendAdNativeVideoLoader {

    public interface Callback {

        void onSuccess(NendAdNativeVideo video);

        void onFailure(int errorCode);
    }

    private final int spotId;

    public NendAdNativeVideoLoader(Context context, int spotId, String apiKey, NendAdNativeVideo.VideoClickOption clickOption) {
        this.spotId = spotId;
    }

    public void loadAd(Callback callback) {
        NendAdVideo.post(() -> callback.onSuccess(new NendAdNativeVideo(spotId)));
    }

    /**
     * Empty here, where nend frees the loader.
     */
    public void releaseLoader() {
    }
}
