/*
 * Shows a guideline dialog before a book recommendation is published, with a countdown that keeps
 * the agree button disabled for five seconds. createDialogView inflates the layout, fills the
 * guideline texts and wires three click targets. initView then starts the countdown that restyles
 * agreeButton each second, so it needs createDialogView to have assigned that button first.
 * Agreeing notifies clickListener, saves a preference flag, tracks the click and dismisses;
 * cancelling dismisses and tracks. dismissDialog also disposes the countdown.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 用户点击到发布动态的入口，弹窗提醒用户
 */
public class BookFriendPublishTipDialog extends AbstractCustomDialog {


    /**
     * Assigned in createDialogView and restyled on every countdown tick.
     */
    public TextView agreeButton;
    public OnDialogClickListener clickListener;
    /**
     * Null until initView runs; disposed on dismiss.
     */
    public Disposable countdownDisposable;

    public BookFriendPublishTipDialog(Activity context) {
        super(context);
    }


    @Override
    public View setAnimatedView(View rootView) {
        return rootView.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public View createDialogView(Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_bookfriend_publish_tip, null);

        ((TextView) rootView.findViewById(R.id.tv_welcome_content)).setText("1. 突出重点，言之有据的推荐；\n" +
                "2. 高质量的内容点评，可以通过故事情节、人物设定、题材类型、作者文笔、写作风格等分析。");
        ((TextView) rootView.findViewById(R.id.tv_warn_content)).setText("推荐理由必须有论据（至少1条），否则不在书友圈展示。");
        //同意
        agreeButton = rootView.findViewById(R.id.tv_agree);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Fast repeat taps return early, but still call the exit hook so it stays paired
                // with the enter hook.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The listener is optional; it is notified before the flag is saved and the dialog
                // closes.
                if (clickListener != null) {
                    clickListener.onAgree();
                }

                // Stores true under this key in the default preference store each time the user
                // agrees.
                ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveBoolean("KEY_BOOKFRIEND_PUBLISH_STANDARD_TIP",
                        true);

                //打点
                EventTracker5.onEvent("bookfriendsrule_#_ok_click");
                //隐藏弹窗
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //拒绝
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //隐藏弹窗
                dismissDialog();
                EventTracker5.onEvent("bookfriendsrule_#_cancel_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //拦截内容区域的点击
        rootView.findViewById(R.id.ll_dialog_normal_view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the instrumentation hooks run, so a tap here triggers nothing else.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return rootView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        //弹窗展示
        EventTracker5.onEvent("bookfriendsrule_#_#_open");
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Null until initView has run; disposing stops later ticks from restyling the button of a
        // closed dialog.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Emits 0 through 5, the first at once and then one per second; it ticks on the io
        // scheduler and delivers on the main thread, where the button may be changed.
        countdownDisposable = Observable.intervalRange(0, 6, 0L, 1L, TimeUnit.SECONDS).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        // Turns elapsed ticks into seconds left: 0,1,2,3,4,5 become 5,4,3,2,1,0,
                        // so the last value arrives after five seconds.
                        return 5 - aLong;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandlingSubscriber<Long>() {
                    @Override
                    public void doOnNext(Long aLong) {
                        // For 5 down to 1 the button shows the seconds left, e.g. 3s, with grey
                        // text and background and no clicks; the 0 value restores the agree label,
                        // the active colors and clickability.
                        if (aLong > 0) {
                            //显示倒计时
                            agreeButton.setText(String.format("同意并推荐书籍（%ss)", aLong));

                            agreeButton.setTextColor(ContextCompat.getColor(mContext,R.color.standard_font_bbb));
                            agreeButton.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_round_bg_f5f5f5_24dp));
                            agreeButton.setClickable(false);
                        } else {
                            //显示同意
                            agreeButton.setText("同意并推荐书籍");
                            agreeButton.setTextColor(ContextCompat.getColor(mContext,R.color.standard_font_222));
                            agreeButton.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_button_bg_ffe040_fcc800_24dp));
                            agreeButton.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Must be set before the user taps agree, or onAgree is skipped.
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnDialogClickListener {
        void onAgree();

    }
}
