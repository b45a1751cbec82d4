package com.xk.qreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the app under Robolectric as Android would: the application, then the launcher activity
 * of the manifest (or, given -Dstart.link=qmread://..., the activity that takes that link), lets
 * the loopers and schedulers run until idle, follows every activity that comes up, and prints
 * each one and the visible text of the top screen. The backend replacement (stubs/backend) runs
 * for it. Run by scripts/start.sh; not one of the tests (surefire runs it only when asked).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String link = System.getProperty("start.link", "");
            Intent intent = firstIntent(app, link);
            Activity top = null;
            for (int i = 0; intent != null && i < 20; i++) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                        : info != null ? info.activityInfo.name : null;
                if (name == null) {
                    System.out.println("no activity takes " + intent);
                    break;
                }
                System.out.println("activity: " + name + (intent.getData() != null ? " " + intent.getData() : ""));
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                top = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (top != null) {
                System.out.println("screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
                List<String> texts = new ArrayList<>();
                collect(top.getWindow().getDecorView(), texts);
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.getWindow() != null) {
                        collect(dialog.getWindow().getDecorView(), texts);
                    }
                }
                for (String text : texts) {
                    System.out.println("  " + text);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The launcher activity of the manifest, or the activity that takes the link; a link no
     * activity declares goes to the launcher as its data, where the app's schema parser reads it.
     */
    private static Intent firstIntent(Application app, String link) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (launchers.isEmpty()) {
            return null;
        }
        launcher.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name);
        if (TextUtils.isEmpty(link)) {
            return launcher;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        if (app.getPackageManager().resolveActivity(view, 0) != null) {
            return view;
        }
        return launcher.setData(Uri.parse(link));
    }

    /**
     * Runs the main looper, moving its clock on, while the background schedulers work.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
