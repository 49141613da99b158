/*
 * Carries one error category for movie ad callbacks: an enum of failure kinds and a public
 * errorType field that stays null unless the one-argument constructor or setErrorType sets it.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {

    public enum MovieErrorType {
        NO_AD,                          // 広告がありません
        NO_NETWORK,                     // ネットワークに接続できません
        INVALID_APP_ID,                 // appIDが無効です
        API_REQUEST_FAILURE,            // APIリクエストに失敗しました
        NO_SUPPORT_API_VERSION,         // API Versionをサポートしていません
        PLAYER_ITEM_LOAD_FAILURE,       // 動画広告のロードに失敗しました
        PLAYER_ITEM_PLAY_FAILURE,       // 動画広告の再生に失敗しました
        OTHER_ERROR                     // その他のエラーです
    }

    public MovieErrorType errorType = null;

    public AdfurikunMovieError() {
    }

    public AdfurikunMovieError(MovieErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * Lets package code build an empty error and fill in the type afterwards, as
     * AdfurikunMovieNativeAd.notifyLoadError does.
     */
    protected void setErrorType(MovieErrorType errorType) {
        this.errorType = errorType;
    }

}
