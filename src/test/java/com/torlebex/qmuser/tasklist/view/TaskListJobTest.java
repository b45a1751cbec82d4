/*
 * Robolectric tests of TaskListActivity, each run against its own BackendServer, whose base URL is
 * set as the qreader.server system property before any activity is built and cleared afterwards.
 * open() builds the activity through its full lifecycle and waits until more than four list rows
 * are attached. rowText then reads a TextView out of the view holder at an adapter position, so
 * the assertions check what the rows render rather than the adapter's data. The tests cover the
 * rows and their labels, the coin row before and after sign-in with a refused claim, and the
 * failed first load and its retry.
 */
package com.torlebex.qmuser.tasklist.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The task list sheet, started by its class as Android starts the manifest's activity: the
 * user's coins, the backend's tasks and the task center entry; coins need a signed-in user and
 * are never paid here (no reward video, no finished task).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TaskListJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test means nothing the backend kept in an earlier test, such as
        // sign-ins or coins, carries over.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        UserSignIn.forgetEarlierTaps();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a stopped server's address away from the next test, which
        // sets its own in startServer.
        System.clearProperty("qreader.server");
    }

    private static TaskListActivity open() throws InterruptedException {
        TaskListActivity page = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // The wait ends once at least five rows are attached, which covers positions 0 to 4 used
        // by the assertions; position 5 may still be unlaid, so listsTheBackendsTasks scrolls to
        // it before reading it.
        UserSignIn.settleUntil(() -> page.recyclerView.getChildCount() > 4);
        return page;
    }

    private static TextView rowText(TaskListActivity page, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so asking
        // for such a position throws NullPointerException here; callers wait or scroll first.
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsTheBackendsTasks() throws Exception {
        TaskListActivity page = open();

        // Six items as the assertions read them: the coin row at 0, the task rows at 1 to 4 and
        // the task center entry at 5.
        assertEquals(6, page.adapter.getItemCount());
        assertEquals("0", rowText(page, 0, R.id.tv_user_coin).getText().toString());
        assertEquals("阅读10分钟", rowText(page, 1, R.id.tv_task_title).getText().toString());
        assertEquals("已完成0/10分钟", rowText(page, 1, R.id.tv_task_desc).getText().toString());
        assertEquals("去阅读", rowText(page, 1, R.id.tv_task_button).getText().toString());
        assertEquals("去听书", rowText(page, 3, R.id.tv_task_button).getText().toString());
        // Scrolling alone does not lay the row out at once, so the wait below runs until its view
        // holder exists.
        page.recyclerView.scrollToPosition(5);
        UserSignIn.settleUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(5) != null);
        assertEquals("去福利中心赚更多金币", rowText(page, 5, R.id.tv_go_task_center).getText().toString());
    }

    @Test
    public void coinsNeedSignInAndNoneArePaid() throws Exception {
        TaskListActivity signedOut = open();
        // Signed out, row 4's button asks the user to log in rather than offering the video.
        assertEquals("去登录", rowText(signedOut, 4, R.id.tv_task_button).getText().toString());

        // A second activity is built after signing in, because the first one was built while
        // signed out.
        UserSignIn.signIn("13812345678");
        TaskListActivity page = open();
        TextView video = rowText(page, 4, R.id.tv_task_button);
        assertEquals("看视频", video.getText().toString());
        // The click only raises the empty-video error toast and the label stays as it was, which
        // is how the test sees that no coins were paid.
        video.performClick();
        UserSignIn.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.task_list_play_video_empty_error), ShadowToast.getTextOfLatestToast());
        assertEquals("看视频", rowText(page, 4, R.id.tv_task_button).getText().toString());

        // Claiming a task the server holds undone: its word shows, the rows and coins stay.
        ShadowToast.reset();
        // Row 1 is the reading task, shown above at 0 of 10 minutes; the listener is called
        // directly, so the claim path runs without the row's own button.
        TaskMapEntity.TaskItem read = page.adapter.items.get(1).getTaskItem();
        page.listener.onTaskClick(read, "");
        UserSignIn.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("任务未完成，暂不能领取", ShadowToast.getTextOfLatestToast());
        assertFalse(read.isClaimed());
        // A refused claim creates no reward dialog.
        assertNull(page.taskRewardDialog);
        assertEquals("0", rowText(page, 0, R.id.tv_user_coin).getText().toString());
    }

    @Test
    public void withoutTheServerItShowsNoNetworkAndRetries() throws Exception {
        // With the server stopped before the activity is built, the page's first load fails.
        server.stop();
        TaskListActivity page = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // The wait is on loadStatus reaching 4, the value asserted next; in that state the
        // empty-data view shows and the list is hidden.
        UserSignIn.settleUntil(() -> page.loadStatusView.loadStatus == 4);
        assertEquals(4, page.loadStatusView.loadStatus);
        assertEquals(View.VISIBLE, page.loadStatusView.emptyDataView.getVisibility());
        assertEquals(View.GONE, page.recyclerView.getVisibility());

        // The new server has its own address, so the property is set again before the retry button
        // is clicked.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        page.loadStatusView.getmEmptyDataView().mBTButton.performClick();
        UserSignIn.settleUntil(() -> page.recyclerView.getChildCount() > 4);
        // After the retry succeeds the whole status view is gone and the list holds all six items
        // again.
        assertEquals(View.GONE, page.loadStatusView.getVisibility());
        assertEquals(6, page.adapter.getItemCount());
    }
}
