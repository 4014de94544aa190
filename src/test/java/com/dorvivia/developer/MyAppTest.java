/*
 * Checks that creating the application from the manifest registers it with ApplicationInitializer,
 * using AppConfig.DEFAULT, and sets up analytics.
 */
package com.dorvivia.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void manifestStartsMyAppWhichStartsAnalytics() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationInitializer.application);
        assertSame(AppConfig.DEFAULT, ApplicationInitializer.config);
        // The analytics classes keep their arguments in static fields, so the key, channel, device
        // type and page mode can be read back here.
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.appkey);
        assertEquals("GP", UMConfigure.channel);
        assertEquals(UMConfigure.DEVICE_TYPE_PHONE, UMConfigure.deviceType);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);
    }
}
