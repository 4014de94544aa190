/*
 * Runs ApplicationInitializer with AppConfig.DEFAULT before the base onCreate, then initializes
 * the Umeng analytics SDK for phones with automatic page collection.
 */
package com.dorvivia.developer;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApp extends BaseApplication {

    @Override
    public void onCreate() {
        ApplicationInitializer.init(this, AppConfig.DEFAULT);
        super.onCreate();
        String appkey = "YOUR_UMENG_APPKEY";
        UMConfigure.init(this, appkey, "GP", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
