/*
 * Container that holds panels keyed by int and shows at most one at a time in the room the soft
 * keyboard takes, switching between a panel and the keyboard on toggle. currentFuncKey records
 * which panel is up, with DEF_KEY meaning none, and the listener hears the switches made by
 * showFuncView and by the toggle back to the keyboard. Panels take the keyboard's exact height
 * only after updateHeight has been fed a positive value; until then height is 0 and the layout
 * keeps its own height.
 */
package com.torlebex.qmres.emoticons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torlebex.qmres.emoticons.utils.EmoticonsKeyboardUtils;

/**
 * 软键盘位置上的功能面板（如表情面板）：按 key 登记若干面板，一次只显示一个；
 * 高度跟随软键盘高度，使面板与键盘切换时输入框不跳动。
 */
public class FuncLayout extends LinearLayout {

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    /**
     * 当前只有软键盘，没有面板。
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    /**
     * Sparse array keyed by panel key; each panel is also a child view of this layout.
     */
    private final SparseArray<View> funcViews = new SparseArray<>();
    private int currentFuncKey = DEF_KEY;
    private int height;
    private OnFuncChangeListener onFuncChangeListener;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public void addFuncView(int key, View view) {
        // A key already in use keeps its first view, and the new one is not added.
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Panels start hidden; only showFuncView makes one visible.
        view.setVisibility(GONE);
    }

    /**
     * 切换 key 对应的面板：该面板已显示时换成软键盘（软键盘已弹着则收起它）；否则收起软键盘（若弹着）并显示该面板。
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        if (currentFuncKey == key) {
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            } else {
                // The panel gives way to the soft keyboard, which takes the same room.
                for (int i = 0; i < funcViews.size(); i++) {
                    funcViews.valueAt(i).setVisibility(GONE);
                }
                currentFuncKey = DEF_KEY;
                if (onFuncChangeListener != null) {
                    onFuncChangeListener.onFuncChange(DEF_KEY);
                }
                EmoticonsKeyboardUtils.showKeyboard(editText);
            }
        } else {
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            }
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        // An unknown key changes nothing: the current panel, the visibility and the listener stay
        // as they were.
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(key);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        currentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    /**
     * 没有面板在显示（只可能是软键盘）。
     */
    public boolean isOnlyShowSoftKeyboard() {
        return currentFuncKey == DEF_KEY;
    }

    /**
     * 面板区域的高度随软键盘高度更新。
     */
    public void updateHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a positive new height is applied, and only when it differs, which avoids needless
        // relayouts; the value is stored either way for the next setVisibility(true).
        if (params != null && height > 0 && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * 显示（占住键盘高度）或收起面板区域。
     */
    public void setVisibility(boolean visible) {
        // This boolean overload calls View.setVisibility(int); on show it also reapplies the
        // stored keyboard height when one is known.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (visible) {
            setVisibility(VISIBLE);
            if (params != null && height > 0) {
                params.height = height;
                setLayoutParams(params);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
