/*
 * Checks SDK-wide state on the shared host. After initialize, the SDK must report itself
 * initialized, and its Adfurikun id must come to equal the device's advertising id. User gender
 * and age must reach the in-house SDK's user attributes. Network 6999's manifest check must pass
 * with the host's meta-data and fail, flagging only meta-data, once veltanex_ad_server_url is
 * gone.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ad.util.DeviceUtils;
import com.veltanex.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunSdkTest extends MediationTestBase {

    @Test
    public void initializesAndForwardsTheUser() {
        AdfurikunSdk.initialize(activity);
        assertTrue(AdfurikunSdk.isInitialize());
        AdfurikunSdk.getAdfurikunIdInternal(true);
        // The id is filled in later, so the test polls the looper until it matches.
        waitFor(() -> DeviceUtils.getAdvertisingId(activity).equals(AdfurikunSdk.getAdfurikunId()));

        AdfurikunSdk.setUserGender(AdfurikunSdk.Gender.FEMALE);
        AdfurikunSdk.setUserAge(30);
        // A negative age is not taken, so the in-house SDK keeps 30.
        AdfurikunSdk.setUserAge(-1);
        // FEMALE is expected as the string "2" in the in-house attributes.
        assertEquals("2", SdkConfig.getUserAttribute().getString("gender"));
        assertEquals("30", SdkConfig.getUserAttribute().getString("age"));
    }

    @Test
    public void manifestCheckNeedsTheInHouseMetaData() {
        AdNetworkChecker checker = AdNetworkChecker.create(activity);
        assertTrue(checker.getAdNetworkInfo("6999").isVerified());

        // The checker made above is expected to see this removal, so it reads the meta-data on
        // each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("veltanex_ad_server_url");
        AdNetworkChecker.AdNetworkInfo info = checker.getAdNetworkInfo("6999");
        assertTrue(info.metaDataMissing);
        assertFalse(info.activityMissing || info.permissionMissing);
        assertFalse(info.isVerified());
    }
}
