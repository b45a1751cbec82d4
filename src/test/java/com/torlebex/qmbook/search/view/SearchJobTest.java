/*
 * Drives the search screen end to end against a local BackendServer. Each test starts the screen
 * through BookNavigator, builds the started SearchActivity with Robolectric, types into the search
 * box and polls the main looper until the result, empty-result, history or suggestion views hold
 * data. setUp sends RxJava io and computation work to the trampoline scheduler, resets the tap
 * clock and publishes the server's base URL under the qreader.server system property. tearDown
 * stops the server and resets both Rx plugin sets. The history checks read and write through
 * SearchRepository directly, outside the screen.
 */
package com.torlebex.qmbook.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchAssociateEntity;
import com.torlebex.qmbook.search.model.entity.SearchResultBookEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.BookNavigator;
import unnamed.SearchRepository;

/**
 * Search as the store's search box opens it: a word typed and searched brings the backend's
 * books for it and goes into the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // With trampoline handlers, io and computation work runs synchronously on the subscribing
        // thread, so results arrive without waiting on Rx worker threads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting the plugins removes the trampoline handlers, so later test classes get the
        // default schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void searchingAWordShowsItsBooksAndKeepsTheWord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.startSearchActivity(app);
        // The navigator only starts an intent, which Robolectric records; the test reads it back
        // and builds the activity from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Drains the main-looper work posted during setup before the box is used.
        shadowOf(Looper.getMainLooper()).idle();

        EditText editor = search.findViewById(R.id.search_text);
        editor.setText("灯塔");
        search.findViewById(R.id.search_tv).performClick();
        // Polls at most 300 rounds, each advancing the main looper 50 ms and sleeping 20 ms of
        // real time for the server's reply: about 6 s real and 15 s of looper time at most. Every
        // link of the chain is null-checked because the result view and its book item may not
        // exist yet.
        for (int i = 0; i < 300 && (search.resultView == null || search.resultView.bookItem == null
                || search.resultView.bookItem.getData() == null || search.resultView.bookItem.getData().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertNotNull(search.resultView);
        List<SearchResultBookEntity> books = search.resultView.bookItem.getData();
        assertFalse(books.isEmpty());
        // The server's first hit for this word is the book with id 100001.
        assertEquals("100001", books.get(0).getId());
        // The word is read back from the stored history; blockingFirst waits for the repository's
        // first emission.
        assertTrue(new SearchRepository().getSearchHistory().blockingFirst().contains("灯塔"));
    }

    @Test
    public void aWordNoBookHasShowsNoResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.startSearchActivity(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) search.findViewById(R.id.search_text)).setText("无此书名");
        search.findViewById(R.id.search_tv).performClick();
        // The empty-result LiveData stays null until the search has answered, so its first value
        // ends the wait.
        for (int i = 0; i < 300 && (search.resultView == null
                || search.resultView.searchViewModel.getEmptyResultData().getValue() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertNotNull(search.resultView);
        // An empty-string value marks "no results" here, and the result LiveData must remain
        // unset.
        assertEquals("", search.resultView.searchViewModel.getEmptyResultData().getValue());
        assertNull(search.resultView.searchViewModel.getSearchResultData().getValue());
    }

    @Test
    public void homeShowsTheWordsSearchedBeforeAndTheHotWords() {
        // Seeds the history before the screen opens, blocking until the write emits.
        new SearchRepository().addSearchHistory("灯塔").blockingFirst();
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.startSearchActivity(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // DatabaseWorker.finish runs before the looper is idled, the same pair the loop below
        // repeats.
        unnamed.DatabaseWorker.finish();
        shadowOf(Looper.getMainLooper()).idle();

        SearchHomeView home = search.homeView;
        // The home view's load status layout must report 2 once its data is in.
        assertEquals(2, home.getLoadStatusLayout().getLoadStatus());
        // The seeded word is expected as the last entry of the history row.
        assertEquals("灯塔", home.historyItem.words.get(home.historyItem.words.size() - 1).getTitle());
        assertTrue(new SearchRepository().getSearchHistory().blockingFirst().contains("灯塔"));
        // The hot words are the categories; the box's hint, the best rated title, is searched
        // when the box is left empty.
        assertEquals("悬疑推理", home.hotWordItem.words.get(0).getTitle());
        assertEquals("青瓷记", search.titleBar.getEditorHint());
        search.findViewById(R.id.search_tv).performClick();
        // The search goes through the database worker more than once before its books show.
        for (int i = 0; i < 10 && search.resultView.bookItem.getData().isEmpty(); i++) {
            unnamed.DatabaseWorker.finish();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first hit is 100003, the book whose title is the hint checked above.
        assertEquals("100003", search.resultView.bookItem.getData().get(0).getId());
    }

    @Test
    public void typingPartOfATitleSuggestsTheBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.startSearchActivity(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) search.findViewById(R.id.search_text)).setText("雾港");
        List<SearchAssociateEntity> words = null;
        // Nothing is clicked, so setting the text alone must bring suggestions. Each of up to 100
        // rounds sleeps 50 ms and advances the looper 150 ms. The think view and its adapter are
        // null-checked because they may appear late.
        for (int i = 0; i < 100 && (words == null || words.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (search.thinkView != null && search.thinkView.resultAdapter != null) {
                words = search.thinkView.resultAdapter.getEntities();
            }
        }
        assertNotNull(words);
        assertFalse(words.isEmpty());
        // The first suggestion carries the full original title that contains the typed part.
        assertEquals("雾港灯塔", words.get(0).getOriginal_title());

        // The suggestion shows, and a tap on it searches for the book.
        android.view.View row = search.thinkView.resultRecycler.getChildAt(0);
        // isShown requires the row and all its parents to be visible, not merely bound.
        assertTrue(row.isShown());
        // The tap clock is reset again right before this tap, as setUp did before the test's first
        // one.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        row.performClick();
        for (int i = 0; i < 100 && (search.resultView == null || search.resultView.bookItem == null
                || search.resultView.bookItem.getData() == null || search.resultView.bookItem.getData().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Tapping the suggestion runs a search, whose first hit is the same book a search for 灯塔
        // returns.
        assertEquals("100001", search.resultView.bookItem.getData().get(0).getId());
    }
}
