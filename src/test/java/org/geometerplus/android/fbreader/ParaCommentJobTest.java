/*
 * Robolectric tests for paragraph comment bubbles in the reader, run against a backend server
 * started fresh for each test. Setup runs RxJava io and computation work on the calling thread and
 * passes the server's address through a system property; teardown undoes both. Two recursive
 * walkers, find and bubblesRight, search the decor view depth-first, and laidOut gives a screen's
 * tree a fixed size before it is searched. The large-font test changes a shared style option and
 * restores it in a finally block.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.qmbook.comment.view.activity.ParagraphCommentListActivity;
import com.torlebex.qmreader.bookshelf.ui.ShelfScreens;
import com.torlebex.qmreader.reader.ui.ParaBubbleView;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderConfigManager;

/**
 * Paragraph comments in the reader: the open chapter's paragraphs that have comments show a bubble
 * with their count; tapping it opens the paragraph's comment list.
 */
@RunWith(RobolectricTestRunner.class)
public class ParaCommentJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The trampoline scheduler runs each subscribed task synchronously on the test thread, so
        // data loaded "on io" has arrived before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the server take any free port; baseUrl carries the chosen one.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Clearing the property and resetting the plugins keeps later tests in the same JVM from
        // inheriting this server's address or the trampoline handlers.
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Preorder depth-first search that returns the first match. When text is non-null, a view of
     * the right type is cast to TextView without a check, so type must then be a TextView type;
     * contentEquals compares characters, so styled text still matches a plain string.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Measures the tree at exactly 1080 by 1920 and lays it out so list rows exist as child views
     * when find walks the tree.
     */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    @Test
    public void bubbleShowsTheCountAndOpensTheParagraphComments() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        // The first paragraph of the first chapter has two comments in the sample data.
        ParaBubbleView bubble = find(reader.getWindow().getDecorView(), ParaBubbleView.class, null);
        assertNotNull("a bubble on the page", bubble);
        assertEquals(2, bubble.count);

        bubble.performClick();
        // Takes the intent the click started off the shadow's queue, so it is asserted and reused
        // only once.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull(intent);
        ParagraphCommentListActivity list = Robolectric.buildActivity(ParagraphCommentListActivity.class, intent)
                .setup().get();
        // The list comes from the backend, newest first.
        ShelfScreens.await(() -> find(laidOut(list.getWindow().getDecorView()), TextView.class, "开篇就有悬疑味。") != null);
        assertNotNull(find(laidOut(list.getWindow().getDecorView()), TextView.class, "开篇就有悬疑味。"));
        assertNotNull(find(laidOut(list.getWindow().getDecorView()), TextView.class, "渡船绕了两个钟头，这雾写得真浓。"));
    }

    /** The right edge, in the window, of the rightmost bubble under view. */
    private static int bubblesRight(View view) {
        // A result of 0 means no bubble was found, which the assertion rejects. For example, a
        // bubble at x 300 that is 60 wide gives 360, and the maximum is taken over all
        // descendants.
        int right = 0;
        if (view instanceof ParaBubbleView) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            right = at[0] + view.getWidth();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            right = Math.max(right, bubblesRight(((ViewGroup) view).getChildAt(i)));
        }
        return right;
    }

    /** At a large font a commented paragraph's last line fills the text column; its bubble stays on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bubbleStaysOnTheScreenAtLargeFonts() {
        ZLIntegerRangeOption fontSize = ReaderConfigManager.getInstance().getStyleManager().getBaseStyle().FontSizeOption;
        // The option store outlives the test, so the old size is saved here and restored in
        // finally even when the assertion fails.
        int size = fontSize.getValue();
        fontSize.setValue(29);
        try {
            FBReader reader = ReaderScreens.open("100001");
            ReaderScreens.run(10);
            int right = bubblesRight(reader.getWindow().getDecorView());
            // With the w360dp xhdpi qualifier the window is 720 pixels wide, the limit the
            // rightmost bubble edge must stay within.
            assertTrue("bubbles end at " + right, right > 0 && right <= reader.getWindow().getDecorView().getWidth());
        } finally {
            fontSize.setValue(size);
        }
    }

    /** At a first opening the bubbles take the theme of the page shown (the first background). */
    @Test
    public void bubblesOpenInThePagesTheme() {
        FBReader reader = ReaderScreens.open("100001");
        assertEquals(ReaderConfigManager.getInstance().getThemeConfig().getCurrentTheme().getWallPaper().getThemeType(),
                reader.getParaCommentManager().theme);
    }
}
