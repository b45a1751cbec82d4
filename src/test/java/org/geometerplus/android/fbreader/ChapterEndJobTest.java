package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torlebex.qmbook.bs_reader.view.ChapterEndView;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmuser.UserSignIn;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The chapter-end row in the reader: with the book's config and the chapter-end data from the
 * backend, the chapter's last page shows the chapter comment button with the chapter's comment
 * count, and a tap on it opens the chapter's comments; on a chapter with none yet, a signed-out
 * reader is asked to sign in before writing one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterEndJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theChapterEndShowsTheCommentCountAndOpensTheChapterComments() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        ChapterEndView end = (ChapterEndView) UserSignIn.find(reader.getWindow().getDecorView(),
                v -> v instanceof ChapterEndView);
        assertNotNull("the chapter-end row on the chapter's last page", end);
        assertEquals("1000010001", end.getChapterId());
        // The first chapter has one chapter comment in the sample comments.
        assertEquals(View.VISIBLE, end.commentView.getVisibility());
        assertEquals("章评 (1条)", end.commentView.getText().toString());

        ReaderScreens.tap(end.commentView);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the chapter's comments open", intent);
        assertEquals("com.torlebex.qmbook.comment.view.activity.ChapterCommentListActivity",
                intent.getComponent().getClassName());
        IntentReaderComment data = intent.getParcelableExtra("INTENT_READER_COMMENT_DATA");
        assertEquals("100001", data.getBookId());
        assertEquals("1000010001", data.getChapterId());
    }

    @Test
    public void aChapterWithoutCommentsAsksASignedOutReaderToSignInFirst() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        // The second chapter (its data came with the first's) has no comments yet.
        String second = reader.getChapters().get(2).getChapterId();
        ChapterEndView end = (ChapterEndView) reader.getBsReaderPresenter().getChapterEndView(second, -1);
        assertEquals("写章评", end.commentView.getText().toString());

        ReaderScreens.tap(end.commentView);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the login page opens", intent);
        assertEquals("登录后发表评论", intent.getStringExtra("EXTRA_KEY_ONE_CLICK_LOGIN_TIP"));
        assertNull("no comment page before signing in", shadowOf(reader).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w320dp-h260dp")
    public void turningIntoTheThirdChapterAsksForTheBooksEvaluation() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);
        // The prompt stays away in immersive reading (status bar hidden, the default).
        ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.setValue(true);

        // On a low screen the chapters take several pages; the config names the third chapter for
        // the prompt, which comes on a page of it that is not its last.
        for (int i = 0; i < 12 && reader.getCurrentChapterIndex() < 3; i++) {
            reader.runAction("nextPage");
            ReaderScreens.run(20);
        }
        assertEquals(3, reader.getCurrentChapterIndex());
        Intent intent = shadowOf(reader).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().endsWith("BookReadingEvalActivity")) {
            intent = shadowOf(reader).getNextStartedActivity();
        }
        assertNotNull("the book's evaluation opens", intent);
    }
}
