/*
 * Public callback set for movie ads, generic over the MovieData subtype; here onPrepareSuccess
 * receives the app ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieListener<T extends MovieData> {

    void onPrepareSuccess(String appID); // 動画の再生準備が完了した時

    void onStartPlaying(T movieData); // 動画再生がスタートした時

    void onFinishedPlaying(T movieData); // 動画を最後まで再生できた時

    void onFailedPlaying(T movieData); // 動画再生に失敗した時

    void onAdClose(T movieData); // 動画広告が閉じられた時


}
