/*
 * Checks that the Robolectric application is a UserApp and that starting it stores itself in
 * AppContextHolder and registers providers with ServiceLocator: a DeviceInfoImpl for
 * DeviceInfoProvider and the UmpHelper singleton for GDPRProvider.
 */
package com.common.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.consent.UmpHelper;
import app.device.DeviceInfoImpl;
import app.provider.ServiceLocator;

import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.privacy.GDPRProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAppTest {

    @Test
    public void startHoldsContextAndFindsProviders() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UserApp);
        assertSame(app, AppContextHolder.getContext());
        assertTrue(ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class) instanceof DeviceInfoImpl);
        // assertSame, so the GDPR provider is the very instance that getInstance returns.
        assertSame(UmpHelper.getInstance(), ServiceLocator.getInstance().getProvider(GDPRProvider.class));
    }
}
