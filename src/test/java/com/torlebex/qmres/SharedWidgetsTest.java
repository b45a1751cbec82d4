package com.torlebex.qmres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmres.loading.KMLoadStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FollowTipDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedWidgetsTest {

    @Test
    public void followTipDialogShowsOverPageAndRightButtonLogsIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KMDialogHelper helper = KMDialogHelper.create(activity);
        final boolean[] login = new boolean[1];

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

        assertSame(activity.findViewById(android.R.id.content), dialog.mDialogView.getParent());
        assertEquals(View.VISIBLE, dialog.mDialogView.getVisibility());
        assertEquals("立即登录", dialog.rightButton.getText().toString());
        assertTrue(helper.isDialogShow());

        dialog.rightButton.performClick();

        assertTrue(login[0]);
        assertFalse(helper.isDialogShow());
        assertEquals(View.GONE, dialog.mDialogView.getVisibility());
    }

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

        statusView.notifyLoadStatus(KMLoadStatusView.LOADING);
        assertEquals(View.VISIBLE, statusView.getLoadingView().getVisibility());
        assertEquals(0, created[0]);

        statusView.notifyLoadStatus(KMLoadStatusView.NO_NETWORK);
        assertEquals(View.GONE, statusView.getLoadingView().getVisibility());
        assertEquals(View.VISIBLE, statusView.getEmptyDataView().getVisibility());
        assertEquals(View.VISIBLE, statusView.getEmptyDataView().getEmptyDataButton().getVisibility());
        assertFalse(statusView.hasValidData());

        statusView.notifyLoadStatus(KMLoadStatusView.SUCCESS);
        statusView.notifyLoadStatus(KMLoadStatusView.SUCCESS);
        assertEquals(1, created[0]);
        assertEquals(View.VISIBLE, statusView.getSuccessView().getVisibility());
        assertEquals(View.GONE, statusView.getEmptyDataView().getVisibility());
        assertTrue(statusView.hasValidData());
    }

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
        assertEquals(4, adapter.getItemCount());

        List<String> lastPage = Collections.singletonList("last");
        adapter.addData(lastPage);
        assertEquals(BaseQuickAdapter.LOAD_MORE_END, adapter.getLoadMoreStatus());
    }
}
