/*
 * Stores a book in the Room database and creates the small widget through Robolectric's widget
 * manager. It waits until the widget's title shows that book. Then it clicks the widget and hands
 * the broadcast the click produced to a provider by hand. The check ends on the activity the
 * provider starts, whose class name must contain Reader.
 */
package com.torlebex.qmapp.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmapp.appwidget.small.SmallStyleAppWidgetProvider;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.xk.qreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;

/**
 * The small home-screen widget: placed on the home screen it shows the shelf's last book, and a
 * tap on it (the broadcast to its provider) opens that book in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetJobTest {

    @Test
    public void smallWidgetShowsTheShelfBookAndOpensTheReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KMBook book = new KMBook("100001", "0", "雾港灯塔", "林晚舟", "", 1, "", "");
        // The current time is set as the book's timestamp before insertion, so this sample is the
        // newest entry the shelf holds.
        book.setBookTimestamp(System.currentTimeMillis());
        DatabaseRoom.getInstance(app).bookDao().insertBook(book);
        // The app is running (an activity is up), so the tap opens the reader at once.
        Robolectric.buildActivity(Activity.class).setup();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmallStyleAppWidgetProvider.class, R.layout.appwidget_small_layout);
        // The title may appear only after createWidget returns. The loop gives it up to 50 rounds
        // of 20 ms real sleep and 50 ms of looper time, about 1 s and 2.5 s, and stops as soon as
        // the title matches. The assertion after it reports whatever title was last seen.
        for (int i = 0; i < 50 && !"雾港灯塔".contentEquals(title(widgets.getViewFor(id))); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("雾港灯塔", title(widgets.getViewFor(id)).toString());

        // The click's effect is read as the last broadcast the application recorded. That intent
        // is then passed to a fresh provider's onReceive, so the provider's open-reader handling
        // runs inside the test.
        widgets.getViewFor(id).findViewById(R.id.appwidget_small_root).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent tap = sent.get(sent.size() - 1);
        assertEquals(QMBaseAppWidgetProvider.openReaderAction, tap.getAction());
        new SmallStyleAppWidgetProvider().onReceive(app, tap);

        Intent reader = shadowOf(app).getNextStartedActivity();
        assertNotNull("the reader opens", reader);
        assertTrue(reader.toString(), reader.getComponent().getClassName().contains("Reader"));
    }

    /**
     * Reads the title view's text from the widget's inflated views; the cast assumes that id names
     * a TextView.
     */
    private static CharSequence title(View widget) {
        return ((TextView) widget.findViewById(R.id.appwidget_small_title)).getText();
    }
}
