/*
 * Combines a TitleBarSearchView with a sign-in button. The setters pass the fragment, the search
 * click listener, the banner data and banner playback on to the search view, and each is skipped
 * if the search view was not found. A tap on the sign-in button opens the task-center sign-in
 * scheme and logs statistics events. The label shows whether the user has signed in today.
 * setSignInData shows or hides the button, and setSignInStyle switches between the red and the
 * default look.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ClickUtil;
import unnamed.PageRouter;
import unnamed.StatisticsAgent;
import unnamed.UserManager;

/**
 *书城页搜索框和签到按钮
 */
public class SearchSignInView extends ConstraintLayout {

    public TitleBarSearchView searchView;
    public TextView signInText;

    public LinearLayoutForPress signInLayout;
    public KMImageView signInImage;

    public int iconSize;
    public SearchSignInView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SearchSignInView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchSignInView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(@NonNull Context context){
        LayoutInflater.from(context).inflate(R.layout.search_sign_in_view,this);
        searchView = (TitleBarSearchView) findViewById(R.id.tb_search_view);
        signInText = (TextView) findViewById(R.id.sign_in_tv);
        // In the layout editor, UserManager is not queried, and the label keeps its inflated text.
        if (!isInEditMode()){
            updateSignInText();
        }
        signInLayout = (LinearLayoutForPress) findViewById(R.id.sign_in_layout);
        signInLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEvent("bs_tab_signin_click");
                // The cast requires the view's context to be a BaseProjectActivity.
                PageRouter.getInstance().handleScheme((BaseProjectActivity) getContext(), "freereader://taskcenter?type=signin");
                // The logged-in check comes first, so a logged-in user gets only that extra event.
                // A user who is neither logged in nor a tourist gets only the general click event.
                if(UserManager.getInstance().isUserLogin()){
                    StatisticsAgent.onEvent("bs_loggedin_signin_click");
                }else if(UserManager.getInstance().isTouristMode()){
                    StatisticsAgent.onEvent("bs_tourist_signin_click");
                }
            }
        });
        signInLayout.setPressAlpha(0.7f);
        signInImage = (KMImageView) findViewById(R.id.sign_in_img);
        // A 24 dp size in pixels, used as both width and height when setSignInStyle swaps the
        // icon.
        iconSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_24);
    }

    public void setFragment(BookStoreFragment fragment){
        if (searchView != null){
            searchView.setFragment(fragment);
        }
    }

    public void setListener(TitleBarSearchView.SearchClickListener listener){
        if (searchView != null){
            searchView.setListener(listener);
        }
    }

    public void setSearchData(List<SearchHotResponse.SearchDisposeEntity> search, boolean isShowSearchBrowser){
        if (searchView != null){
            searchView.setBannerData(search, isShowSearchBrowser);
        }
    }

    public void setBannerPlaying(boolean playing){
        if (searchView != null){
            searchView.setBannerPlaying(playing);
        }
    }

    /**
     * The label is refreshed even when the button is being hidden.
     */
    public void setSignInData(boolean isOpenNetProfit){
        if (signInLayout!= null) {
            signInLayout.setVisibility(isOpenNetProfit ? VISIBLE : GONE);
        }
        updateSignInText();
    }

    /**
     * 更新签到文字内容
     */
    public final void updateSignInText() {
        // The label reads today's sign-in state only when this method runs. Callers must call it
        // again, directly or through setSignInData, after that state changes.
        if (signInText != null){
            signInText.setText(getResources().getString(UserManager.getInstance().isTodaySignedIn() ? R.string.signed_in : R.string.bookshelf_sign_in));
        }
    }

    /**
     * Does nothing unless both the image and the text view were found. The red icon pairs with
     * white text, and the default icon pairs with dark text.
     */
    public void setSignInStyle(boolean needRedColor){
        if (signInImage != null && signInText != null){
            if (needRedColor){
                signInImage.setImageResource(R.drawable.app_bar_icon_sign_in_default_red, iconSize, iconSize);
                signInText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            }else {
                signInImage.setImageResource(R.drawable.app_bar_icon_sign_in_default, iconSize, iconSize);
                signInText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
            }
        }
    }
}
