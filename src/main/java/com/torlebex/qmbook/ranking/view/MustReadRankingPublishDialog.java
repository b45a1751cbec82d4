/*
 * A popup task that announces a newly published must-read ranking. execute() shows it only when
 * the home tab index is 1 and the config view model has no date recorded for this release id;
 * otherwise control passes to the next popup. Showing the popup records that date, reports an
 * event and starts a rotation plus an endless alpha pulse on the light image and a scale on the
 * button. Taps on the main areas dismiss the popup, open the must-read ranking and notify the
 * listener, and dismissDialog cancels the pulse.
 */
package com.torlebex.qmbook.ranking.view;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.config.model.entity.ConfigResponse;
import com.torlebex.qmbook.config.viewmodel.BookStoreConfigViewModel;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;

import java.util.HashMap;

import unnamed.UserManager;
import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.ClickUtil;

/**
 * 必读榜发布弹窗
 */
public class MustReadRankingPublishDialog extends PopupTaskDialog<ConfigResponse.MustReadReleaseEntity> {

    public View rootView;
    public TextView publishTimeView;
    public TextView leftTextView;
    public TextView rightTextView;
    public View lightImage;
    public View actionButton;

    public PublishActionListener listener;
    /**
     * Scoped to the activity passed in, so it is shared with other users of
     * BookStoreConfigViewModel in that activity.
     */
    public BookStoreConfigViewModel configViewModel;
    /**
     * Built lazily by getStatParams and reused for every event.
     */
    public HashMap<String, String> statParams;
    /**
     * Kept so the pulse can be cancelled when it is restarted or the dialog is dismissed.
     */
    private AnimatorSet pulseAnimator;

    public MustReadRankingPublishDialog(FragmentActivity context) {
        super(context);
        configViewModel = new ViewModelProvider(context).get(BookStoreConfigViewModel.class);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_must_read_ranking_publish, null);
        bindViews(rootView);
        return rootView;
    }

    public final void bindViews(View rootView) {
        publishTimeView = rootView.findViewById(R.id.publish_time);
        leftTextView = rootView.findViewById(R.id.dynamic_tv_left);
        rightTextView = rootView.findViewById(R.id.dynamic_tv_right);
        lightImage = rootView.findViewById(R.id.light_img);
        actionButton = rootView.findViewById(R.id.dynamic_btn);

        // The texts are filled only if data was set before the view is built.
        if (mData != null) {
            publishTimeView.setText(mData.getReleaseDateString());
            leftTextView.setText(mData.getRelease_month());
            rightTextView.setText(mData.getRelease_tips());
        }

        // Shared by the button, the background and both side images. It debounces, reports,
        // dismisses, navigates with an empty tab type, then calls the listener if one is set.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                StatisticsAgent.onEventWithParams("bs_mustread_gocheck_click", getStatParams());
                dismissDialog();
                BookNavigator.startMustReadRanking(mContext, "");

                if (MustReadRankingPublishDialog.this.listener != null) {
                    MustReadRankingPublishDialog.this.listener.onPublishAction();
                }
            }
        };

        actionButton.setOnClickListener(listener);
        rootView.findViewById(R.id.bg_img).setOnClickListener(listener);
        rootView.findViewById(R.id.dynamic_img_right).setOnClickListener(listener);
        rootView.findViewById(R.id.dynamic_img_left).setOnClickListener(listener);
        // This empty listener makes the area clickable, so taps on it are consumed and do not
        // trigger the views behind it.
        rootView.findViewById(R.id.view_dialog_bonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEventWithParams("bs_mustread_close_click", getStatParams());
                dismissDialog();
            }
        });
    }

    @Override
    public void dismissDialog() {
        // The pulse repeats without end, so it would keep running if it were not cancelled here.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        super.dismissDialog();
    }

    /**
     * Alpha goes 1 to 0.4 to 1. With the set's 2800 ms duration, the dip reaches 0.4 at 1400 ms
     * and the cycle restarts forever.
     */
    public final AnimatorSet createPulseAnimator(@NonNull View view) {
        PropertyValuesHolder propertyValuesHolder =
                PropertyValuesHolder.ofKeyframe("alpha",
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.5f, 0.4f),
                        Keyframe.ofFloat(1f, 1f));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolder);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(2800);

        return animatorSet;
    }

    @Override
    public void execute() {
        // mData.getId is evaluated only when the tab index is 1, and mData must be set by then.
        boolean showForRecommend = UriRouter.getInstance().currentHomeTabIndex() == 1;
        if (showForRecommend && configViewModel.isDateNotRecorded(mData.getId())) {
            showDialog();
        } else {
            showNextPopup();
        }
    }

    /**
     * The read preference is captured on first use, so later changes to it are not reflected in
     * the parameters.
     */
    public final HashMap<String, String> getStatParams() {
        if (statParams == null) {
            statParams = new HashMap<>();
            statParams.put("readpreference",
                    UserManager.getInstance().getReadPreference());
        }
        return statParams;
    }

    public final void startAnimations() {
        if (lightImage != null) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim_must_read);
            lightImage.startAnimation(rotateAnimation);
            // Cancels any earlier pulse first, so repeated calls leave only one running.
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            pulseAnimator = createPulseAnimator(lightImage);
            pulseAnimator.start();
        }

        if (actionButton != null) {
            Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim_must_read);
            actionButton.startAnimation(scaleAnimation);
        }
    }

    @Override
    public int getPriority() {
        return 2147479647;
    }

    /**
     * Call this before the view is built and before execute, so the texts and the date check see
     * the data.
     */
    public void setDataAndListener(ConfigResponse.MustReadReleaseEntity data, PublishActionListener listener) {
        super.setData(data);
        this.listener = listener;
    }

    @Override
    public void showDialog() {
        // Records the date even when rootView is null, so execute will not show the popup again
        // for this id.
        super.showDialog();

        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
            StatisticsAgent.onEventWithParams("bs_mustread_#_show", getStatParams());
            startAnimations();
        }

        configViewModel.recordDate(mData.getId());
    }

    /**
     * Called after navigation from any of the main tap targets.
     */
    public interface PublishActionListener {
        void onPublishAction();
    }
}
