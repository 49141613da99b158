package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * ネイティブ動画広告ロードイベントリスナ
 */
@SuppressWarnings("UnusedParameters")
public interface AdfurikunNativeAdLoadListener {

    /**
     * ロード成功
     * @param adInfo 広告情報
     * @param appId アプリケーションID
     */
    void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo adInfo, String appId);

    /**
     * ロード失敗
     * @param error エラー
     * @param appId アプリケーションID
     */
    void onNativeAdLoadError(AdfurikunMovieError error, String appId);
}
