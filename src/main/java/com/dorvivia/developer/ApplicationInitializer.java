/*
 * Keeps the application and its config in static fields for later readers; both stay null until
 * init runs.
 */
package com.dorvivia.developer;

import android.app.Application;

/**
 * 在 Application.onCreate 之前保存应用和它的配置
 */
public final class ApplicationInitializer {
    public static Application application;
    public static AppConfig config;

    public static void init(Application app, AppConfig appConfig) {
        application = app;
        config = appConfig;
    }
}
