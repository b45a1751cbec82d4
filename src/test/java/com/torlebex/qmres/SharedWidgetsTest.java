/*
 * Exercises the resource module's shared widgets and helpers under Robolectric, one behaviour per
 * test. The tests cover an in-page dialog managed by KMDialogHelper, the load status view's state
 * switching and the list adapter's end of load more. They also cover the pull-to-refresh layout
 * driven by synthetic touches, the tab strip's lock, the alert dialog built from permission
 * params, emoticon config parsing and the like animation overlay. Tests that need a window build
 * their own Activity. The refresh tests advance the main looper's clock to let the header's motion
 * settle. The drag helper sends one full down, move, move, up gesture.
 */
package com.torlebex.qmres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.animation.AnimEntity;
import com.torlebex.qmres.animation.AnimManager;
import com.torlebex.qmres.animation.animview.BaseAnimView;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.emoticons.data.EmoticonEntity;
import com.torlebex.qmres.emoticons.utils.ParseDataUtils;
import com.torlebex.qmres.emoticons.utils.imageloader.ImageBase;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmres.swipe.simple.SimpleRefreshLayout;
import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.constant.RefreshState;
import com.torlebex.qmres.swipe.simple.simple.SimpleMultiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.FollowTipDialog;
import unnamed.PermissionUtil;

/**
 * The plain framework Application is configured, so these tests rely only on the framework
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedWidgetsTest {

    /**
     * The dialog is registered with the helper, set to its login type, shown, and its right button
     * is tapped; the tap must call onLoginClick and also hide the dialog.
     */
    @Test
    public void followTipDialogShowsOverPageAndRightButtonLogsIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KMDialogHelper helper = KMDialogHelper.create(activity);
        // A one-slot array lets the anonymous listener record the call, since locals it captures
        // must be effectively final.
        final boolean[] login = new boolean[1];

        // addDialog and showDialog both report true here, as the assertions require.
        assertTrue(helper.addDialog(FollowTipDialog.class));
        FollowTipDialog dialog = helper.getDialog(FollowTipDialog.class);
        dialog.setShowType(FollowTipDialog.FollowTipType.TYPE_LOGIN);
        dialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
            @Override
            public void onLoginClick() {
                login[0] = true;
            }

            @Override
            public void onUnFollowClick() {
            }

            @Override
            public void onFollowSuccess() {
            }
        });
        assertTrue(helper.showDialog(FollowTipDialog.class));

        // The dialog's view is added under the activity's content frame, so it overlays the page
        // in the same window.
        assertSame(activity.findViewById(android.R.id.content), dialog.mDialogView.getParent());
        assertEquals(View.VISIBLE, dialog.mDialogView.getVisibility());
        assertEquals("立即登录", dialog.rightButton.getText().toString());
        assertTrue(helper.isDialogShow());

        dialog.rightButton.performClick();

        assertTrue(login[0]);
        // After the login tap the helper no longer reports a showing dialog and the dialog view is
        // GONE.
        assertFalse(helper.isDialogShow());
        assertEquals(View.GONE, dialog.mDialogView.getVisibility());
    }

    /**
     * The status view is subclassed to count createSuccessView calls; the count must stay at one
     * through construction and two SUCCESS notifications in a row.
     */
    @Test
    public void loadStatusViewSwitchesAndBuildsSuccessViewOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] created = new int[1];
        KMLoadStatusView statusView = new KMLoadStatusView(activity) {
            @Override
            public View createSuccessView() {
                created[0]++;
                return new FrameLayout(activity);
            }
        };

        // The success view is built with the status view, hidden, so its views can be used at once.
        assertEquals(1, created[0]);
        assertEquals(View.GONE, statusView.getSuccessView().getVisibility());
        // LOADING makes the loading view visible.
        statusView.notifyLoadStatus(KMLoadStatusView.LOADING);
        assertEquals(View.VISIBLE, statusView.getLoadingView().getVisibility());

        // NO_NETWORK hides the loading view and shows the empty-data view with its button, and the
        // view then reports no valid data.
        statusView.notifyLoadStatus(KMLoadStatusView.NO_NETWORK);
        assertEquals(View.GONE, statusView.getLoadingView().getVisibility());
        assertEquals(View.VISIBLE, statusView.getEmptyDataView().getVisibility());
        assertEquals(View.VISIBLE, statusView.getEmptyDataView().getEmptyDataButton().getVisibility());
        assertFalse(statusView.hasValidData());

        statusView.notifyLoadStatus(KMLoadStatusView.SUCCESS);
        // The repeated SUCCESS must reuse the view built at construction, so the counter still
        // reads 1.
        statusView.notifyLoadStatus(KMLoadStatusView.SUCCESS);
        assertEquals(1, created[0]);
        assertEquals(View.VISIBLE, statusView.getSuccessView().getVisibility());
        assertEquals(View.GONE, statusView.getEmptyDataView().getVisibility());
        assertTrue(statusView.hasValidData());
    }

    /**
     * With a page count of 3, a first page of 3 items leaves load more in its default state, and a
     * following page of 1 item, fewer than 3, ends it.
     */
    @Test
    public void shortPageEndsLoadMoreWhenPageCountIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(0) {
            @Override
            public void convert(BaseViewHolder helper, String item, int position) {
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, recyclerView);
        adapter.setPageCount(3);

        adapter.setNewData(new ArrayList<>(Collections.nCopies(3, "book")));
        assertEquals(BaseQuickAdapter.LOAD_MORE_DEFAULT, adapter.getLoadMoreStatus());
        // The 3 data items plus one more item give an item count of 4.
        assertEquals(4, adapter.getItemCount());

        List<String> lastPage = Collections.singletonList("last");
        adapter.addData(lastPage);
        // One item added, fewer than the page count of 3, moves the status to LOAD_MORE_END.
        assertEquals(BaseQuickAdapter.LOAD_MORE_END, adapter.getLoadMoreStatus());
    }

    /**
     * A short pull must spring back without a refresh, and a long pull must refresh once and hold
     * the header until finishRefresh collapses it.
     */
    @Test
    public void pullDownPastHeaderRefreshesAndFinishCollapsesHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module's simple refresh layout gets one full-size child and is laid out at 480 by
        // 800, so drags have a header and content to move.
        SimpleRefreshLayout layout = (SimpleRefreshLayout) LayoutInflater.from(activity)
                .inflate(R.layout.km_ui_layout_swipe_refresh_simple, null);
        layout.addView(new FrameLayout(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        final int[] refreshes = new int[1];
        final float[] lastPercent = new float[1];
        // refreshes counts onRefresh calls, and lastPercent keeps the last pull fraction reported
        // by onHeaderMoving.
        layout.setOnRefreshListener(refreshLayout -> refreshes[0]++);
        layout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                       int headerHeight, int maxDragHeight) {
                lastPercent[0] = percent;
            }
        });

        // A short pull springs back without refreshing.
        drag(layout, 100, 160);
        // A 60 px pull, from 100 to 160, stops in PullDownToRefresh; after a second of looper time
        // the header is back to None with percent 0 and no refresh.
        assertEquals(RefreshState.PullDownToRefresh, layout.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0, refreshes[0]);
        assertEquals(0f, lastPercent[0], 0f);

        // A 500 px pull, from 100 to 600, releases into refreshing and calls the listener once;
        // once settled, the header rests at percent 1.
        drag(layout, 100, 600);
        assertTrue(layout.isRefreshing());
        assertEquals(1, refreshes[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, lastPercent[0], 0f);

        // finishRefresh brings the header back to None and percent 0 without another listener
        // call.
        layout.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(0f, lastPercent[0], 0f);
        assertEquals(1, refreshes[0]);
    }

    /**
     * After one refresh the header is pulled again, and finishRefresh arrives between the first
     * and second move; the rest of the drag and the release must not start a second refresh, and
     * the layout must end in None.
     */
    @Test
    public void finishWhileTheHeaderIsHeldCollapsesWithoutAnotherRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleRefreshLayout layout = (SimpleRefreshLayout) LayoutInflater.from(activity)
                .inflate(R.layout.km_ui_layout_swipe_refresh_simple, null);
        layout.addView(new FrameLayout(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        final int[] refreshes = new int[1];
        layout.setOnRefreshListener(refreshLayout -> refreshes[0]++);
        drag(layout, 100, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes[0]);

        // The user pulls the header again; the load finishes before the finger lifts.
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 160, 0));
        layout.finishRefresh();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes[0]);
        assertEquals(RefreshState.None, layout.getState());
    }

    /**
     * Sends one gesture at x 100, 10 ms apart: down at fromY, a move 30 px lower, a move to toY
     * and up at toY.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, fromY + 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * A three-page pager is bound to the strip. Tapping tab 2 switches the page, reports 2 to the
     * click callback, selects the tab and bolds its text. After setScrollbleOrClick(false), a tap
     * on tab 0 neither moves the pager nor calls back.
     */
    @Test
    public void tabStripSwitchesPagesUntilEditModeLocksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new FrameLayout(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }
        });
        KMViewPagerSlidingTabStrip strip = new KMViewPagerSlidingTabStrip(activity);
        final List<Integer> clicked = new ArrayList<>();
        strip.setOnItemClickCallBack(clicked::add);
        strip.setViewPager(pager);
        // The strip's first child holds one TextView per page title, in page order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals("tab2", ((TextView) tabs.getChildAt(2)).getText().toString());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Collections.singletonList(2), clicked);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertEquals(Typeface.BOLD, ((TextView) tabs.getChildAt(2)).getTypeface().getStyle());

        // After this lock the pager must stay on page 2 and the click list keeps its single entry.
        strip.setScrollbleOrClick(false);
        tabs.getChildAt(0).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, clicked.size());
    }

    /**
     * The dialog is built from permission params with a positive and a negative action; tapping
     * the positive button must run only the settings action and close the dialog.
     */
    @Test
    public void permissionDialogRunsPositiveActionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] action = new String[1];
        Dialog dialog = new AlertDialogBuilder.AlertBuilder(activity)
                .setParams(new PermissionUtil.PermissionDialogParams(-1, "需要存储权限", "去设置", false, false))
                .setPositiveAction(() -> action[0] = "settings")
                .setNegativeAction(() -> action[0] = "cancel")
                .build();
        dialog.show();

        // The built Dialog is an AlertDialog, so its buttons can be fetched by the DialogInterface
        // ids.
        AlertDialog alert = (AlertDialog) dialog;
        assertNotNull(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("去设置", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the action and the
        // dismissal are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("settings", action[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Of four config lines only the first, an image name and a text split by one comma, is parsed;
     * the line with no comma, the one with three fields and the empty line are dropped.
     */
    @Test
    public void emoticonConfigSkipsMalformedItemsAndDropsDrawableExtension() {
        List<EmoticonEntity> parsed = ParseDataUtils.ParseQMData(
                new String[]{"emoticon_xhd_1.png,[微笑]", "no_comma.png", "a.png,[a],extra", ""}, ImageBase.Scheme.DRAWABLE);

        assertEquals(1, parsed.size());
        // With the DRAWABLE scheme the .png extension is cut from the uri, while the ASSETS call
        // below keeps the full file name.
        assertEquals("drawable://emoticon_xhd_1", parsed.get(0).getIconUri());
        assertEquals("[微笑]", parsed.get(0).getContent());
        assertEquals("assets://emoticon_xhd_1.png", ParseDataUtils.ParseQMData(
                new String[]{"emoticon_xhd_1.png,[微笑]"}, ImageBase.Scheme.ASSETS).get(0).getIconUri());
    }

    /**
     * Two like animations on the same activity must hand out the same view, attached to the
     * content frame and visible, and clearing by the activity's hashCode must detach it.
     */
    @Test
    public void likeAnimationCoversPageOnceAndIsRemovedWithPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        final List<BaseAnimView> started = new ArrayList<>();

        AnimManager.handleLikeAnim(new AnimEntity(activity, 40, 40, 100, 300, 140), started::add);
        AnimManager.handleLikeAnim(new AnimEntity(activity, 40, 40, 100, 300, 140), started::add);

        assertEquals(2, started.size());
        // Both calls hand the listener the same view instance.
        assertSame(started.get(0), started.get(1));
        assertSame(content, started.get(0).getParent());
        assertEquals(View.VISIBLE, started.get(0).getVisibility());

        // clearLikeAnim takes the activity's hashCode; after it the shared view has no parent.
        AnimManager.clearLikeAnim(activity.hashCode());
        assertEquals(null, started.get(0).getParent());
    }
}
