/*
 * Runs one parameterized case per activity that the manifest names and that is on the test
 * classpath, plus one case for each of home's five tabs. Each case starts a local backend and puts
 * its address in the qreader.server system property, then registers the voice service binder. If
 * an opener is known for the screen, the case opens it the way its callers do, captures the
 * started intent and builds the activity from it. It then settles the loopers, clicks a tab for
 * the home cases, and measures, lays out and draws the window.
 */
package com.xk.qreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavel.mobad.activity.QMDelegateActivity;
import com.dalsavel.mobad.core.ssp.rewardvideo.RewardVideoDspActivity;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmbook.detail.view.BookDetailYoungActivity;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.voice.service.VoiceService;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmuser.feedback.model.entity.ImageInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import com.dalsavel.mobad.util.AppManagerUtils;
import unnamed.AppRouter;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import unnamed.BookNavigator;
import unnamed.CommentNavigator;
import unnamed.LinkNavigator;
import unnamed.LoginNavigator;
import unnamed.LoginSessionHelper;
import unnamed.PageRouter;
import unnamed.ReaderRouter;
import unnamed.RouteBuilder;
import unnamed.UriRouter;

/**
 * Every activity of the manifest, opened as its callers open it, and each of home's five tabs lays
 * out and draws on a phone's screen with real text measuring, without a crash.
 * With -Dshots=DIR each screen is saved there as a PNG.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllScreensTest {

    @Parameters(name = "{0}")
    public static List<Object[]> screens() throws Exception {
        List<Object[]> screens = new ArrayList<>();
        // The path is resolved against the JVM's working directory, so the tests must run from the
        // module directory or the read fails with an exception.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Only matches when android:name is the first attribute after <activity, e.g. <activity
        // android:name="com.a.B" yields com.a.B; an entry with android:exported before the name is
        // not collected.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([\\w.]+)\"").matcher(manifest);
        while (m.find()) {
            try {
                // Passing false loads the class without running its static initializers, so this
                // only checks that the class exists in the build.
                Class.forName(m.group(1), false, AllScreensTest.class.getClassLoader());
                screens.add(new Object[] {m.group(1)});
            } catch (ClassNotFoundException leftOutOfTheBuild) {
                // build/excluded names it: there is no screen to open.
            }
        }
        // These names must keep the "home tab " prefix, nine characters long, because the test
        // strips exactly nine characters to get the tab index, e.g. "home tab 3" gives 3.
        for (int tab = 0; tab < 5; tab++) {
            screens.add(new Object[] {"home tab " + tab});
        }
        return screens;
    }

    /**
     * Either a fully qualified activity class name or "home tab N"; it also names the PNG file.
     */
    private final String screen;
    private BackendServer server;

    public AllScreensTest(String screen) {
        this.screen = screen;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so every case gets its own server, and the URL
        // is published before any screen is built.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void laysOutAndDraws() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android starts the voice service for the screens that bind it.
        Intent bind = new Intent("com.km.VoiceService").setPackage(app.getPackageName());
        // A bindService call with the com.km.VoiceService action for this package then receives
        // the binder returned by a service that Robolectric created, not a null connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, VoiceService.class),
                Robolectric.buildService(VoiceService.class, bind).create().get().onBind(bind));
        // A resumed plain activity acts as the caller, so activities started by an opener are
        // recorded on its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // All five tab cases open the same HomeActivity and differ only in the tab clicked later.
        String name = screen.startsWith("home tab ") ? HomeActivity.class.getName() : screen;
        Intent intent = new Intent(app, Class.forName(name));
        // The key is the text after the last dot, e.g. com.x.BookDetailActivity gives
        // BookDetailActivity. Without an opener, the bare intent naming only the class is used.
        Opener opener = openers().get(name.substring(name.lastIndexOf('.') + 1));
        if (opener != null) {
            opener.open(host);
            // Some routes start from the host and some from the application context, so the host
            // is checked first and the application second. If neither has recorded a start, the
            // next line throws and the case fails.
            intent = shadowOf(host).getNextStartedActivity();
            intent = intent != null ? intent : shadowOf(app).getNextStartedActivity();
            // Ensures the opener reached the screen under test, so the activity is built with the
            // extras its real caller sets.
            assertEquals(name, intent.getComponent().getClassName());
        }
        // setup() drives create, start, resume and visibility with the captured intent.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        // Lets the screen's loads from the local backend finish before anything is clicked or
        // drawn.
        settle();
        if (screen.startsWith("home tab ")) {
            ViewGroup bar = activity.findViewById(com.dalsavel.reader.R.id.home_activity_navigation_bar);
            // Assumes the bar's child order matches the tab index, from 0 to 4.
            bar.getChildAt(Integer.parseInt(screen.substring(9))).performClick();
            settle();
        }
        View decor = activity.getWindow().getDecorView();
        // With w360dp-h640dp at xhdpi, a density of 2, the display is 720 by 1280 pixels.
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY forces the decor to the full screen size, so every child is laid out as it would
        // be on that phone.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        // At four bytes per pixel this bitmap takes 720 × 1280 × 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(decor.getMeasuredWidth(), decor.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Fresco fades a loaded image in from its first draw: drawn again once the fade is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // This draws onto the same bitmap, so the saved image shows the state after the fade.
        decor.draw(new Canvas(bitmap));
        String shots = System.getProperty("shots");
        if (shots != null) {
            // mkdirs creates any missing parent directories. An existing PNG of the same name is
            // overwritten by the stream below.
            new File(shots).mkdirs();
            // Spaces become underscores, e.g. "home tab 2" gives home_tab_2.png, and activity
            // cases keep their dotted class name.
            try (FileOutputStream out = new FileOutputStream(new File(shots, screen.replace(' ', '_') + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * An opener gets the host activity and must cause exactly the start of the screen it is keyed
     * under.
     */
    interface Opener {
        void open(Activity host) throws Exception;
    }

    /** How the app's callers open a screen that needs more than its name (by the screen's simple name). */
    private static Map<String, Opener> openers() {
        // The map is rebuilt on every call, so each case gets a fresh KMBook shared by several of
        // the openers below.
        Map<String, Opener> o = new HashMap<>();
        KMBook book = new KMBook();
        book.setBookId("100001");
        book.setBookType("0");
        book.setBookName("雾港灯塔");
        String web = "https://h5.books.example/help";
        // This also serves the tab cases, because they look up HomeActivity.
        o.put("HomeActivity", host -> PageRouter.startHomeActivity(host));
        o.put("AudioBookDetailActivity", host -> AppRouter.openAudioBookDetail(host, "900001"));
        // The category travels as an object extra on a qmread route rather than through a typed
        // navigator method.
        o.put("ClassifyAllBooksActivity", host -> {
            IntentBookCategory category = new IntentBookCategory();
            category.setId("2");
            category.setTitle("科幻");
            new RouteBuilder(host, "qmread://book/all-books").putObject("INTENT_BOOK_MODULE_DATA", category).start();
        });
        o.put("AuthorWordsDetailActivity", host -> AppRouter.openAuthorWordsDetail(host, "100001", "3", "1000010001", false));
        o.put("BookCommentDetailActivity", host -> CommentNavigator.openBookCommentDetail(host, "1", "100001", "", "detail"));
        o.put("BookCommentListActivity", host -> AppRouter.openCommentBook(host, "100001", "detail", false));
        o.put("BookCommentUpdateHistoryActivity", host -> BookNavigator.openCommentEditRecord(host, "100001", "1"));
        o.put("BookStoryCommentListActivity", host ->
                new RouteBuilder(host, "qmread://book/comment_story_book").putString("INTENT_BOOK_ID", "100001").start());
        // This route uses the builder's withString and navigate calls, while the other routes use
        // putString and start.
        o.put("BookFriendDetailActivity", host -> new RouteBuilder(host, "qmread://book/book_friend_detail")
                .withString("INTENT_BOOK_FRIEND_ID", "501").withString("INTENT_TAB_TYPE", "1").navigate());
        o.put("BookInteractListActivity", host -> CommentNavigator.openBookInteractList(host, "100001"));
        o.put("BookReadingEvalActivity", host -> CommentNavigator.openBookReadingEval(host, "100001", "雾港灯塔", "3", 0));
        o.put("ChapterCommentListActivity", host -> AppRouter.openCommentChapter(host, "100001", "1000010001", "雾港灯塔", true, 0));
        o.put("FoldCommentListActivity", host -> CommentNavigator.openFoldCommentList(host, "100001", ""));
        o.put("ParagraphCommentListActivity", host -> ReaderRouter.openCommentParagraph(host, "100001", "1000010001", "", "1", "0", "", 0, ""));
        o.put("ParagraphCommentPublishActivity", host ->
                ReaderRouter.openCommentPublish(host, "100001", "1000010001", "", "3", "0", "0", "守塔人的灯一直亮着", 0));
        o.put("ParagraphCommentDetailActivity", host -> CommentNavigator.openParagraphCommentDetail(host, "1", "100001", "reader", false));
        o.put("PostDetailActivity", host -> CommentNavigator.openPostDetail(host, "1", "100001", "topic", "501", "1"));
        o.put("BookDetailActivity", host -> BookNavigator.openBookDetail(host, "100001"));
        // There is no router call here; the screen is started with an explicit intent that carries
        // only the book id.
        o.put("BookDetailYoungActivity", host -> host.startActivity(new Intent(host, BookDetailYoungActivity.class)
                .putExtra("INTENT_BOOK_ID", "100001")));
        o.put("FinalChapterActivity", host -> new RouteBuilder(host, "qmread://book/end").putString("INTENT_BOOK_ID", "100001")
                .putString("INTENT_BOOK_TITLE", "雾港灯塔").start());
        o.put("BookModuleListActivity", host -> {
            IntentBookCategory category = new IntentBookCategory();
            category.setPageType("bookstore_onshelf_new");
            category.setTab("1");
            new RouteBuilder(host, "qmread://book/module").putObject("INTENT_BOOK_MODULE_DATA", category).start();
        });
        o.put("BookStoreSubPageActivity", host -> AppRouter.openSubPage(host, "女生精选", "2", "1"));
        o.put("BookTicketRecordDetailActivity", host -> AppRouter.openBookTicketRecordDetail(host, "100001", "雾港灯塔", "", "1", "1"));
        // The ticket entity is filled through chained setters, and the route gets a request code
        // of 201.
        o.put("BookTicketLightThemeActivity", host -> AppRouter.openBookTicket(host, new BookTicketIntentEntity().setBookId("100001")
                .setTitle("雾港灯塔").setBookTicketSwitch("1").setFrom("book_detail").setRequestCode(201), false));
        o.put("ClassifyBookListActivity", host -> AppRouter.openClassifyBookList(host, "科幻", "2", "classify"));
        o.put("TagBookListActivity", host -> AppRouter.openTagBookListDefault(host, "悬疑", "1", "detail"));
        o.put("BookCatalogActivity", host -> AppRouter.openBookCatalog(host, book, ""));
        // need_show_dialog set to true gives the update page an offer it is asked to show.
        o.put("UpdateVersionV2Activity", host -> {
            AppUpdateResponse offer = new AppUpdateResponse("");
            offer.version_code = "20500";
            offer.version = "2.1";
            offer.update_log = "fixes";
            offer.need_show_dialog = true;
            PageRouter.openUpdatePage(host, offer);
        });
        o.put("TaskCenterActivity", host -> PageRouter.startTaskCenterActivity(host, "task", false));
        o.put("HomeYoungActivity", host -> PageRouter.startHomeYoungActivity(host, false, 0));
        // A qmread link goes through the link handler, which resolves it to the activity that is
        // then asserted.
        o.put("LevelDescriptionActivity", host -> LinkNavigator.create(host, false, false).handle("qmread://main/level-desc/?from=link"));
        o.put("BookRewardActivity", host -> LoginNavigator.startRewardPage(host, "100001", "1", "reader"));
        o.put("BookRewardListActivity", host -> LoginNavigator.startRewardRankActivity(host, "100001", "1", false));
        o.put("CloseSinglePageActivity", host -> AppRouter.openSingleCloseAd(host, "100001", "reader", ""));
        o.put("FeedbackActivity", host -> AppRouter.openFeedback(host, ""));
        o.put("FeedbackImageShowActivity", host -> LoginNavigator.startImagePreviewActivity(host, new ImageInfoEntity()));
        o.put("FeedbackInfoActivity", host -> LoginNavigator.openFeedbackInfo(host, "1"));
        o.put("FeedbackListActivity", host -> LoginNavigator.openMyFeedback(host));
        o.put("BindVerifyCodeInputActivity", host -> LoginNavigator.startVerifyActivity(host, "13800000000", "", "setting", false));
        o.put("VerifyCodeInputActivity", host -> LoginNavigator.startVerifyCodeActivity(host, "13800000000", false, false));
        o.put("AllAuthorBooksActivity", host -> LoginNavigator.startAuthorBookList(host, "90001", "[]"));
        o.put("UserPageActivity", host -> LoginNavigator.startUserHomePage(host, "", "100001"));
        o.put("FriendListActivity", host -> LoginNavigator.startFollowFansList(host, "30001", "", true, "0"));
        o.put("YoungModelPwdActivity", host -> LoginNavigator.startYoungModelPasswordActivity(host, "0"));
        o.put("YoungModelRestOrProtectActivity", host -> LoginNavigator.startYoungRestOrProtectActivity(host, 1));
        o.put("RebindPhoneActivity", host -> LoginNavigator.openBindResult(host, "123456"));
        o.put("LogoutAccountResultActivity", host -> LoginNavigator.showLogoutResult(host, true, "注销申请已提交", ""));
        o.put("RenounceLogoutActivity", host -> LoginSessionHelper.cancelAccount(host, "token"));
        o.put("BookShareActivity", host -> ReaderPageRouterEx.startShareActivity(host, book, "守塔人的灯"));
        o.put("CoverProfileDetailActivity", host -> ReaderPageRouterEx.openProfileDetail(host, "守塔人老周在一个起雾的夜里没有点灯。"));
        o.put("BookCorrectActivity", host -> ReaderPageRouterEx.startCorrectActivity(host, book, "守塔人的灯", "灯", 0));
        // The reader service is fetched from the URI router at call time, not captured when the
        // map is built.
        o.put("StoryActivity", host -> UriRouter.getReaderService().startStoryBookActivity(host, new CommonBook(book, "0"), "bookstore"));
        o.put("FBReader", host -> AppRouter.startReader(host, book, "shelf"));
        o.put("BookShelfGroupActivity", host -> ReaderRouter.openBookShelfGroup(host, new KMBookGroup("Favourites")));
        o.put("CommonVoiceActivityV2", host -> BookNavigator.openPlayer(host, new CommonBook(new AudioBook("900001", ""))));
        o.put("VoiceActivity", host -> ReaderPageRouterEx.openVoiceReader(host, new CommonBook(book, "0"), "OPEN_VOICE", null));
        o.put("DefaultNativeWebActivity", host -> PageRouter.startWebActivity(host, web, false, false, false, true));
        o.put("DefaultX5WebActivity", host -> PageRouter.startX5WebActivity(host, web, false));
        o.put("GameWebActivity", host -> PageRouter.startGameWebActivity(host, web, false));
        o.put("QMADWebViewActivity", host -> AppManagerUtils.startWebActivity(host, "https://ad.example/landing?id=7"));
        // This opener ignores the host, so its start is found through the fallback to the
        // application's started activities.
        o.put("QMDelegateActivity", host -> QMDelegateActivity.showNoramlDialog("https://ad.example/app.apk", "雾港灯塔", "", "", "com.example.app"));
        // The ad extra is a JSON string holding one ad with a 15-second video and a 720 by 1280
        // cover.
        o.put("RewardVideoDspActivity", host -> host.startActivity(new Intent(host, RewardVideoDspActivity.class).putExtra("ad",
                "{\"ads_list\":[{\"title\":\"雾港灯塔\",\"button_text\":\"去看看\",\"interaction_type\":\"1\",\"reward_time\":\"15\","
                        + "\"video\":{\"video_url\":\"https://ad.example/v.mp4\",\"video_duration\":15,\"cover_width\":720,\"cover_height\":1280}}]}")));
        // Like the level page, this screen is reached only through a link passed to the link
        // handler.
        o.put("LoadingBackgroundActivity", host -> LinkNavigator.create(host, false, false).handle("qmread://reader/loading-background"));
        return o;
    }

    /** Runs the main looper, moving its clock on, while the background schedulers work. */
    private static void settle() throws InterruptedException {
        // Twenty rounds advance the main looper by 2 seconds in total. Each 20 ms real sleep gives
        // background threads about 400 ms of wall time to post results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
