/*
 * onCreate sets the context first, since AppConfig and the online config loader read through
 * AppContextHolder, and registers the foreground tracker before any activity starts. It then
 * initialises the channel, records the launch, starts the online-time reporter and begins a config
 * load with state reporting on. appType is protected and static so a subclass can change what
 * getAppType returns.
 */
package com.common.common;

import android.app.Application;

import app.analytics.OnlineTimeReporter;
import app.onlineconfig.OnlineConfigManager;

import com.common.common.act.v2.ForegroundTracker;
import com.common.common.utils.AppLaunchTracker;
import com.common.common.utils.ChannelUtil;

/**
 * The SDK's start: the application named in the manifest. A game's application sets its type.
 */
public class UserApp extends Application {
    protected static String appType = AppType.C_GAME_APP;

    public static String getAppType() {
        return appType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before loadConfig, because AppConfig.get looks up the meta-data through
        // AppContextHolder.getContext.
        AppContextHolder.setContext(this);
        registerActivityLifecycleCallbacks(ForegroundTracker.getInstance());
        ChannelUtil.getInstance().init(this);
        AppLaunchTracker.getInstance().recordLaunch(this);
        new OnlineTimeReporter().init(this);
        OnlineConfigManager.getInstance().loadConfig(true);
    }
}
