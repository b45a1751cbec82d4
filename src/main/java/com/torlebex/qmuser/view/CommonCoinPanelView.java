/*
 * Displays one stat tile: a number and a title, plus a hide icon that takes the number's place
 * depending on the mode. switchMode toggles between the number and the icon. updateCoinPanelInfo
 * sets the text, which can change while the number is hidden, and the text shows once the mode
 * becomes "1".
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.GridPanelEntity;
import com.torlebex.qmutil.TextUtil;

public class CommonCoinPanelView extends FrameLayout {

    private TextView num;

    private ImageView hide;

    private TextView title;

    /**
     * Last applied mode. It starts empty, so the first non-empty mode always takes effect.
     */
    private String state = "";

    public CommonCoinPanelView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CommonCoinPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonCoinPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.qmuser_coin_panel_layout, this, true);

        num = findViewById(R.id.tv_num);

        hide = findViewById(R.id.iv_hide);

        title = findViewById(R.id.tv_title);
    }

    public void switchMode(String mode) {
        // A repeated mode is skipped, so the visibility calls run only when the mode actually
        // changes.
        if (TextUtil.isEmpty(mode) || mode.equals(state)) {
            return;
        }
        state = mode;
        // Only "1" reveals the number. Any other non-empty mode shows the icon, and INVISIBLE
        // keeps the tile's size unchanged.
        if ("1".equals(mode)) {
            num.setVisibility(VISIBLE);
            hide.setVisibility(INVISIBLE);
        } else {
            num.setVisibility(INVISIBLE);
            hide.setVisibility(VISIBLE);
        }

    }

    public void updateCoinPanelInfo(@NonNull GridPanelEntity gridPanelEntity) {
        num.setText(gridPanelEntity.getNum());
        title.setText(gridPanelEntity.getTitle());
    }
}
