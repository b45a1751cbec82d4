/*
 * Popup task that shows the yearly must-read ranking announcement from its YearRankInfo data.
 * execute shows it only when the router reports home tab index 1, and otherwise hands over to the
 * next popup. createDialogView inflates the layout and wires the image, the blank area and the
 * close button. Showing makes the view visible, logs an exposure and records the entry's id in the
 * config view model; dismissing only hides the view.
 */
package com.torlebex.qmbook.ranking.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.config.model.entity.ConfigResponse;
import com.torlebex.qmbook.config.viewmodel.BookStoreConfigViewModel;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;

import java.util.HashMap;

import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 年度必读榜发布弹窗
 *
 */
public class MustReadYearRankingPublishDialog extends PopupTaskDialog<ConfigResponse.YearRankInfo> {
    /**
     * Built once by getStatsParams, then reused for the show, click and close events.
     */
    public HashMap<String, String> statsParams;
    public KMImageView bgImageView;
    /**
     * Obtained through the activity's ViewModelProvider, so this instance is shared with other
     * users of that activity's store.
     */
    public BookStoreConfigViewModel configViewModel;

    public MustReadYearRankingPublishDialog(@NonNull FragmentActivity context) {
        super(context);
        configViewModel = new ViewModelProvider(context).get(BookStoreConfigViewModel.class);
    }

    public final void initViews(View rootView) {
        bgImageView = rootView.findViewById(R.id.bg_img);

        // With no data, the image gets neither a picture nor a click handler.
        if (mData != null) {
            // The width and height are read before the view has been laid out, so the requested
            // size can be zero here.
            bgImageView.setImageURI(mData.getImage_url(), bgImageView.getWidth(), bgImageView.getHeight());
            bgImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click, routes to the data's jump URL, then hides the popup.
                    StatisticsAgent.trackEvent("bs_mustread_gocheck_click", getStatsParams());
                    UriRouter.getInstance().handUri(v.getContext(), mData.getJump_url());
                    dismissDialog();
                }
            });
        }


        View bonusView = rootView.findViewById(R.id.view_dialog_bonus);
        bonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白 不响应
            }
        });

        // 关闭
        View closeIv = rootView.findViewById(R.id.iv_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so only the first tap logs the close event and
                // dismisses.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsAgent.trackEvent("bs_mustread_close_click", getStatsParams());
                dismissDialog();
            }
        });
    }


    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflate.inflate(R.layout.dialog_must_read_year_ranking_publish, null);
        initViews(mDialogView);
        return mDialogView;
    }

    public final HashMap<String, String> getStatsParams() {
        if (statsParams == null) {
            statsParams = new HashMap<>();
            // The read preference is captured on first use; later changes are not reflected in the
            // logged events.
            statsParams.put("readpreference", UserManager.getInstance().getReadPreference());
        }
        return statsParams;
    }


    @Override
    public void dismissDialog() {
        // Hides the view instead of calling the base dismiss; showDialog makes it visible again.
        if (mDialogView != null) {
            mDialogView.setVisibility(View.GONE);
        }
    }

    @Override
    public void execute() {
        if (UriRouter.getInstance().currentHomeTabIndex() == 1) {
            showDialog();
        } else {
            showNextPopup();
        }
    }

    /**
     * 优先级
     */
    @Override
    public int getPriority() {
        return 2147479647;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (mDialogView != null) {
            mDialogView.setVisibility(View.VISIBLE);
            StatisticsAgent.trackEvent("bs_mustread_#_show", getStatsParams());
        }
        // Runs every time showDialog is called, even when the view is null, and mData must be
        // non-null here because it is used without a check.
        configViewModel.recordYear(mData.getId());
    }
}
