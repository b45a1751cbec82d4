/*
 * Reads the app's own manifest meta-data to find module classes and forwards application lifecycle
 * events to each of them. The constructor calls parseApplicationLikes, which takes every meta-data
 * key whose value equals CONFIG_META_VALUE and uses loadApplicationLike to create an instance of
 * the class that key names. Each dispatch method then loops over the shared applications list, so
 * modules receive events in list order. collectTasks and registerHomeLifecycle read from the same
 * list to gather startup tasks and home-screen lifecycle observers.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmsdk.app.application.IApplicationLike;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序的生命周期，二次分发器
 */
public class ApplicationLikeDispatcher {
    /**
     * Marks a meta-data entry as a module: the entry's name must be a fully qualified class name,
     * and its value must be exactly this string.
     */
    public static final String CONFIG_META_VALUE = "ConfigApplication";
    /**
     * Filled once by the constructor and read by every dispatch method; it is empty when the
     * manifest declares no matching entries.
     */
    public List<IApplicationLike> applications;

    public ApplicationLikeDispatcher(@NonNull Context context) {
        // Parsing runs immediately, so a missing or invalid module class makes construction throw
        // instead of failing later during dispatch.
        this.applications = parseApplicationLikes(context);
    }

    public void onColdStart() {
        for (IApplicationLike config : this.applications) {
            config.onColdStart();
        }
    }

    public void onHotStart() {
        for (IApplicationLike config : this.applications) {
            config.onHotStart();
        }
    }

    public void onNormalOpen() {
        for (IApplicationLike config : this.applications) {
            config.onNormalOpen();
        }
    }

    public void onBackToFront(long switchTime) {
        // The log line is written before any module is notified, and switchTime is passed on to
        // every module unchanged.
        LogBuilder.module("app")
                  .tag("前后台切换")
                  .info()
                  .log("进入前台:" + switchTime);
        for (IApplicationLike config : this.applications) {
            config.onBackToFront(switchTime);
        }
    }

    public void onFrontToBack() {
        LogBuilder.module("app")
                  .tag("前后台切换")
                  .info()
                  .log("进入后台");
        for (IApplicationLike config : this.applications) {
            config.onFrontToBack();
        }

    }

    public void onCreate(@NonNull Application application) {
        for (IApplicationLike config : this.applications) {
            config.onCreate(application);
        }
    }

    public void onUpdateVersion(int currentVersion, int oldVersion) {
        for (IApplicationLike config : this.applications) {
            config.onUpdateVersion(currentVersion, oldVersion);
        }
    }

    public void onNewInstalled(int currentVersion) {
        for (IApplicationLike config : this.applications) {
            config.onNewInstalled(currentVersion);
        }
    }

    public void onTerminate(@NonNull Application application) {
        for (IApplicationLike config : this.applications) {
            config.onTerminate(application);
        }
    }

    /**
     * 收集所有模块提供的任务并添加到 appEnv
     */
    public void collectTasks(AppEnv appEnv) {
        // Tasks are added grouped by module, then in each module's own list order; nothing here
        // removes duplicates.
        for (IApplicationLike config : this.applications) {
            List<? extends AppTask> tasks = config.getTasks();
            // A module may return null or an empty list to contribute no tasks.
            if (tasks != null && tasks.size() > 0) {
                for (AppTask task : tasks) {
                    appEnv.addTask(task);
                }
            }
        }
    }


    public List<IApplicationLike> parseApplicationLikes(Context context) {
        List<IApplicationLike> result = new ArrayList();

        try {
            // GET_META_DATA is required; without it metaData stays null and no modules would be
            // found.
            ApplicationInfo applicationInfo = context.getPackageManager()
                                       .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data yields an empty list, and every dispatch call then does
            // nothing.
            if (applicationInfo.metaData != null) {
                Iterator iterator = applicationInfo.metaData.keySet()
                                              .iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // The comparison starts from the constant, so null or non-string values simply
                    // fail to match instead of throwing.
                    if (CONFIG_META_VALUE.equals(applicationInfo.metaData.get(key))) {

                        // If any module fails to load, the exception propagates and ends the whole
                        // parse, so no partial list is returned.
                        result.add(loadApplicationLike(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException unknownHostException) {
            // The checked lookup failure for the app's own package is rethrown as an unchecked
            // exception.
            throw new RuntimeException("Unable to find metadata to parse ConfigModule",
                    unknownHostException);
        }

        return result;
    }


    /**
     * Resolves and instantiates a module in three steps, and each step fails with its own message:
     * an unknown class name gives IllegalArgumentException, a class without an accessible
     * no-argument constructor gives RuntimeException, and an object that is not an
     * IApplicationLike also gives RuntimeException.
     */
    public static IApplicationLike loadApplicationLike(String className) {
        Class out;
        try {
            out = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find ConfigModule implementation", e);
        }

        Object module;
        try {
            // Class.newInstance calls the public no-argument constructor, so every module class
            // must declare one.
            module = out.newInstance();
        } catch (InstantiationException ex) {
            throw new RuntimeException(
                    "Unable to instantiate ConfigModule implementation for " + out, ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(
                    "Unable to instantiate ConfigModule implementation for " + out, ex);
        }

        if (!(module instanceof IApplicationLike)) {
            throw new RuntimeException("Expected instanceof ConfigModule, but found: " + module);
        } else {
            return (IApplicationLike) module;
        }
    }

    /**
     * 将各模块提供的首页生命周期观察者注册到 activity
     */
    public void registerHomeLifecycle(FragmentActivity activity) {
        for (IApplicationLike config : this.applications) {
            // Modules that return null for the home lifecycle are skipped.
            LifecycleObserver observer = config.getHomeLifecycle();
            if (observer != null) {
                activity.getLifecycle()
                        .addObserver(observer);
            }

        }

    }


}
