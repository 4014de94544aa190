package com.dorvivia.developer;

import android.app.Application;

/**
 * 应用的基类 Application
 */
public class BaseApplication extends Application {
}
