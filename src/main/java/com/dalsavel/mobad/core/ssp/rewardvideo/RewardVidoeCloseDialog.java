/*
 * Shows a modal dialog while a reward video plays, where the user picks between continuing the
 * video and closing it. Callers go through showTipsDialog, which dismisses any dialog already
 * registered under TAG, puts the reward time into the arguments Bundle, attaches the listener and
 * shows a new instance. The lifecycle then reads the reward time in onCreate and inflates and
 * fills the views in onCreateView. It wires the two buttons and builds the entrance animator in
 * onViewCreated, sizes the window in onStart and plays the animator in onResume. Each button click
 * first notifies the listener and then dismisses the dialog.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalsavel.mobad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class RewardVidoeCloseDialog extends DialogFragment {
    public static final String TAG = "RewardVidoeCloseDialog";
    public NBSTraceUnit _nbs_trace;
    public TextView mVideoContinueText;
    public TextView mVideoClose;
    public TextView mTipsTitle;
    /**
     * Seconds shown in the tips title. The value stays 30 when the fragment has no arguments, and
     * zero or a negative value switches the title to the fixed fallback sentence.
     */
    private int rewardTime = 30;//奖励时间长度
    /**
     * Receives the user's choice. It may be null, in which case the buttons only dismiss the
     * dialog.
     */
    private OnVideoCloseListener onDeleteListener;//弹窗点击事件监听

    /**
     * Created in onViewCreated, started in onResume and cancelled in onDestroy. It stays null when
     * onViewCreated received no view.
     */
    private ObjectAnimator mObjectAnimator;

    /**
     * 给View添加缩放和透明动画
     */
    private void addAnimator(View view) {
        if (view != null) {
            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1);
            // Alpha goes from 0 to 1 while both scales go from 0.5 to 1, over 200 ms. With the
            // linear interpolator, at 100 ms the view is at alpha 0.5 and scale 0.75.
            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holder3, holder, holder2).setDuration(200);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * 找到对应的View
     */
    private void findView(View view) {
        mVideoContinueText = view.findViewById(R.id.km_ad_reward_video_continue);
        mVideoClose = view.findViewById(R.id.km_ad_reward_video_close);
        mTipsTitle = view.findViewById(R.id.km_ad_reward_tips_title);
        // A reward time of 15, for example, is formatted into km_ad_reward_tips. A value of 0 or
        // below uses the literal sentence instead.
        if (rewardTime > 0) {
            mTipsTitle.setText(String.format(getActivity().getString(R.string.km_ad_reward_tips), rewardTime));
        } else {
            mTipsTitle.setText("观看完整视频即可获得奖励～");
        }
    }

    /**
     * @param reawrdTime 对应的奖励时长
     */
    public static boolean showTipsDialog(FragmentManager fragmentManager, int reawrdTime, OnVideoCloseListener onDeleteListener) {
        // Returns false without showing anything when there is no manager to show with.
        if (fragmentManager == null) {
            return false;
        }
        // Dismisses whatever dialog fragment already uses TAG, so a repeated call replaces the old
        // dialog rather than adding a second one.
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null && prev instanceof DialogFragment) {
            ((DialogFragment) prev).dismiss();
        }
        RewardVidoeCloseDialog dialog = new RewardVidoeCloseDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        bundle.putInt("REWARD_TIME_LOCAL", reawrdTime);
        dialog.setOnDeleteListener(onDeleteListener);
        // The result is showDialog's answer, which is true only if show() returned without
        // throwing.
        return dialog.showDialog(fragmentManager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Instrumentation calls bracket super.onCreate with the class name. The same pattern wraps
        // onCreateView, onStart, onResume and onPause.
        NBSTraceEngine.startTracingInFragment(getClass().getName());

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 30 when the key is absent, although a Bundle built by showTipsDialog
            // always contains it.
            rewardTime = getArguments().getInt("REWARD_TIME_LOCAL", 30);
        }

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * 编写布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.dalsavel.mobad.core.ssp.rewardvideo.RewardVidoeCloseDialog", container);

        if (getDialog() != null) {
            // Returning true for KEYCODE_BACK consumes the back key, so it cannot dismiss the
            // dialog. Together with setCancelable(false), this leaves the user to exit through one
            // of the two buttons.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            // requestFeature must be called before the window content is set, which is why it
            // comes before the layout is inflated.
            window.requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
            window.setBackgroundDrawableResource(android.R.color.transparent);//设置窗口背景
        }
        View view = inflater.inflate(R.layout.km_ad_reward_video_close_dialog, container);
        // findView formats the title from rewardTime, which onCreate has already read from the
        // arguments, so the first draw shows the right value.
        findView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.dalsavel.mobad.core.ssp.rewardvideo.RewardVidoeCloseDialog");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops an entrance animation that may still be running on the destroyed
        // view. Its listeners are removed as well.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator.removeAllListeners();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.dalsavel.mobad.core.ssp.rewardvideo.RewardVidoeCloseDialog");

        super.onResume();
        // The animator is started on every resume, so the scale-and-fade entrance replays each
        // time the dialog returns to the foreground.
        if (mObjectAnimator != null) {
            mObjectAnimator.start();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.dalsavel.mobad.core.ssp.rewardvideo.RewardVidoeCloseDialog");
    }

    /**
     * 设置弹窗显示宽度比例
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.dalsavel.mobad.core.ssp.rewardvideo.RewardVidoeCloseDialog");

        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // Width is 78% of the screen width, truncated to an int. On a 1080-pixel-wide display,
            // (int) 842.4 gives 842 pixels, and the height wraps the content.
            window.setLayout((int) (dm.widthPixels * 0.78f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.dalsavel.mobad.core.ssp.rewardvideo.RewardVidoeCloseDialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);//设置点击外部不可关闭弹窗界面
        if (view != null) {
            //添加动画
            addAnimator(view);

            mVideoContinueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // The listener is called before dismissing, so it runs while the dialog is
                    // still attached.
                    if (onDeleteListener != null) {
                        onDeleteListener.continueVideo();
                    }
                    dialogCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            mVideoClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (onDeleteListener != null) {
                        onDeleteListener.closeVideo();
                    }
                    dialogCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            dialogCancel();
        }


    }

    /**
     * 显示弹窗
     */
    public boolean showDialog(FragmentManager manager) {
        // getActivity() is null until the fragment is attached. For a freshly built dialog these
        // two checks pass, and only the manager check can refuse.
        if (getActivity() != null && getActivity().isFinishing()) {
            return false;
        }
        if (getActivity() != null && getActivity().isDestroyed()) {
            return false;
        }
        if (manager == null || manager.isDestroyed()) {
            return false;
        }
        // Any exception from show() becomes a false result, such as one thrown by a manager that
        // has already saved its state.
        try {
            show(manager, TAG);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 关闭弹窗
     */
    public void dialogCancel() {
        try {
            // Exceptions from dismiss() are swallowed, so callers such as the button handlers
            // never see them.
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * continueVideo is called for the continue text and closeVideo for the close text. A dismiss
     * follows each call.
     */
    public interface OnVideoCloseListener {
        void continueVideo();

        void closeVideo();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());

        super.onPause();
    }

    public void setOnDeleteListener(OnVideoCloseListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());

        super.setUserVisibleHint(isVisibleToUser);
    }
}
