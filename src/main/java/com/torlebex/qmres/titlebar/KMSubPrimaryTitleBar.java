/*
 * Second-level title bar. onInit, called from the base constructor, inflates the layout named by
 * getResourcedId into this view, and initView finds each part by id; any part may be missing, so
 * every setter checks for null. Taps on the back button reach the shared OnClickListener as
 * onLeftClick, and taps on either right view as onRightClick with mRightType, which
 * setRightResource and setRightText switch. On attach, the status bar spacer is sized before the
 * AttachToWindowListener is told.
 */
package com.torlebex.qmres.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.torlebex.qmres.R;

/**
 * 二级页面标题栏：状态栏占位、左侧返回、居中标题、右侧图标按钮或文字按钮。
 * <p>
 * 子类可用 getResourcedId 换布局（布局里保留同样的 id），在 initView 里找自己的视图。
 */
public class KMSubPrimaryTitleBar extends KMBaseTitleBar {
    /**
     * 右侧按钮类型：0 图标按钮，1 文字按钮
     */
    public static final int RIGHT_TYPE_IMAGE = 0;
    /**
     * These values double as the index passed to onRightClick, so a listener can tell which right
     * view was tapped.
     */
    public static final int RIGHT_TYPE_TEXT = 1;

    public View mRoot;
    public View mStatusBar;
    public ImageButton mLeftButton;
    public TextView mCenterName;
    public ImageButton mRightButton;
    public TextView mRightText;
    public View mRemindView;
    /**
     * No field here has an initializer: onInit runs inside the super constructor, before field
     * initializers would run, and they would undo what onInit set.
     */
    public int mRightType;
    /**
     * Called after attachedToWindow has sized the status bar spacer; null means no callback.
     */
    public AttachToWindowListener attachToWindowListener;

    public KMSubPrimaryTitleBar(@NonNull Context context) {
        super(context);
    }

    public KMSubPrimaryTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMSubPrimaryTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit(Context context) {
        // Set explicitly because onInit runs inside the KMBaseTitleBar constructor, before this
        // class would run any field initializer.
        mRightType = RIGHT_TYPE_IMAGE;
        // With a non-null parent, inflate attaches the layout to this view and returns this view
        // itself, so the lookups in initView search the whole title bar.
        View root = LayoutInflater.from(context).inflate(getResourcedId(), this);
        initView(root);
    }

    /**
     * 标题栏布局
     */
    @LayoutRes
    public int getResourcedId() {
        return R.layout.km_ui_title_bar_sub_primary_layout;
    }

    public void initView(View root) {
        mRoot = root.findViewById(R.id.tb_root_layout);
        mStatusBar = root.findViewById(R.id.tb_status_bar);
        mLeftButton = root.findViewById(R.id.tb_left_button);
        mCenterName = root.findViewById(R.id.tb_center_name);
        mRightButton = root.findViewById(R.id.tb_right_button);
        mRightText = root.findViewById(R.id.tb_right_text);
        mRemindView = root.findViewById(R.id.tb_remind_view);
        // Layouts chosen by subclasses through getResourcedId may lack any of these ids, so each
        // listener is set only when its view exists.
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onLeftClick(v);
                    }
                }
            });
        }
        // One listener shared by both right views; it reads mRightType and mOnClickListener at tap
        // time, so later changes to either take effect without registering again.
        View.OnClickListener rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick(v, mRightType);
                }
            }
        };
        if (mRightButton != null) {
            mRightButton.setOnClickListener(rightClick);
        }
        if (mRightText != null) {
            mRightText.setOnClickListener(rightClick);
        }
        // Applies the current typeface flag now that mCenterName exists; with the default true the
        // title gets Typeface.DEFAULT.
        onSupportTextTypeFaceChange();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs before the listener, so the listener sees the spacer already resized.
        attachedToWindow();
        if (attachToWindowListener != null) {
            attachToWindowListener.attachToWindow(this);
        }
    }

    /**
     * 挂到窗口时：状态栏占位取系统状态栏的高度（仅在 Activity 里）
     */
    public void attachedToWindow() {
        // A context that is not an Activity leaves the spacer at its layout height.
        if (mStatusBar != null && getContext() instanceof Activity) {
            ViewGroup.LayoutParams lp = mStatusBar.getLayoutParams();
            lp.height = getStatusBarHeight(getContext());
            mStatusBar.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; 0 means it was not found,
        // and the height then falls back to 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    @Override
    public TextView getCenterNameView() {
        return mCenterName;
    }

    @Override
    public void setTitleBarName(String name) {
        if (mCenterName != null) {
            mCenterName.setText(name);
        }
    }

    @Override
    public void setIsRemind(boolean isRemind) {
        if (mRemindView != null) {
            mRemindView.setVisibility(isRemind ? VISIBLE : GONE);
        }
    }

    public View getmRoot() {
        return mRoot;
    }

    public View getStatusBar() {
        return mStatusBar;
    }

    public ImageButton getmLeftButton() {
        return mLeftButton;
    }

    public ImageButton getmRightButton() {
        return mRightButton;
    }

    /**
     * 右侧当前类型的按钮（图标或文字）
     */
    public View getRightView() {
        // Example: after setRightText("Done"), mRightType is 1 and this returns mRightText; after
        // setRightResource it is 0 and this returns mRightButton.
        return mRightType == RIGHT_TYPE_TEXT ? mRightText : mRightButton;
    }

    public TextView getRightTextView() {
        return mRightText;
    }

    public void setAttachToWindowListener(AttachToWindowListener attachToWindowListener) {
        this.attachToWindowListener = attachToWindowListener;
    }

    public void setRootBackgroundResource(int resId) {
        if (mRoot != null) {
            mRoot.setBackgroundResource(resId);
        }
    }

    public void setRootBackgroundColor(int color) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(color);
        }
    }

    /**
     * @param colorRes 状态栏占位的颜色资源
     */
    public void setStatusBarColor(int colorRes) {
        if (mStatusBar != null) {
            mStatusBar.setBackgroundResource(colorRes);
        }
    }

    public void setLeftResource(int resId) {
        if (mLeftButton != null) {
            mLeftButton.setBackgroundResource(resId);
        }
    }

    public void setLeftVisibility(int visibility) {
        if (mLeftButton != null) {
            mLeftButton.setVisibility(visibility);
        }
    }

    public void hideLeftButton() {
        setLeftVisibility(GONE);
    }

    /**
     * 右侧显示图标按钮
     */
    public void setRightResource(int resId) {
        // The type is switched even when the button is missing, so click indexes and getRightView
        // follow the last call.
        mRightType = RIGHT_TYPE_IMAGE;
        if (mRightButton != null) {
            mRightButton.setImageResource(resId);
            mRightButton.setVisibility(VISIBLE);
        }
        if (mRightText != null) {
            mRightText.setVisibility(GONE);
        }
    }

    /**
     * 右侧显示文字按钮
     */
    public void setRightText(String text) {
        // After this call or setRightResource, only the chosen right view is left visible.
        mRightType = RIGHT_TYPE_TEXT;
        if (mRightText != null) {
            mRightText.setText(text);
            mRightText.setVisibility(VISIBLE);
        }
        if (mRightButton != null) {
            mRightButton.setVisibility(GONE);
        }
    }

    public void setRightText(@StringRes int resId) {
        // Resolves the string from the view's context and passes it to the String overload, which
        // also switches the type.
        setRightText(getContext().getString(resId));
    }

    public void setRightTextColor(int color) {
        if (mRightText != null) {
            mRightText.setTextColor(color);
        }
    }

    /**
     * 右侧当前类型的按钮的可见性
     */
    public void setRightVisibility(int visibility) {
        // Changes only the view for the current type; the other right view is left as it is.
        View right = getRightView();
        if (right != null) {
            right.setVisibility(visibility);
        }
    }

    /**
     * 页面把标题栏挂到窗口时回调
     */
    public interface AttachToWindowListener {
        void attachToWindow(View view);
    }
}
