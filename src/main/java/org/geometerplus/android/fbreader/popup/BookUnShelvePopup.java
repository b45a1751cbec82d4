/*
 * Shows a dialog telling the reader that the book has been taken off the shelf. Its buttons either
 * just hide it or hide it and finish the reader activity. createControlPanel builds the view once
 * per activity through findView, initClick and initData in that order, because the click and data
 * steps use the fields that findView fills. On a repeat show for the same activity only initData
 * runs, which resets the texts and visibility on the existing view.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;

import org.geometerplus.android.fbreader.FBReader;

public class BookUnShelvePopup extends ButtonsPopupPanel {

    public final static String ID = "BOOK_UNSHELVE_POPUP";

    public TextView mTitle;//标题
    public TextView mContent;//内容
    public View mTwoBtLayout; //底部双按钮布局
    public View mSpace; //底部布局下面的留白
    public TextView mCancel; //取消按钮
    public TextView mConfirm;//确定按钮
    public TextView mSingleConfirm; //单个确定按钮


    public BookUnShelvePopup(FBReader activity) {
        super(activity);
    }

    @Override
    public String getId() {
        return ID;
    }


    @Override
    public void hide_() {
        super.hide_();
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout rootPanel) {
        // Delegates with an empty argument array, since this panel reads no show arguments.
        createControlPanel(activity, rootPanel, new Object[]{});
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout rootPanel, Object... pArgs) {
        if (myWindow != null && activity == myWindow.getActivity()) {
            // Reusing the view still restores the default single-button state before it is shown
            // again.
            initData(activity);
            return;
        }
        myWindow = new CustomPopupWindow(activity, rootPanel, CustomPopupWindow.Location.DialogPopup);
        final View offlineView = activity.getLayoutInflater().inflate(R.layout.reader_popup_book_offline, myWindow, false);
        findView(offlineView);
        initClick(offlineView);
        myWindow.addView(offlineView);
        initData(activity);
    }

    /**
     * 绑定视图
     */
    private void findView(View offlineView) {
        mTitle = offlineView.findViewById(R.id.quit_title);
        mContent = offlineView.findViewById(R.id.tv_book_content);
        mTwoBtLayout = offlineView.findViewById(R.id.two_layout);
        mCancel = offlineView.findViewById(R.id.tv_cancel);
        mConfirm = offlineView.findViewById(R.id.tv_confirm);
        mSpace = offlineView.findViewById(R.id.langdu_space);
        mSingleConfirm = offlineView.findViewById(R.id.single_confirm);
    }

    /**
     * 绑定事件
     */
    private void initClick(View offlineView) {
        // Both confirm buttons close the reader; only the cancel button keeps it open.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(v);
            }
        });
        mSingleConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
    }


    /**
     * 初始化默认数据
     */
    private void initData(FBReader activity) {
        Resources resources = fbReader.getResources();
        mTitle.setText("下架提示");
        mContent.setVisibility(View.VISIBLE);
        mSingleConfirm.setVisibility(View.VISIBLE);
        mTwoBtLayout.setVisibility(View.GONE);
        mSpace.setVisibility(View.GONE);
    }

    /**
     * 取消按钮 隐藏弹窗
     */
    public void cancel(View view) {
        fbReader.hideActivatePopup();
    }

    /**
     * 确定按钮 隐藏并退出阅读器
     */
    public void close(View view) {
        // Besides hiding the popup, this finishes the reader activity itself.
        fbReader.hideActivatePopup();
        fbReader.finish();

    }


}
