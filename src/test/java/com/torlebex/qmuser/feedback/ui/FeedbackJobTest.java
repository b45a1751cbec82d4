/*
 * Drives the feedback page the way a user would, against a fresh BackendServer for each test.
 * Three @Before steps clear state an earlier test could leave behind: the server address, the tap
 * guard's last tap time and the view model's static last submit time. Tests open pages from a bare
 * host through AppRouter or LoginNavigator, type into fields, tap views by id, and pump the main
 * looper until background work lands. The outcome is then read back from the server with
 * FeedbackModel, or from the detail page's views.
 */
package com.torlebex.qmuser.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.feedback.model.FeedbackModel;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;
import com.torlebex.qmuser.feedback.viewmodel.FeedbackViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import okhttp3.MultipartBody;
import unnamed.AppRouter;
import unnamed.NetworkStateManager;
import unnamed.ClickUtil;
import unnamed.LoginNavigator;

/**
 * Writing feedback on the page its route opens: the text and QQ typed and a picture from the album
 * are sent on submit and come back in "my feedback"; the picture is drawn in its cell and in the
 * feedback's detail (native graphics, as on a phone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackJobTest {

    /**
     * A fresh server for each test means the feedback list starts empty, so the counts checked
     * below are exact.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    /**
     * The fast-click guard keeps the last tap time statically; an earlier test's clock would
     * block this test's taps.
     */
    @Before
    public void forgetEarlierTaps() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, hence the null target; zero puts the last tap far in the past.
        last.setLong(null, 0L);
    }

    /**
     * The one-minute wait between two submits is kept statically too; an earlier test's submit
     * would hold back this test's.
     */
    @Before
    public void forgetEarlierSubmits() {
        // Zero makes the view model treat the last submit as long ago.
        FeedbackViewModel.lastRequestTime = 0L;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    @Test
    public void submittedFeedbackIsListedWithItsPicture() throws Exception {
        // The app's cached network state, refreshed off the main thread as at start.
        NetworkStateManager.isNetworkAvailable();
        // Gives the background refresh of the network state time to finish before the page reads
        // it.
        Thread.sleep(500);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openFeedback(host, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // A one-element array, so the anonymous observer can add to it; it counts the items
        // inserted into the picker adapter.
        int[] inserted = {0};
        // Registered before any picture is added, so the single insertion is counted.
        page.imagePickerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });

        ((EditText) page.findViewById(R.id.et_edit_feedback_content)).setText("章节加载很慢，请看看");
        ((EditText) page.findViewById(R.id.et_edit_feedback_qq)).setText("123456");
        // + → 从相册选择, and the album answers with a JPEG.
        File jpeg = File.createTempFile("picked", ".jpg");
        // Writes a real 64 by 48 RGB JPEG, so the album result points at a file the image views
        // can decode.
        javax.imageio.ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Granted before the tap, so choosing from the album does not stop at a permission
        // request.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add cell appears only after the picker list is laid out.
        UserSignIn.settleUntil(() -> page.findViewById(R.id.iv_grid_recycle_item_add) != null);
        page.findViewById(R.id.iv_grid_recycle_item_add).performClick();
        // A condition that is already true still runs 100 ms of looper time plus the tap-guard
        // window, which lets the choice sheet show and frees the next tap.
        UserSignIn.settleUntil(() -> true);
        page.findViewById(R.id.ll_change_photo_from_photo_album).performClick();
        // Answers the Intent the page started with RESULT_OK and the file's Uri, as the album
        // would.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg)));
        // Two children: the picked picture and the add cell.
        UserSignIn.settleUntil(() -> page.imageRecyclerView.getChildCount() == 2);
        // The picture is inserted before the add cell.
        assertEquals(1, inserted[0]);
        // Position 0 is the picture, because the add cell comes after it.
        KMImageView cell = page.imageRecyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_grid_recycle_item_img);
        // hasImage turns true only after the image has been decoded and set, which happens off the
        // main thread.
        UserSignIn.settleUntil(() -> cell.getHierarchy().hasImage());
        assertTrue(cell.getHierarchy().hasImage());
        page.findViewById(R.id.rl_feedback_submit).performClick();
        // About 5 s of looper clock for the upload and the submit reply.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // Read back straight from the server, not from the page's own state.
        FeedbackListResponse list = new FeedbackModel().getFeedbackList("").blockingFirst();
        assertEquals(1, list.getData().getList().size());
        assertEquals("章节加载很慢，请看看", list.getData().getList().get(0).getContent());

        // Opens the detail by the id the server listed; its image list should hold the one
        // uploaded picture.
        LoginNavigator.openFeedbackInfo(host, list.getData().getList().get(0).getId());
        FeedbackInfoActivity info = Robolectric.buildActivity(FeedbackInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The cells of the detail's image list are KMImageViews themselves, hence the cast on the
        // child.
        UserSignIn.settleUntil(() -> info.userImagesRv.getChildCount() == 1
                && ((KMImageView) info.userImagesRv.getChildAt(0)).getHierarchy().hasImage());
        assertTrue(((KMImageView) info.userImagesRv.getChildAt(0)).getHierarchy().hasImage());
    }

    @Test
    public void leavingWithoutSendingDoesNotHoldBackTheNextFeedback() throws Exception {
        NetworkStateManager.isNetworkAvailable();
        Thread.sleep(500);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Typed, then back and 确认退出: nothing is sent.
        AppRouter.openFeedback(host, "");
        FeedbackActivity left = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) left.findViewById(R.id.et_edit_feedback_content)).setText("先写到这里，不发了");
        // Both halves of the key press are sent, as a real back press would send them.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets the exit dialog show before its button is looked up.
        UserSignIn.settle();
        left.findViewById(R.id.common_ui_dialog_btn_tv_left).performClick();
        assertTrue(left.isFinishing());

        // Back on the page at once, the feedback written now is sent.
        AppRouter.openFeedback(host, "");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.et_edit_feedback_content)).setText("书架同步后书不见了");
        ((EditText) page.findViewById(R.id.et_edit_feedback_qq)).setText("123456");
        // Had leaving the first page counted as a submit, the one-minute wait would hold this one
        // back.
        page.findViewById(R.id.rl_feedback_submit).performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        FeedbackListResponse list = new FeedbackModel().getFeedbackList("").blockingFirst();
        // Only this entry appears, because the text on the page that was left was never sent.
        assertEquals(1, list.getData().getList().size());
        assertEquals("书架同步后书不见了", list.getData().getList().get(0).getContent());
    }

    @Test
    public void anOpenDetailShowsTheFeedbackOfANewIntent() throws Exception {
        NetworkStateManager.isNetworkAvailable();
        Thread.sleep(500);
        FeedbackModel model = new FeedbackModel();
        // Each post is waited for before the next, so the order of the two on the server is fixed.
        model.commitFeedback(Collections.singletonList(MultipartBody.Part.createFormData("content", "第一条反馈"))).blockingFirst();
        model.commitFeedback(Collections.singletonList(MultipartBody.Part.createFormData("content", "第二条反馈"))).blockingFirst();
        // Newest first.
        List<FeedbackListResponse.DataEntity.FeedBackListEntity> list = model.getFeedbackList("").blockingFirst().getData().getList();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // list.get(1) is the older entry, which is the first feedback posted.
        LoginNavigator.openFeedbackInfo(host, list.get(1).getId());
        // The controller is kept so that a new Intent can later be delivered to this same
        // activity.
        ActivityController<FeedbackInfoActivity> controller = Robolectric.buildActivity(FeedbackInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        FeedbackInfoActivity info = controller.get();
        UserSignIn.settleUntil(() -> "第一条反馈".contentEquals(info.userContentView.getText()));

        // Hands the open page the newer feedback's id under the extra key id; the same instance
        // has to switch its content to match.
        controller.newIntent(new Intent(info, FeedbackInfoActivity.class).putExtra("id", list.get(0).getId()));
        UserSignIn.settleUntil(() -> "第二条反馈".contentEquals(info.userContentView.getText()));
        assertEquals("第二条反馈", info.userContentView.getText().toString());
    }
}
