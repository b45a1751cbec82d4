/*
 * Shows one function entry: it inflates an icon, a description and three kinds of badge into
 * itself and fills them from a MineCustomFunctionEntity. setData drives the flow. It writes the
 * description with any count highlighted, and moves the count to a second line when the text
 * wraps. It then sizes and shows the icon and shows at most one badge, chosen by the entity's red
 * point type. Both constructors call initViews, so the view fields are set before setData can run.
 */
package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MineCustomFunctionEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class MineFunctionView extends FrameLayout {

    public TextView descView;
    public TextView redPointView;
    public TextView redPointNumView;
    public TextView redPointTextView;
    public int dimenPx;
    public KMImageView iconView;


    public MineFunctionView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Builds the text, an optional line break, the count in the highlight colour, then the fixed
     * unit suffix; only the count is coloured. Example: text "Coupons" and number "3" with
     * isNewLine false give "Coupons3张", with the span covering index 7 to 8.
     */
    public final SpannableStringBuilder buildFunctionText(MineCustomFunctionEntity entity, boolean isNewLine) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(entity.getText());
        if (isNewLine) {
            stringBuilder.append("\n");
        }
        int start = stringBuilder.length();
        stringBuilder.append(entity.getNumber());
        int end = stringBuilder.length();
        stringBuilder.append("张");
        stringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_ff7700)), start, end, 18);

        return stringBuilder;
    }

    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_function_view, this, true);

        descView = view.findViewById(R.id.tv_function_desc);
        redPointView = view.findViewById(R.id.tv_red_point);
        redPointNumView = view.findViewById(R.id.tv_red_point_num);
        redPointTextView = view.findViewById(R.id.tv_red_point_text);
        iconView = view.findViewById(R.id.iv_function_icon);

        dimenPx = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_11);
    }


    public MineFunctionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Null-checks each badge view so a layout without one of these ids does not throw here.
     */
    public void hideRedPoints() {
        if (redPointView != null)
            redPointView.setVisibility(GONE);
        if (redPointNumView != null)
            redPointNumView.setVisibility(GONE);
        if (redPointTextView != null)
            redPointTextView.setVisibility(GONE);
    }

    public void showRedPointView() {
        if (redPointView != null) {
            redPointView.setVisibility(VISIBLE);
        }
    }

    public void setData(final MineCustomFunctionEntity entity) {
        if (entity == null) {
            // A null entity hides only the icon; the description and badges keep whatever they
            // showed before.
            iconView.setVisibility(GONE);
            return;
        }

        if (descView != null) {
            if (!entity.isNumberEmptyOrZero()) {
                // The one-element array lets the listener below replace the text held by this
                // final local.
                final SpannableStringBuilder[] textSpan = {buildFunctionText(entity, false)};
                // The line count is only known after layout, so the check waits for the next
                // pre-draw pass. The listener removes itself, so it runs once per setData call.
                descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        descView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Put the number on its own line when the text wraps
                        if (descView.getLineCount() > 1) {
                            textSpan[0] = buildFunctionText(entity, true);
                            descView.setText(textSpan[0]);
                        }
                        return true;
                    }
                });
                descView.setText(textSpan[0]);
            } else {
                // Without a count the plain text is shown and no unit suffix is added.
                descView.setText(entity.getText());
            }
        }


        if (iconView != null) {
            iconView.setImageURI(entity.getImageUri());
            // The cast requires the icon to sit in a ConstraintLayout. The entity's width and
            // height are in dp and are converted to pixels here.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
            lp.height = KMScreenUtil.dpToPx(getContext(), entity.getImageHeight());
            lp.width = KMScreenUtil.dpToPx(getContext(), entity.getImageWidth());
            iconView.setLayoutParams(lp);
            iconView.setVisibility(VISIBLE);
        }


        if (entity.getRedPointType() != null) {
            // All badges are cleared first so that only the one picked below is visible. A null
            // type leaves the badges as they were.
            hideRedPoints();
            switch (entity.getRedPointType()) {
                case NORMAL:
                    showRedPointView();
                    break;
                case NUM:
                    setRedPointNum(entity.getRedPointNumStr());
                    break;
                case TEXT:
                    setRedPointText(entity.getRedPointString());
                    break;
                case NULL:
                    hideRedPoints();
                    break;
            }
        }

    }


    /**
     * 设置数目红点
     */
    public void setRedPointNum(String number) {
        if (redPointNumView != null) {
            if (!TextUtil.isEmpty(number)) {
                // A count of "0" returns before the badge is made visible, so it stays hidden
                // after the clearing in setData.
                if ("0".equals(number)) {
                    return;
                }
                // One or two characters are shown as given; three or more show the user_over_99
                // string instead, so "150" never appears on the badge.
                if (number.length() < 3) {
                    redPointNumView.setText(number);
                } else {
                    redPointNumView.setText(R.string.user_over_99);
                }
                redPointNumView.setIncludeFontPadding(false);
                redPointNumView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置文字红点
     */
    public void setRedPointText(String text) {
        if (redPointTextView != null) {
            if (!TextUtil.isEmpty(text)) {
                if (text.length() < 1) {
                    return;
                }
                // Texts longer than four characters are cut to their first four, so "ABCDEF" shows
                // as "ABCD".
                if (text.length() > 4) {
                    redPointTextView.setText(text.substring(0, 4));
                } else {
                    redPointTextView.setText(text);
                }
                redPointTextView.setVisibility(VISIBLE);
            }

        }
    }
}
