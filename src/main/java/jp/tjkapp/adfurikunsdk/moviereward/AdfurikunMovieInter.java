/*
 * Interstitial movie ad driver: construction stores the app ID and type code 14, initializes the
 * SDK with the activity and registers the ID as INTERSTITIAL; the listener is forwarded to the
 * base class setter.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieInter extends AdfurikunMovieBase {

    @SuppressWarnings("WeakerAccess")
    public AdfurikunMovieInter(String appId, Activity activity) {
        mAppId = appId;
        mAdType = 14;
        AdfurikunSdk.initialize(activity);
        AdfurikunSdk.addAppId(appId, AdfurikunMovieType.AdType.INTERSTITIAL);
    }

    public void setAdfurikunMovieInterListener(AdfurikunMovieInterListener listener){
        setAdfurikunMovieObjectListener(listener);
    }
}
