// Stand-in for the Umeng SDK (com.umeng.commonsdk), which no registry here serves: it keeps and
// logs what it is given and sends nothing anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appkey;
    public static String channel;
    public static int deviceType;

    public static void init(Context context, String appkey, String channel, int deviceType,
                            String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType="
                + (deviceType == DEVICE_TYPE_PHONE ? "PHONE" : deviceType));
    }
}
