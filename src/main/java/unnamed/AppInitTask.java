/*
 * Startup task that declares SecondaryStartupTask as its only dependency and, when run, applies
 * the saved eye-care flag and theme background, starts a parameter setup on a background executor,
 * turns off API error upload and a feature switch, sets up the share manager with a fixed config,
 * and installs a global RxJava error handler. All steps share one try block, so an exception in
 * any step skips every step after it, and the empty catch discards it.
 */
package unnamed;

import com.km.social.ShareManager;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmapp.bugly.BuglyParams;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.tools.LogCat;
import com.xk.qreader.R;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

public class AppInitTask extends BaseInitTask {
    private MainApplication application;

    public AppInitTask(MainApplication application) {
        this.application = application;
    }

    @Override
    public List<Class<? extends BaseAppTask>> getDependencies() {
        List dependencies = new ArrayList<>();
        dependencies.add(SecondaryStartupTask.class);
        return dependencies;
    }

    @Override
    public void run() {
        try {
            // The eye-care state is read from the per-device store and pushed into the mode
            // manager before the theme is set, so the first themed screens already see it.
            EyeCareModeManager eyeCareModeManager = EyeCareModeManager.getInstance();
            boolean isEyeProtect = DeviceConfigStore.getInstance().isEyeProtect(application);
            eyeCareModeManager.setEyeCareEnabled(isEyeProtect);
            ThemeManager.setMode(3);
            ThemeManager.getInstance().setBackground(CommonMethod.getBackgroundIndex());


            // The parameter setup runs on the executor so it does not hold up the rest of this
            // startup step.
            CacheKeyGenerator.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    BuglyParams.initParams();
                }
            });

            //关闭接口错误上报
            ApiErrorReporter.setUpLoad(false);

            FeatureSwitch2.setEnabled(false);

            // 初始化分享SDK
            ShareManager.getInstance().init(false, new ShareManager.ShareConfig() {
                @Override
                public String getFileProviderAuthority() {
                    return "com.xk.qreader.fileprovider";
                }

                @Override
                public String getAppId() {
                    return "YOUR_APP_ID";
                }

                @Override
                public String getShareImageUrl() {
                    return "https://cdn.reader.example/images/default_share_image_link.png";
                }

                @Override
                public int getIconResId() {
                    return R.drawable.ic_launcher_round;
                }

                @Override
                public String getWechatAppId() {
                    return "YOUR_WECHAT_APP_ID";
                }
            });

            // RxJava 2 reads this property as the interval in seconds for purging its scheduler
            // thread pools; 3600 means once an hour.
            System.setProperty("rx2.purge-period-seconds", "3600");
            // RxJava passes errors here that could not reach any subscriber; with a handler set
            // they are logged instead of being rethrown on the current thread.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // Errors that are null or carry no message are dropped without logging.
                    if (e == null || e.getMessage() == null) {
                        return;
                    }
                    LogCat.t("GLOBAL_ERROR").e(" --> %s", e.getMessage());
                }
            });
        } catch (Exception e) {

        }
    }
}
