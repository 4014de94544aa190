// Stand-in for the Umeng SDK (com.umeng.analytics), which no registry here serves: it keeps and
// logs the page collection mode and sends nothing anywhere.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.i("MobclickAgent", "page collection mode " + mode);
    }
}
