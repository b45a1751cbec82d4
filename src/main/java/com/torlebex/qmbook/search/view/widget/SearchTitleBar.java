/*
 * Implements a search title bar that inflates a layout with a back button, a text field, a hint
 * label laid over the field, a clear button and a search button, and routes their events to one
 * SearchListener. onInit looks up the child views and wires the click, text-change and
 * editor-action handlers. Each text change compares the trimmed text with lastText to tell growth
 * from shrinking, shows the overlay hint only while the field is empty, and reports the change
 * unless skipTextCallback was set by setEditorText. The hint type is stored as the EditText's tag
 * and read back by getHintType. setOnClickListener casts its argument, so the listener it is given
 * must implement SearchListener.
 */
package com.torlebex.qmbook.search.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;

public class SearchTitleBar extends KMBaseTitleBar {
    public static final String HINT_TYPE_DEFAULT = "1";
    public static final String HINT_TYPE_SECOND = "2";
    public static final String HINT_TYPE_THIRD = "3";
    public EditText editText;
    public TextView hintTextView;
    public Button deleteButton;
    /**
     * End paddings in pixels: the large one leaves room for the delete button while it is visible,
     * and the small one is used when the button is gone (see setDeleteVisible).
     */
    public int paddingEndSmall;
    public int paddingStart;
    public int paddingEndLarge;
    public SearchListener searchListener;
    /**
     * Trimmed text from the last non-empty change, used to decide whether input grew; it is reset
     * to "" whenever the field becomes empty.
     */
    public String lastText = "";
    // when set, the next text change is not reported to the listener
    public boolean skipTextCallback = false;
    public View contentView;
    public View statusBarView;

    /**
     * Extends the base click listener, so one object also receives the back (left) and search
     * (right) clicks.
     */
    public interface SearchListener extends KMBaseTitleBar.OnClickListener {

        /**
         * searchTag is true only when the IME action was IME_ACTION_SEARCH.
         */
        void onEditorAction(boolean searchTag);

        /**
         * isAdd is true when the trimmed text is longer than the previous trimmed text; it is
         * always false when the field becomes empty.
         */
        void onInputChanged(boolean isAdd, CharSequence text);

        void onClearClick();

        void onEditorClick();
    }

    public SearchTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SearchTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts the three padding sizes from dp to pixels once, for setDeleteVisible to apply
     * later.
     */
    public final void init(Context context) {
        paddingEndSmall = KMScreenUtil.dpToPx(context, 2.0f);
        paddingStart = KMScreenUtil.dpToPx(context, 8.0f);
        paddingEndLarge = KMScreenUtil.dpToPx(context, 36.0f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires the view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) getContext();
        StatusBarUtil2.setStatusBarColor(activity, statusBarView, activity.getResources().getColor(R.color.km_ui_title_bar_background_brand));
    }

    @Override
    public void onInit(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.search_title_bar_search, this);
        lastText = "";
        statusBarView = contentView.findViewById(R.id.tb_status_bar);
        editText = (EditText) contentView.findViewById(R.id.search_text);
        hintTextView = (TextView) contentView.findViewById(R.id.search_text_hint);
        deleteButton = (Button) contentView.findViewById(R.id.search_del_btn);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screens at 240 dpi or below get the search_hint2 text. For example, 240 picks
        // search_hint2 and 320 picks search_hint.
        boolean searchHint2 = dm.densityDpi <= 240;
        setEditorHintRes(searchHint2 ? R.string.search_hint2 : R.string.search_hint, "1");
        // Both the delete button and the clear area only notify the listener; neither clears the
        // text itself.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onClearClick();
                }
            }
        });
        contentView.findViewById(R.id.ll_search_titlebar_clear_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onClearClick();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onEditorClick();
                }
            }
        });
        contentView.findViewById(R.id.tb_navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        contentView.findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button reports index -1.
                onRightClick(v, -1);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                boolean isAdd = false;
                String curText = getEditorText();
                // Example: lastText "ab" and new text "abc" gives isAdd true, and "a" gives false.
                // Because the text is trimmed, "ab " against "ab" has equal length and gives
                // false.
                if (!TextUtils.isEmpty(curText)) {
                    isAdd = curText.length() > lastText.length();
                    lastText = curText;
                    hintTextView.setVisibility(View.GONE);
                } else {
                    hintTextView.setVisibility(View.VISIBLE);
                    lastText = "";
                }
                // The skip flag is cleared only when a listener is set, so one change is swallowed
                // and the next is reported.
                if (searchListener != null) {
                    if (!skipTextCallback) {
                        boolean finalIsAdd = isAdd;
                        searchListener.onInputChanged(finalIsAdd, editText.getText());
                    } else {
                        skipTextCallback = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchListener != null) {
                    // Only the search action is consumed (returns true). Other actions are still
                    // reported with false, and returning false lets the default handling run;
                    // without a listener every action falls through.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchListener.onEditorAction(true);
                        return true;
                    }
                    searchListener.onEditorAction(false);
                }
                return false;
            }
        });
    }

    /**
     * The overlay label and the field's own hint get the same text, and hintType is kept as the
     * field's tag. If editText is null, only the label is updated.
     */
    public void setEditorHintRes(@StringRes int resHint, String hintType) {
        if (hintTextView != null) {
            hintTextView.setText(resHint);
        }
        if (editText == null) {
            return;
        }
        editText.setTag(hintType);
        editText.setHint(resHint);
    }

    public void setEditorHint(String hintValue, String hintType) {
        // Empty hint values are ignored, leaving the previous hint and hint type in place.
        if (editText == null || TextUtil.isEmpty(hintValue)) {
            return;
        }
        if (hintTextView != null) {
            // The show event is tracked only when the overlay label exists.
            setShowStatics(hintValue);
            hintTextView.setText(hintValue);
        }
        editText.setTag(hintType);
        editText.setHint(hintValue);
    }

    @Override
    public void setOnClickListener(KMBaseTitleBar.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // A listener that does not implement SearchListener makes this cast throw; null passes the
        // cast and leaves searchListener null.
        this.searchListener = (SearchListener) onClickListener;
    }

    /**
     * The back button: hands the click to the listener set through setOnClickListener, if any.
     */
    public void onLeftClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onLeftClick(view);
        }
    }

    /**
     * The search button (index -1): hands the click to the listener, if any.
     */
    public void onRightClick(View view, int index) {
        if (mOnClickListener != null) {
            mOnClickListener.onRightClick(view, index);
        }
    }

    public String getEditorHint() {
        if (editText == null) {
            return "";
        }
        CharSequence editorHint = editText.getHint();
        // Returns the trimmed hint, or "" when there is no field or no hint.
        return TextUtils.isEmpty(editorHint) ? "" : editorHint.toString().trim();
    }

    public String getEditorText() {
        // Example: "  abc " yields "abc"; an empty field yields "".
        return TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString().trim();
    }

    @NonNull
    public String getHintType() {
        // Falls back to "1", the default hint type, when there is no field or the tag is not a
        // String.
        if (editText == null) {
            return "1";
        }
        Object tag = editText.getTag();
        return tag instanceof String ? (String) (tag) : "1";
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearEditorText() {
        editText.setText("");
    }

    public void setEditorSelection(int end) {
        editText.setSelection(end);
    }

    public void moveEditorCursorToEnd() {
        // Does nothing when the trimmed text is empty.
        String editorText = getEditorText();
        if (!TextUtils.isEmpty(editorText)) {
            setEditorSelection(editorText.length());
        }
    }

    /**
     * Has no effect on this bar.
     */
    @Override
    public void setTitleBarName(String name) {

    }

    @Override
    public void setIsRemind(boolean isRemind) {

    }

    public void setShowStatics(String value) {
        // Sends the hint text under the key "textsection" with the default-hint show event.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("textsection", value);
        StatisticsAgent.trackEvent("search_default_#_show", params);
    }

    public void setEditorText(String text, boolean skipTextCallback) {
        // The flag is set before setText because the text watcher runs during setText and reads it
        // there.
        this.skipTextCallback = skipTextCallback;
        editText.setText(text);
    }

    public void setDeleteVisible(int visible) {
        deleteButton.setVisibility(visible);
        // VISIBLE widens the end padding so text stays clear of the delete button, and GONE
        // narrows it; INVISIBLE leaves the padding unchanged.
        if (visible == View.VISIBLE) {
            editText.setPadding(paddingStart, 0, paddingEndLarge, 0);
            hintTextView.setPadding(paddingStart, 0, paddingEndLarge, 0);
        } else if (visible == View.GONE) {
            editText.setPadding(paddingStart, 0, paddingEndSmall, 0);
            hintTextView.setPadding(paddingStart, 0, paddingEndSmall, 0);
        }
    }
}
