/*
 * Package-private callback set shared by the driver listeners, generic over the MovieData subtype,
 * with a no-argument onPrepareSuccess.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

interface AdfurikunMovieObjectListener<T extends MovieData> {

    void onPrepareSuccess();

    void onStartPlaying(T movieData);

    void onFinishedPlaying(T movieData);

    void onFailedPlaying(T movieData);

    void onAdClose(T movieData);


}
