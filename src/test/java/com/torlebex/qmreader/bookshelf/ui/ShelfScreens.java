package com.torlebex.qmreader.bookshelf.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader2.R;

import org.geometerplus.android.fbreader.ReaderScreens;

import org.robolectric.Robolectric;

import unnamed.PageRouter;
import unnamed.PopupTaskManager;

/** Drives home's shelf tab for the shelf's job tests. */
public final class ShelfScreens {

    private ShelfScreens() {
    }

    /**
     * The book store of this test alone: the store and the helpers holding it outlive a test (and
     * another test may have closed it), its file does not.
     */
    public static void freshDatabase() {
        if (DatabaseRoom.instance != null) {
            DatabaseRoom.instance.close();
            DatabaseRoom.instance = null;
        }
        clearStatic(ReaderDBHelper.class, "instance");
        clearStatic(CloudBookRecordHelper.class, "instance");
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Home as the app starts it. The shelf service keeps its shelf tab until the tab is destroyed,
     * which the last test's home never was: that tab is dropped first.
     */
    public static HomeActivity startHome(Application app) {
        PopupTaskManager.getInstance().recycle();
        PageRouter.startHomeActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        resetTapClock();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    public static BookshelfFragment shelf(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookshelfFragment) {
                return (BookshelfFragment) fragment;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void resetTapClock() {
        ReaderScreens.resetTapClock();
    }

    /** A tap, a second after the last one, as the screens drop taps that come too fast. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held past the long-press timeout, then lifted. */
    public static void pressAndLift(View row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing the book of that title, or null. */
    public static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.bookshelf_book_item_title);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
