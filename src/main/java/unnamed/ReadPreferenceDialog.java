/*
 * Shows a dialog asking the reader to pick male- or female-oriented content, with skip and close
 * buttons. Picking the boy or girl view reports the gender string to the listener at once. It then
 * runs one 1200 ms animation: the other option slides off to the left, the chosen one moves to the
 * vertical centre of the content area while its loading text appears and changes, and the title
 * and skip views fade. When the animation ends the dialog dismisses itself, which also notifies
 * the listener. The animating flag blocks a second pick once the animation has started.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.config.model.entity.ConfigResponse;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 选择男女频弹窗
 *
 */
@NBSInstrumented
public class ReadPreferenceDialog extends AbstractCustomDialog<ConfigResponse.ConfigData> implements View.OnClickListener {

    /**
     * Kept so a skip or close click can cancel a running selection animation.
     */
    public ValueAnimator selectionAnimator;//选择后的动画

    public View boyView;//男生view
    public View girlView;//女生view

    public View passView;//跳过view
    public View titleView;//标题view

    public View contentView;//弹窗范围view
    /**
     * Set when the selection animation starts and never cleared in this class, so every later
     * selectGender call returns at once.
     */
    public boolean animating = false;

    public TextView boyLoadingText;//男生加载文字
    public TextView girlLoadingText;//女生加载文字

    /**
     * Both caches are filled lazily by getHintText/getFooterText, because the animation asks for
     * these strings on every frame.
     */
    public String hintTextCache;//第二段加载文字
    public String footerTextCache;//第三段加载文字

    public PreferenceChooseListener preferenceClickListener;// 选择回调接口对象

    /**
     * Length of the whole selection animation, which covers animator values 0 to 3.
     */
    public static final long ANIMATION_DURATION_MS = 1200;

    /**
     * 选择回调
     */
    public interface PreferenceChooseListener {
        /**
         * 选择了男女频
         */
        void onPreferenceChosen(String sex);
        /**
         * 弹窗dismiss
         */
        void onDismiss();
    }

    public void setPreferenceClickListener(PreferenceChooseListener readPreferenceClick) {
        this.preferenceClickListener = readPreferenceClick;
    }

    public ReadPreferenceDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; findView must run before the view is returned because it
        // fills every view field that the click and animation code reads.
        View view = inflater.inflate(R.layout.dialog_preference_choose, null);
        findView(view);
        return view;
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // The listener hears onDismiss on every dismissal path here: skip, close, and the end of
        // the selection animation.
        if (preferenceClickListener != null) {
            preferenceClickListener.onDismiss();
        }
    }



    @Override
    public void showDialog() {
        super.showDialog();
        EventTracker5.track("bs-sel_choosegender_#_show");
    }

    public final void findView(View view) {
        // Both loading labels start with the first loading string and stay hidden until the
        // selection animation passes value 2.
        String loadingText = mContext.getString(R.string.read_preference_loading_text1);
        girlView = view.findViewById(R.id.view_gender_choose_girl);
        girlView.setOnClickListener(this);
        boyView = view.findViewById(R.id.view_gender_choose_boy);
        boyView.setOnClickListener(this);

        passView = view.findViewById(R.id.tv_gender_choose_pass);
        passView.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_gender_choose_title);

        contentView = view.findViewById(R.id.view_cl);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        boyLoadingText = (TextView) view.findViewById(R.id.tv_boy_book_loading);
        boyLoadingText.setText(loadingText);
        boyLoadingText.setVisibility(View.GONE);

        girlLoadingText = (TextView) view.findViewById(R.id.tv_girl_book_loading);
        girlLoadingText.setText(loadingText);
        girlLoadingText.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只是为防止穿透点击dialog
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 选择性别后的动画
     *
     * @param titleTargetView   未选中的按钮view，横向移出
     * @param contentTargetView 选中的按钮view
     */
    public final void startSelectionAnimation(final View titleTargetView, final View contentTargetView, final TextView textTargetView, final int targetY, final int originY, final String sex) {
        // The choice is reported before any animation runs, so the listener gets it even if the
        // dialog is closed mid-animation.
        if (preferenceClickListener != null) {
            preferenceClickListener.onPreferenceChosen(sex);
        }
        // Animates a plain value from 0 to 3 so the update listener can split the run into
        // overlapping phases by value rather than by time.
        selectionAnimator = ObjectAnimator.ofFloat(0, 3.0f);
        selectionAnimator.setDuration(ANIMATION_DURATION_MS);
        final int screenWidth = KMScreenUtil.getScreenWidth(mContext);
        selectionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = Float.valueOf(animation.getAnimatedValue().toString());
                // Phase from value 1 to 3: the chosen view and its label move linearly toward
                // targetY; with targetY 300 and originY 100, the shift is 0 at value 1, 100 at
                // value 2 and 200 at value 3.
                if (currentValue > 1 && currentValue <= 3.0f) {
                    if (contentTargetView != null) {
                        float originPosition = (targetY - originY) * (currentValue - 1.0f) / 2.0f;
                        contentTargetView.setTranslationY(originPosition);
                        if (textTargetView != null) {
                            textTargetView.setTranslationY(originPosition);
                            // Past value 2 the label is shown and each frame sets the second
                            // loading text; above 2.95 the third text overwrites it for the rest
                            // of the run.
                            if (currentValue > 2f) {
                                textTargetView.setVisibility(View.VISIBLE);
                                float texttest = currentValue - 2.0f;
                                if (texttest > 0f) {
                                    textTargetView.setText(getHintText());
                                }
                                if (texttest > 0.95f) {
                                    textTargetView.setText(getFooterText());
                                }
                            }
                        }
                    }
                }

                // Phase from value 0 to 2: the unchosen view slides left by half the screen width
                // per unit, ending one full width off screen at value 2.
                if (currentValue > 0 && currentValue <= 2.0f) {
                    if (titleTargetView != null) {
                        titleTargetView.setTranslationX(-screenWidth * currentValue / 2.0f);
                    }
                }
                // The fraction equals value/3, so the title and skip views reach zero opacity at
                // value 2.25, before the run ends.
                float alpha = 1 - animation.getAnimatedFraction() * 4f / 3f;
                titleView.setAlpha(alpha);
                passView.setAlpha(alpha);
            }
        });

        selectionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flag is raised when start() begins the run, which guards selectGender
                // against another pick.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Closing the dialog here also reaches the listener's onDismiss through
                // dismissDialog.
                dismissDialog();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        selectionAnimator.start();
    }

    /**
     * 男女频选择后调用
     *
     * @param sex 选择的性别
     */
    public void selectGender(final String sex) {
        if (animating) {
            return;
        }
        View choosedView = null;
        View unChoosedView = null;
        TextView showTextView = null;

        // Any sex value other than the two GenderValues constants leaves the views null, and
        // nothing starts.
        if (ReadRewardConstants.GenderValues.GENDER_BOY.equals(sex)) {
            choosedView = boyView;
            unChoosedView = girlView;
            showTextView = boyLoadingText;
        } else if (ReadRewardConstants.GenderValues.GENDER_GIRL.equals(sex)) {
            choosedView = girlView;
            unChoosedView = boyView;
            showTextView = girlLoadingText;
        }
        if (choosedView != null && showTextView != null) {
            // targetY is the chosen view's top when centred in contentView: content height 800 and
            // view height 200 give 300. getY() supplies the current top as originY.
            int targetY = contentView.getHeight() / 2 - choosedView.getHeight() / 2;
            startSelectionAnimation(unChoosedView, choosedView, showTextView, targetY, (int) choosedView.getY(), sex);
        }
    }

    public final String getHintText() {
        if (hintTextCache == null) {
            hintTextCache = mContext.getString(R.string.read_preference_loading_text2);
        }
        return hintTextCache;
    }

    public final String getFooterText() {
        if (footerTextCache == null) {
            footerTextCache = mContext.getString(R.string.read_preference_loading_text3);
        }
        return footerTextCache;
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Rapid repeat clicks are dropped; the exit call keeps the instrumentation enter/exit pair
        // balanced on this early return.
        if(ClickThrottle.isFastClick()){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id == R.id.view_gender_choose_boy) {//选择男频
            // The selected background is applied before selectGender, so it changes even when an
            // earlier animation makes selectGender return early.
            boyView.setBackgroundResource(R.drawable.book_pop_gender_img_boy_selected);
            selectGender(ReadRewardConstants.GenderValues.GENDER_BOY);
            EventTracker5.track("bs-sel_choosegender_male_click");

        } else if (id == R.id.view_gender_choose_girl) {//选择女频
            girlView.setBackgroundResource(R.drawable.book_pop_gender_img_girl_selected);
            selectGender(ReadRewardConstants.GenderValues.GENDER_GIRL);
            EventTracker5.track("bs-sel_choosegender_female_click");

        } else if (id == R.id.tv_gender_choose_pass || id == R.id.iv_close) {//跳过
            // Stops a running selection animation before closing; selectionAnimator stays null if
            // no gender has been picked yet.
            if (selectionAnimator != null) {
                selectionAnimator.cancel();
            }
            dismissDialog();
            EventTracker5.track("bs-sel_choosegender_close_click");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void setData(ConfigResponse.ConfigData dataSource) {
        super.setData(dataSource);
    }
}
