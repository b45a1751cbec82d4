/*
 * Shows one reading-factor row. init inflates the row layout into this view and caches its name
 * text, description text and divider, plus a corner radius. setData fills them from a ReadFactor.
 * The factor's first/last flags, read by getPositionType, decide which left corner of the name
 * view's filled background createBackground rounds. The last row also hides its divider, and
 * clearContent blanks the texts and shows the divider again.
 */
package com.torlebex.qmbook.ranking.view.widget.factoritem;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ReadFactorItemView extends ConstraintLayout {
    /**
     * Position codes returned by getPositionType and read by createBackground; any value other
     * than FIRST or LAST gives square corners.
     */
    public static final int POSITION_NONE = -1;            //中间因子
    public static final int POSITION_FIRST = 0;          //首因子
    public static final int POSITION_LAST = 1;           //尾因子

    public TextView factorNameView;              // 因子名称
    public TextView factorDescView;              //因子描述
    public View bottomLine;                      //分割线

    /**
     * Corner radius in pixels, resolved in init from the dp_2 dimension.
     */
    public int cornerRadius;                     //圆角弧度

    public ReadFactorItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ReadFactorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadFactorItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextView getNameView() {
        return factorNameView;
    }

    /**
     * 加载背景图
     *
     * @param background 块
     */
    public void applyBackground(View background, int positionType) {
        // Any failure while building or applying the drawable is swallowed, so the view keeps
        // whatever background it had.
        try {
            GradientDrawable shape = createBackground(positionType);
            shape.setColor(0xfffaf6f2);
            background.setBackground(shape);
        } catch (Throwable e) {
        }
    }

    @NonNull
    public final GradientDrawable createBackground(int positionType) {
        GradientDrawable shape = new GradientDrawable();
        float[] radius;
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // FIRST rounds only the top-left corner and LAST only the bottom-left one.
        if (positionType == POSITION_FIRST) {
            //左侧因子位于第一个
            radius = new float[]{cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, 0f, 0f};
        } else if (positionType == POSITION_LAST) {
            //左侧因子位于最后一个
            radius = new float[]{0f, 0f, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius};
        } else {
            //不是第一个也不是最后一个
            radius = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        }
        shape.setCornerRadii(radius);
        return shape;
    }

    /**
     * 左侧因子的位置
     */
    public final int getPositionType(MustReadRankingResponse.ReadFactor model) {
        if (model == null) {
            return POSITION_NONE;
        }
        // isFirst is tested before isLast, so a lone factor that is both first and last gets
        // POSITION_FIRST and only its top-left corner is rounded.
        if (model.isFirst()) {
            return POSITION_FIRST;
        } else if (model.isLast()) {
            return POSITION_LAST;
        }
        return POSITION_NONE;
    }

    public final void init(@NonNull Context context) {
        // Inflating with this view as root attaches the layout's children to this view, so the
        // lookups below search this row.
        View parent = LayoutInflater.from(context).inflate(R.layout.factor_item_view, this);
        factorNameView = parent.findViewById(R.id.factor_name);
        factorDescView = parent.findViewById(R.id.factor_desc);
        bottomLine = parent.findViewById(R.id.bottom_line);
        cornerRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
    }


    /**
     * Undoes setData: the texts become empty and the divider, which setData hides on the last row,
     * is shown again.
     */
    public void clearContent() {
        if (factorNameView != null) {
            factorNameView.setText("");
        }
        if (factorDescView != null) {
            factorDescView.setText("");
        }
        if (bottomLine != null) {
            bottomLine.setVisibility(VISIBLE);
        }
    }

    public void setData(MustReadRankingResponse.ReadFactor model) {
        // A null model leaves the row unchanged, including texts from an earlier bind.
        if (model == null) {
            return;
        }
        factorNameView.setText(model.getFactor_name());
        factorDescView.setText(model.getFactor_desc());
        // The last row drops its divider and every other row shows it, so each non-null bind sets
        // the divider either way.
        bottomLine.setVisibility(model.isLast() ? GONE : VISIBLE);
        applyBackground(factorNameView, getPositionType(model));

    }


}
