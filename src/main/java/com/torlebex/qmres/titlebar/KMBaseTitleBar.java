/*
 * Abstract title bar on a FrameLayout. Each constructor calls onInit right after the FrameLayout
 * constructor, so a subclass builds its views there, before its own field initializers run. The
 * class stores one OnClickListener for subclasses to call on taps. It also keeps a typeface flag
 * that, through getCenterNameView, makes the title plain or bold.
 */
package com.torlebex.qmres.titlebar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 标题栏基类：每个构造方法都调用 onInit 建立视图；点击通过 OnClickListener 回调（左侧返回、右侧按钮）。
 */
public abstract class KMBaseTitleBar extends FrameLayout {
    /**
     * 标题是否使用自定义字体；不使用时标题为粗体
     */
    public boolean mSupportTextTypeFace = true;
    /**
     * Read by subclasses' tap handlers; it stays null until set.
     */
    public OnClickListener mOnClickListener;

    public KMBaseTitleBar(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public KMBaseTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public KMBaseTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    /**
     * 创建标题栏视图
     */
    public abstract void onInit(Context context);

    public abstract void setTitleBarName(String name);

    /**
     * 提醒标记（如右侧红点）的显示
     */
    public abstract void setIsRemind(boolean isRemind);

    /**
     * 标题文字视图，没有时为 null
     */
    public TextView getCenterNameView() {
        return null;
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, since it takes this class's own
     * interface; the view's own click handling is untouched.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setSupportTextTypeFace(boolean supportTextTypeFace) {
        this.mSupportTextTypeFace = supportTextTypeFace;
        // Applied at once, so a title that is already shown switches typeface immediately.
        onSupportTextTypeFaceChange();
    }

    public boolean isSupportTextTypeFace() {
        return mSupportTextTypeFace;
    }

    /**
     * 不使用自定义字体时标题改为粗体，否则恢复常规
     */
    public void onSupportTextTypeFaceChange() {
        TextView centerName = getCenterNameView();
        if (centerName != null) {
            // Example: setSupportTextTypeFace(false) gives the title a bold default typeface; true
            // sets it back to Typeface.DEFAULT, not to any custom typeface set earlier.
            centerName.setTypeface(mSupportTextTypeFace ? Typeface.DEFAULT
                    : Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setTitleBarNameAlpha(float alpha) {
        TextView centerName = getCenterNameView();
        // Null when the subclass has no title view, as with this class's default; the call then
        // does nothing.
        if (centerName != null) {
            centerName.setAlpha(alpha);
        }
    }

    /**
     * 标题栏点击
     */
    public interface OnClickListener {
        void onLeftClick(View view);

        /**
         * @param index 右侧被点按钮的序号
         */
        void onRightClick(View view, int index);
    }
}
