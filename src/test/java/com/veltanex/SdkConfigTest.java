/*
 * Checks SdkConfig's version code and its blocked-device list. It waits for DeviceUtils to deliver
 * advertising info, then adds ids and checks that only the device's own advertising id makes
 * isBlocked true.
 */
package com.veltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ad.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Loopers;

/**
 * In the sandbox of VeltaNexErrorsTest (the extra instrumented package), so that the device it
 * blocks stays out of the other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.veltanex")
public class SdkConfigTest {

    @Test
    public void versionCodeAndBlockedIds() {
        assertEquals(10901, SdkConfig.getVersionCode());

        final AtomicBoolean fetched = new AtomicBoolean();
        // The callback only flags that the fetch answered. getAdvertisingId is read after the
        // wait, so the final check compares against the id that is available once the fetch is
        // done.
        DeviceUtils.fetchAdvertisingInfo(RuntimeEnvironment.getApplication(), (id, limited) -> fetched.set(true));
        Loopers.waitUntil(fetched::get);
        SdkConfig.addBlockedId("another-device");
        assertFalse(SdkConfig.isBlocked());
        SdkConfig.addBlockedId(SdkConfig.getAdvertisingId());
        assertTrue(SdkConfig.isBlocked());
    }
}
