package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torlebex.qmreader2.R;

import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderConfigManager;
import unnamed.ReaderPage;
import unnamed.ReaderSettings;

/**
 * Reader settings from the reader's menu: the settings panel's larger-font button lays the page
 * out again at once with fewer lines, and the size is kept in the reader's option store.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsJobTest {

    private BackendServer server;
    private ZLIntegerRangeOption fontSize;
    private int defaultSize;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        fontSize = ReaderConfigManager.getInstance().getStyleManager().getBaseStyle().FontSizeOption;
        defaultSize = fontSize.getValue();
    }

    @After
    public void tearDown() {
        // The option store outlives the test.
        fontSize.setValue(defaultSize);
        ReaderSettings.getInstance().pageTurningOptions.CustomAnimation_2.setValue(ZLViewEnums.CustomAnimation.slide);
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    public void largerFontRelaysThePageAndIsKept() {
        FBReader reader = ReaderScreens.open("100001");
        int lastParagraph = reader.getPresenter().getCurrentPage().getEndPosition().getParagraphIndex();

        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        for (int i = 0; i < 4; i++) {
            ReaderScreens.tap(reader.findViewById(R.id.btn_font_large));
        }
        ReaderScreens.awaitPage(reader);

        assertEquals(defaultSize + 8, fontSize.getValue());
        assertEquals(String.valueOf(defaultSize + 8), ((TextView) reader.findViewById(R.id.tv_size)).getText().toString());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertTrue("fewer paragraphs fit", page.getEndPosition().getParagraphIndex() < lastParagraph);
        assertEquals(String.valueOf(defaultSize + 8), Config.Instance().getValue(fontSize.Group, fontSize.Name, ""));
    }

    @Test
    public void upDownModeFromThePanelIsKeptAndTheReaderReopensInIt() {
        FBReader reader = ReaderScreens.open("100001");
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        ReaderScreens.tap(reader.findViewById(R.id.tv_animation_mode_updown));
        ReaderScreens.awaitPage(reader);
        assertEquals(ZLViewEnums.CustomAnimation.updown, ReaderSettings.getCustomAnimation());
        assertEquals(ReaderPage.STATUS_DONE, reader.getPresenter().getCurrentPage().getStatus());

        reader.finish();
        FBReader again = ReaderScreens.open("100001");
        assertTrue(ReaderSettings.isUpDownMode());
        assertEquals(ReaderPage.STATUS_DONE, again.getPresenter().getCurrentPage().getStatus());
    }
}
