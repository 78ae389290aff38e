package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ad.huawei.BannerAdManager;
import com.ad.huawei.HuaweiAdManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.HuaweiGame;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, shared by the example and the tests: the game's activity, declared as the
 * launcher, handed over to the SDK; the SDK's singletons and the stand-ins' test settings back to a
 * fresh start.
 */
public final class Host {
    private Host() {
    }

    public static GameActivity start() {
        try {
            setStatic(HuaweiAdManager.class, "instance", null);
            setStatic(BannerAdManager.class, "bannerState", 0);
            setStatic(ConfigVigame.class, "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        IapClient.envReadyFailureCode = 0;
        IapClient.OWNED_PURCHASES.clear();
        AccountAuthService.silentSignInFailureCode = 0;
        JosAppsClient.initFailureCode = 0;
        PlayersClient.gamePlayerFailureCode = 0;
        PlayersClient.playerExtraInfoFailureCode = 0;
        HuaweiGame.HuaweiGameApi.certificationHasAdault = 1;
        HuaweiGame.HuaweiGameApi.certificationStatusCode = 0;
        AppUpdateClient.updateInfo = null;

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ComponentName name = new ComponentName(activity, GameActivity.class);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(name);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(name, launcher);
        CoreManager.getInstance().setActivity(activity);
        return activity;
    }

    /** Changes one of the SDK's settings (config.properties) for this run. */
    public static void setting(String key, String value) {
        try {
            Field field = ConfigVigame.class.getDeclaredField("settings");
            field.setAccessible(true);
            ((Properties) field.get(ConfigVigame.getInstance())).setProperty(key, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of main-looper time pass. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until done holds (background work such as HTTP may take real time). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a log line of tag contains text. */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
