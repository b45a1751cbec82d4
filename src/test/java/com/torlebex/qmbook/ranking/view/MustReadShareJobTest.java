/*
 * Opens the must-read share card from a share_year_rank link and drives its row of share items.
 * One test taps the last item and expects a chooser wrapping an image send, after which the card
 * finishes. The other runs the app's start-up task, marks a package as installed, and taps items 2
 * and 3, expecting a toast and the card still open each time. openCard builds the screen from the
 * link's intent, and shareItems finds and lays out the first RecyclerView under the share view. No
 * BackendServer is started in this class.
 */
package com.torlebex.qmbook.ranking.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmbook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppInitTask;
import unnamed.LinkNavigator;

/**
 * The must-read share screen as the year ranking's share link opens it: the card with the books
 * read, shared as a picture through the phone's share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class MustReadShareJobTest {

    @Before
    public void setUp() {
        // Only the io hook is set here, so the picture save runs in place before the sheet opens.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Depth-first and in child order, it returns the first RecyclerView found, the view itself if
     * it is one; it returns null when the tree has none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MustReadRankingShareActivity openCard() {
        // The clock reset sits here instead of in setUp, so every test that opens a card gets it.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle(
                "freereader://share_year_rank?param={\"url\":\"http://bc.example/covers/100001.png\",\"read_num\":\"12\",\"is_top\":\"0\"}"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MustReadRankingShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MustReadRankingShareActivity.class, intent).setup().get();
    }

    /**
     * The share items laid out: WeChat, Moments, QQ, Qzone, save, share.
     */
    static RecyclerView shareItems(MustReadRankingShareActivity page) {
        RecyclerView items = findList(page.shareView);
        // The 4000 px width leaves room for all six items, so child indices 0 to 5 exist.
        items.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 4000, 300);
        return items;
    }

    @Test
    public void showsTheCardAndSharesItAsAPicture() throws Exception {
        MustReadRankingShareActivity page = openCard();
        // The read count in the text comes from read_num in the link.
        assertEquals("今年已读12本书", ((TextView) page.findViewById(R.id.tv_share_read_book_num)).getText().toString());

        // The share sheet item (type 6) is the last of WeChat, Moments, QQ, Qzone, save, share.
        RecyclerView items = shareItems(page);
        assertEquals(6, items.getAdapter().getItemCount());
        // Index 5 is the last of the six items, the share item.
        items.getChildAt(5).performClick();
        // The picture is saved (on the io scheduler, run in place here), then the sheet opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertNotNull("share sheet opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The card finishes after a share that went through.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aQqOrQzoneShareThatFailsKeepsTheCardOpen() throws Exception {
        // The launch screen's start-up step that sets up the share SDK; QQ is on the phone, and
        // the QQ stand-in answers each share with an error.
        new AppInitTask(MainApplication.getInstance()).run();
        // The package is marked as installed so that the share path goes ahead.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MustReadRankingShareActivity page = openCard();
        RecyclerView items = shareItems(page);

        // Indices 2 and 3 are the two share items tested here.
        for (int qqOrQzone = 2; qqOrQzone <= 3; qqOrQzone++) {
            // The toasts are cleared before each tap, so the latest toast comes from this tap
            // only.
            ShadowToast.reset();
            items.getChildAt(qqOrQzone).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("QQ not installed", ShadowToast.getTextOfLatestToast());
            // A share that ends in an error must leave the card open.
            assertFalse("a failed share is not taken for a done one", page.isFinishing());
        }
    }
}
