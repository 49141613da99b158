/*
 * Drives NetworkReceiver.onReceive with a series of active networks and one broadcast each. It
 * checks that the listener hears only changes of connectedness, not changes of network type.
 */
package com.veltanex.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void reportsOnlyWhenTheConnectedStateFlips() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<NetworkReceiver.NetworkType> changes = new ArrayList<>();
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.setListener(changes::add);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // Each entry sets the active network before one broadcast, and a negative type sets no
        // active network at all. Wifi, wifi, mobile, none yields only WIFI then NONE. The repeated
        // wifi keeps the same state, and mobile is still connected, so neither is reported.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        for (int type : types) {
            shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            receiver.onReceive(app, intent);
        }
        assertEquals(asList(NetworkReceiver.NetworkType.WIFI, NetworkReceiver.NetworkType.NONE), changes);
    }
}
