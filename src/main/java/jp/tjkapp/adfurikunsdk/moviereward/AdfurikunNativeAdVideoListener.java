package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * ネイティブ動画再生イベントリスナ
 */
@SuppressWarnings("UnusedParameters")
public interface AdfurikunNativeAdVideoListener {

    /**
     * 再生開始
     * @param appId アプリケーションID
     */
    void onNativeAdViewPlayStart(String appId);

    /**
     * 再生終了
     * @param appId アプリケーションID
     * @param completed 再生完了しているかどうか
     */
    void onNativeAdViewPlayFinish(String appId, Boolean completed);

    /**
     * 再生失敗
     * @param appId アプリケーションID
     * @param error エラー
     */
    void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error);
}
