package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings: the asset config.properties, read once through CoreManager's application
 * (on first use after the host has handed over its activity).
 */
public final class ConfigVigame {
    private static final String TAG = "ConfigVigame";
    private static final String SETTINGS_ASSET = "config.properties";
    private static ConfigVigame instance;

    private Properties settings;

    private ConfigVigame() {
    }

    /**
     * The instance, with the settings read if the application is known and nobody read them yet.
     */
    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        instance.settings();
        return instance;
    }

    /**
     * The setting's value, trimmed; "" when it is missing.
     */
    public String getValue(String key) {
        String value = settings().getProperty(key);
        return value == null ? "" : value.trim();
    }

    /**
     * True only for a setting whose value is "true" (any case).
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    public boolean isBlackFirst() {
        return getBoolean("blackFirst");
    }

    /** Class name of the game's opening activity. */
    public String getGameOpenActivity() {
        return getValue("gameOpenActivity");
    }

    /**
     * The game's own splash placeholder: a plain full-size view, black when black is asked for,
     * else white.
     */
    public View createSplashView(Context context, boolean black) {
        View view = new View(context);
        view.setBackgroundColor(black ? Color.BLACK : Color.WHITE);
        return view;
    }

    /**
     * Full screen for the activity's window: status and navigation bars hidden (a swipe shows
     * them for a moment).
     */
    @SuppressWarnings("deprecation")
    public void setFullScreen(Activity activity) {
        if (activity == null) {
            LogUtil.e(TAG, "setFullScreen without an activity");
            return;
        }
        Window window = activity.getWindow();
        WindowInsetsController controller = Build.VERSION.SDK_INT >= 30 ? window.getInsetsController() : null;
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        LogUtil.i(TAG, "setFullScreen " + activity.getClass().getName());
    }

    private synchronized Properties settings() {
        if (settings == null) {
            Context context = CoreManager.getInstance().getApplication();
            if (context == null) {
                LogUtil.e(TAG, "settings asked for before the host handed over its activity");
                return new Properties();
            }
            Properties loaded = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                LogUtil.i(TAG, "settings read: " + loaded.size() + " keys");
            } catch (IOException e) {
                LogUtil.e(TAG, "settings asset " + SETTINGS_ASSET + " unreadable", e);
            }
            settings = loaded;
        }
        return settings;
    }
}
