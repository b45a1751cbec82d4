package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.author_word.AuthorSaidView;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.UserManager;

/**
 * The author's words (作者说) in the reader: the chapter-end data brings the words the author wrote
 * under a chapter; their card goes onto the foot of the chapter's last page, and a tap on the text
 * opens the words' detail page. The screen is a phone's height, so the card fits under the
 * one-page sample chapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AuthorSaidJobTest {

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
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theChapterEndShowsTheAuthorsWordsAndOpensThem() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        // The first chapter (a page long) has the author's words in the sample comments.
        AuthorSaidView card = (AuthorSaidView) UserSignIn.find(reader.getWindow().getDecorView(),
                v -> v instanceof AuthorSaidView);
        assertNotNull("the author's words on the chapter's end", card);
        assertEquals("1000010001", card.getChapterId());
        assertEquals("写第一章时窗外正起雾，老周的灯就是那晚想到的。", card.contentView.getText().toString());
        assertEquals("林晚舟", card.userName.getText().toString());

        ReaderScreens.tap(card.findViewById(R.id.comment));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the words' detail opens", intent);
        assertEquals(card.entity.getComment_id(), intent.getStringExtra("COMMENT_ID"));
        assertEquals("1000010001", intent.getStringExtra("INTENT_CHAPTER_ID"));
    }

    @Test
    public void aLikeOnTheCardCountsAtTheBackendAndShows() throws Exception {
        UserSignIn.signIn("13800000000");
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);
        AuthorSaidView card = (AuthorSaidView) UserSignIn.find(reader.getWindow().getDecorView(),
                v -> v instanceof AuthorSaidView);
        assertEquals("20", card.likeCountView.getText().toString());

        ReaderScreens.tap(card.findViewById(R.id.comment_like_layout));
        UserSignIn.settleUntil(() -> "21".contentEquals(card.likeCountView.getText()));
        assertEquals("21", card.likeCountView.getText().toString());
        assertTrue(card.entity.isLike());
    }

    @Test
    public void aChapterWithoutTheAuthorsWordsGetsNoCard() {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        // The second chapter's end data came with the first's, with no words of the author.
        String second = reader.getChapters().get(2).getChapterId();
        assertTrue(reader.getBsReaderPresenter().hasAuthorSaid("1000010001"));
        assertFalse(reader.getBsReaderPresenter().hasAuthorSaid(second));
        assertNull(reader.getBsReaderPresenter().getAuthorSaidView(second));
    }

    @Test
    @Config(qualifiers = "w320dp-h560dp")
    public void onALowScreenTheWordsGetAPageAfterTheChaptersLast() {
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        // No room under the chapter's last lines: turning past them shows the card's own page.
        PageFactory pages = reader.getFBReaderApp().getPageFactory();
        for (int i = 0; i < 12 && !pages.getCurrentWrapper().isAuthorSaidPage(); i++) {
            reader.runAction("nextPage");
            ReaderScreens.run(20);
        }
        PageWrapper page = pages.getCurrentWrapper();
        assertTrue("the author's words' page", page.isAuthorSaidPage());
        AuthorSaidView card = (AuthorSaidView) page.getBottomView();
        assertEquals("1000010001", card.getChapterId());
        assertTrue(card.isShown());

        // The next turn goes on to the next chapter's first page.
        reader.runAction("nextPage");
        ReaderScreens.run(20);
        assertEquals(2, pages.getCurrentWrapper().getChapterIndex());
        assertTrue(pages.getCurrentWrapper().isChapterStart());
    }
}
