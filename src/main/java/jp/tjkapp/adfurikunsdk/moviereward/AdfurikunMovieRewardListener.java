package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * Reward callbacks, each event carrying MovieRewardData.
 */
public interface AdfurikunMovieRewardListener extends AdfurikunMovieObjectListener<MovieRewardData> {
}
