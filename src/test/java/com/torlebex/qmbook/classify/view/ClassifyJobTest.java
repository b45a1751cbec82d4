/*
 * Opens category screens the way the app's routes and links do, against a local BackendServer, and
 * checks what they list. The helpers share one waiting scheme: await polls a supplier, pumping the
 * main looper and real time between tries. The view searches first lay the tree out at a fixed
 * size, since nothing here is drawn. Book lists are read straight from the adapters of the
 * fragments that hold them. A helper returns null while nothing has loaded yet, which keeps await
 * trying.
 */
package com.torlebex.qmbook.classify.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmbook.search.view.ClassifyBookListActivity;
import com.torlebex.qmbook.search.view.TagBookListActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import unnamed.LinkNavigator;
import unnamed.RouteBuilder;

/**
 * Categories as their link opens them: the boys' categories come from the backend, and a tap on
 * one lists its books.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test, so the first tap is not dropped for coming soon after a tap
        // from an earlier test.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tries up to 100 times, sleeping 50 ms and idling the looper 100 ms between tries: about 5 s
     * of real time and 10 s of looper time. The first non-null value is returned. After the last
     * try one more call decides, so a null result means the value never came.
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found.get();
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920 before searching, so list rows exist
     * as views to be found.
     */
    static View findText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    /**
     * Searches depth-first in child order and returns the first visible TextView whose text equals
     * the string exactly. Only the view's own visibility is checked, so a match inside a hidden
     * parent still counts.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the data of the first CategoryChanelAllFragment whose adapter has rows; null for a
     * missing or empty adapter keeps await polling until the list loads.
     */
    static List<BookStoreBookEntity> books(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryChanelAllFragment && ((CategoryChanelAllFragment) fragment).adapter != null
                    && !((CategoryChanelAllFragment) fragment).adapter.getData().isEmpty()) {
                return ((CategoryChanelAllFragment) fragment).adapter.getData();
            }
        }
        return null;
    }

    @Test
    public void categoryTappedListsItsBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/all-classify").putString("INTENT_TAB_TYPE", "boy").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();

        // 悬疑推理 is the category of the boys' sample book 100001.
        View category = await(() -> findText(classify, "悬疑推理"));
        assertNotNull("category shown", category);
        // The text view is not what takes the click, so the walk climbs its parents to the first
        // view with a click listener.
        while (!category.hasOnClickListeners()) {
            category = (View) category.getParent();
        }
        // A second of looper time runs before the tap, letting pending main-thread work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        category.performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertNotNull(list);
        assertEquals(ClassifyBookListActivity.class.getName(), list.getComponent().getClassName());

        ClassifyBookListActivity books = Robolectric.buildActivity(ClassifyBookListActivity.class, list).setup().get();
        List<BookStoreBookEntity> shown = await(() -> books(books));
        assertNotNull("books listed", shown);
        assertTrue(shown.size() >= 1);
        // The first listed book must be the sample 100001, the one filed under this category.
        assertEquals("100001", shown.get(0).getId());
    }

    /**
     * Searches fragments depth-first, looking into each fragment's children before its later
     * siblings, so a ClassifyFragment nested inside another fragment is found too.
     */
    static ClassifyFragment classifyFragment(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof ClassifyFragment) {
                return (ClassifyFragment) fragment;
            }
            ClassifyFragment found = classifyFragment(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void categoriesThatArriveAfterAPageBuiltWithoutDataAreShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/all-classify").putString("INTENT_TAB_TYPE", "boy").start();
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertNotNull("category shown", await(() -> findText(classify, "悬疑推理")));

        ClassifyFragment fragment = classifyFragment(classify.getSupportFragmentManager().getFragments());
        // A second CategoryAllView is built from the live fragment's tab type and source after the
        // categories have loaded, to check that a page created later still shows them.
        CategoryAllView page = new CategoryAllView(fragment, fragment.tabType, fragment.source, null);
        page.refresh(1);
        // This page is never attached to the window, so each try measures and lays it out by hand
        // before searching it.
        View category = await(() -> {
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 1920);
            return find(page, "悬疑推理");
        });
        assertNotNull("the page built without data shows the loaded categories", category);
    }

    @Test
    public void categoryAndTagListsOpenedByLinkListTheirBooks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The category's link leaves over, words and sort at "-99", any.
        LinkNavigator.create(host, false, false)
                .handle("freereader://bookstore_classify_list?param={\"id\":\"1\",\"title\":\"悬疑推理\"}");
        // The link's param JSON gives the category id and title, and the intent the navigator
        // starts builds the list screen.
        ClassifyBookListActivity category = Robolectric.buildActivity(ClassifyBookListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        List<BookStoreBookEntity> shown = await(() -> books(category));
        assertNotNull("category's books listed", shown);
        assertEquals("100001", shown.get(0).getId());

        // A tag's id is its name, as the store's hot tags give it.
        LinkNavigator.create(host, false, false)
                .handle("freereader://bookstore_tag_list?param={\"id\":\"太空\",\"title\":\"太空\"}");
        TagBookListActivity tag = Robolectric.buildActivity(TagBookListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shown = await(() -> books(tag));
        assertNotNull("tag's books listed", shown);
        // Exactly one book carries this tag, so the size is checked as well as the id.
        assertEquals(1, shown.size());
        assertEquals("100002", shown.get(0).getId());
    }

    /**
     * Unlike books, this returns the adapter's data even when it is empty, leaving the caller to
     * decide whether empty means still loading or no match.
     */
    static List<BookStoreBookEntity> allBooks(ClassifyAllBooksActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClassifyAllBooksFragment && ((ClassifyAllBooksFragment) fragment).adapter != null) {
                return ((ClassifyAllBooksFragment) fragment).adapter.getData();
            }
        }
        return null;
    }

    @Test
    public void allBooksOfACategoryFollowTheFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 科幻 (the second category the sample books name) holds 100002, still running.
        IntentBookCategory category = new IntentBookCategory();
        category.setId("2");
        category.setTitle("科幻");
        new RouteBuilder(app, "qmread://book/all-books").putObject("INTENT_BOOK_MODULE_DATA", category).start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ClassifyAllBooksActivity.class.getName(), intent.getComponent().getClassName());
        ClassifyAllBooksActivity all = Robolectric.buildActivity(ClassifyAllBooksActivity.class, intent).setup().get();
        // Here an empty list still means loading, so the supplier turns it into null to keep await
        // going.
        List<BookStoreBookEntity> shown = await(() -> allBooks(all) != null && !allBooks(all).isEmpty() ? allBooks(all) : null);
        assertNotNull("books listed", shown);
        assertEquals("100002", shown.get(0).getId());

        // The "over" row's tags: 全部, 连载, 完结.
        View finished = await(() -> {
            for (Fragment fragment : all.getSupportFragmentManager().getFragments()) {
                // filterLayouts maps a filter row's key to its layout; the over row is searched
                // for its finished tag only once both exist.
                if (fragment instanceof ClassifyAllBooksFragment && ((ClassifyAllBooksFragment) fragment).filterLayouts != null
                        && ((ClassifyAllBooksFragment) fragment).filterLayouts.get("over") != null) {
                    return find(((ClassifyAllBooksFragment) fragment).filterLayouts.get("over"), "完结");
                }
            }
            return null;
        });
        assertNotNull("filter shown", finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        finished.performClick();
        // An empty result cannot be awaited as a non-null value, so the test pumps a fixed 20
        // rounds, about 1 s of real time and 2 s of looper time, before reading the list.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("no finished book in 科幻", allBooks(all).isEmpty());
    }
}
