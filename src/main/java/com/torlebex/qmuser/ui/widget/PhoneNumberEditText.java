/*
 * Formats a mobile number as 3-4-4 groups separated by spaces, keeps the cursor next to the edit,
 * and reports the number without spaces to a single listener. An input filter rejects a typed lone
 * space or newline, and any edit that would push the text past 13 characters. onTextChanged
 * rebuilds the text, writes it back with setText when it differs, and repositions the cursor.
 * setText re-enters onTextChanged, and that second pass stops because the formatted text is
 * already unchanged. getPhoneNumber gives callers the bare digits.
 */
package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号输入框
 */
public class PhoneNumberEditText extends AppCompatEditText implements TextWatcher {
    /**
     * The \s* alternative also matches the empty string, so find() in stripSpaces succeeds for any
     * non-null input and replaceAll always runs.
     */
    public final String whitespacePattern = "\\s*|\t|\r|\n";
    /**
     * Spaces survive only at indices 3 and 8. When the builder reaches length 4 or 9 and ends in a
     * non-space, a space is inserted before that last character.
     */
    public static final int SPLIT_INDEX_1 = 3;
    public static final int GROUP_LENGTH_1 = 4;
    public static final int SPLIT_INDEX_2 = 8;
    public static final int GROUP_LENGTH_2 = 9;
    public TextChangedListener textChangedListener;

    public PhoneNumberEditText(Context context) {
        super(context);
        installInputFilter();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installInputFilter();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installInputFilter();
    }

    public interface TextChangedListener {
        void onNumberChanged(String top);
    }

    /**
     * 安装输入框过滤器
     */
    public final void installInputFilter() {
        final int maxLength = 13;//手机号加空格为13
        setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                               int dend) {
                        // Counts the existing text minus the replaced range, and adds the incoming
                        // text.
                        int length = source.length() + (TextUtils.isEmpty(dest) ? 0 : dest.length() - (dend - dstart));
                        // Example: with "138 0013 800" (12 characters), a digit typed at the end
                        // gives 1 + 12 - 0 = 13 and is accepted; a 14th character is dropped.
                        boolean isAccept = length <= maxLength;

                        // Returning null keeps the input as typed, and returning "" drops the
                        // whole insertion. Spaces added by the formatter still pass because they
                        // arrive inside a longer string.
                        if (!" ".equals(source.toString())
                                && !source.toString().contentEquals("\n")
                                && isAccept) {
                            return null;
                        } else {
                            return "";
                        }
                    }
                }
        });
    }

    /**
     * null stays null and empty stays empty; otherwise all whitespace is removed, so "138 0013
     * 8000" yields "13800138000".
     */
    public final String stripWhitespace(CharSequence message) {
        if (message == null) {
            return null;
        } else if (message.length() == 0) {
            return "";
        } else {
            return stripSpaces(message.toString());
        }
    }

    public final String stripSpaces(String source) {
        String dest = "";
        if (source != null) {
            Pattern pattern = Pattern.compile(whitespacePattern);
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                dest = matcher.replaceAll("");
            }
        }
        return dest;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        try {
            // An empty field reports the empty number and switches to the smaller sp_16 size; any
            // text uses sp_22.
            if (s == null || s.length() == 0) {
                if (textChangedListener != null) {
                    textChangedListener.onNumberChanged(stripWhitespace(s));
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_16));
                return;
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_22));
            }

            // 按 3-4-4 分组插入空格
            StringBuilder stringBuilder = new StringBuilder();
            // Trace for "13800138000": after "138", the next '0' makes the length 4, giving "138
            // 0". At "138 0013" the next '8' makes the length 9, giving "138 0013 8", and the
            // result is "138 0013 8000".
            for (int i = 0; i < s.length(); i++) {
                if (i != SPLIT_INDEX_1 && i != SPLIT_INDEX_2 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    stringBuilder.append(s.charAt(i));
                    if ((stringBuilder.length() == GROUP_LENGTH_1 || stringBuilder.length() == GROUP_LENGTH_2)
                            && stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                        stringBuilder.insert(stringBuilder.length() - 1, ' ');
                    }
                }
            }

            String newStr = stringBuilder.toString();
            if (!newStr.equals(s.toString())) {
                // Example: typing '0' after "138" gives start 3 and before 0. The new text "138 0"
                // has a space at 3, so index becomes 5, after the '0'. A single-character delete
                // (before 1) on a non-space moves the cursor back one.
                int index = start + 1;
                if (stringBuilder.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                setText(newStr);
                // The range check keeps setSelection from being called with a position outside the
                // new text.
                if (index >= 0 && index <= newStr.length()) {
                    setSelection(index);
                }
            }
            if (textChangedListener != null) {
                textChangedListener.onNumberChanged(stripWhitespace(s));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPhoneNumber() {
        return stripWhitespace(getText());
    }

    public void setTextChangedListener(
            TextChangedListener listener) {
        textChangedListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
