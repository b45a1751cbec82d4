package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmuser.R;

/**
 * The header of the mine tab: the signed-in user's name, icons and fans (mode "1"), or the
 * tourist's header (mode "2" a tourist, "3" nobody signed in), with the member line below.
 */
public class UserInfoView extends FrameLayout {

    public static final String MODE_LOGIN = "1";

    private final View titleIconView;
    private final View fansFollowView;
    private final CommonTouristHeaderView touristHeaderView;

    public UserInfoView(@NonNull Context context) {
        this(context, null);
    }

    public UserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_user_info_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleIconView = findViewById(R.id.nickname_icon_info);
        fansFollowView = findViewById(R.id.fans_follow_info);
        touristHeaderView = findViewById(R.id.tourist_header_info);
    }

    /**
     * Shows the signed-in header for "1", the tourist header in the mode otherwise.
     */
    public void switchMode(String mode) {
        boolean login = MODE_LOGIN.equals(mode);
        titleIconView.setVisibility(login ? VISIBLE : GONE);
        fansFollowView.setVisibility(login ? VISIBLE : GONE);
        touristHeaderView.setVisibility(login ? GONE : VISIBLE);
        if (!login) {
            touristHeaderView.switchMode(mode);
        }
    }
}
