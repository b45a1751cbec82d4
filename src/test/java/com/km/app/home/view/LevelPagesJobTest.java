/*
 * Opens the task center and the level pages through their routes and checks the address each web
 * view loads, read through Robolectric's WebView shadow. findText walks a view tree to find the
 * title-bar entry by its text. settle advances the main looper, and loadedUrl repeats that until a
 * load is recorded. Config values and link parameters are put in place before each activity is
 * built.
 */
package com.km.app.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.AppConfigStore;
import unnamed.LinkNavigator;
import unnamed.PageRouter;

/**
 * The task center and the level pages: the task center loads the configured task page; my level,
 * as a qmread:// link opens it, loads its page in its web fragment, and its title bar's "等级说明"
 * opens the level description, which loads its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPagesJobTest {

    /**
     * Depth-first search in child order that returns the first TextView whose characters equal the
     * given text exactly, or null when none match.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle() {
        // Moves the looper clock forward 200 ms. Posts delayed within that window run too, not
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The page a web view loads, waited for: the load is started from a background step. */
    private static String loadedUrl(android.webkit.WebView webView) {
        String loaded = null;
        // At most 100 rounds, each 200 ms of looper time plus 30 ms of real sleep, so roughly
        // three seconds of real waiting before null is returned.
        for (int i = 0; i < 100 && loaded == null; i++) {
            settle();
            loaded = shadowOf(webView).getLastLoadedUrl();
            if (loaded == null) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and keeps polling.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return loaded;
    }

    @Test
    public void taskCenterLoadsTheConfiguredTaskPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The address is saved under task_center_url before routing, so the loaded page can be
        // matched against it.
        AppConfigStore.getInstance().saveConfigString(app, "task_center_url", "https://h5.books.example/welfare-center");
        PageRouter.startTaskCenterActivity(app, "task", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), intent.getComponent().getClassName());

        TaskCenterActivity center = Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
        String loaded = loadedUrl(center.taskCenterFragment.webView.webView);
        // Only the prefix is checked, because the loaded address carries an appended open_push
        // query parameter whose value is not pinned.
        assertTrue(loaded, loaded.startsWith("https://h5.books.example/welfare-center?open_push="));
    }

    @Test
    public void myLevelLoadsItsPageAndOpensTheDescription() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://h5.books.example/my-level";
        // Encoding keeps the page's own "://" and "/" inside a single url query value. handle
        // returning true means the link was taken.
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://main/my-level?url=" + Uri.encode(page)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyLevelActivity.class.getName(), intent.getComponent().getClassName());

        MyLevelActivity level = Robolectric.buildActivity(MyLevelActivity.class, intent).setup().get();
        settle();
        // The preceding settle lets the fragment transaction commit.
        assertTrue(level.innerWebFragment.isAdded());
        // Exact match, so the url parameter is loaded unchanged after decoding.
        assertEquals(page, loadedUrl(level.innerWebFragment.webView.webView));

        // The entry is located by its visible string resource, so it is found whatever the view's
        // id or type.
        View explain = findText(level.getWindow().getDecorView(), level.getString(com.xk.qreader.R.string.user_level_des));
        assertNotNull("title bar offers the level description", explain);
        explain.performClick();
        Intent next = shadowOf(level).getNextStartedActivity();
        assertEquals(LevelDescriptionActivity.class.getName(), next.getComponent().getClassName());

        // The test sets the url extra itself so the description page has an address of its own.
        next.putExtra("url", "https://h5.books.example/level-desc");
        LevelDescriptionActivity desc = Robolectric.buildActivity(LevelDescriptionActivity.class, next).setup().get();
        settle();
        // Only the page's title text, the user_my_level string, is checked here.
        assertNotNull(findText(desc.getWindow().getDecorView(), desc.getString(com.xk.qreader.R.string.user_my_level)));
    }
}
