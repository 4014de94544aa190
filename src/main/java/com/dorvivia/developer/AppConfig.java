/*
 * Holds the configuration passed to ApplicationInitializer.init; DEFAULT is its shared instance.
 */
package com.dorvivia.developer;

/**
 * 应用的配置，ApplicationInitializer.init 时传入
 */
public final class AppConfig {
    public static final AppConfig DEFAULT = new AppConfig();
}
