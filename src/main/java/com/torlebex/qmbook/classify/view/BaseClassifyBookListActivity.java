/*
 * Base screen for a classified book list. It reads an IntentBookCategory from the launching
 * intent, builds a CategoryChanelAllFragment for it with the subclass's channel, and places that
 * fragment in fl_container. The title bar starts from titleName and then follows whatever title
 * the fragment reports. When the reported title is empty, it falls back to titleName.
 */
package com.torlebex.qmbook.classify.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

public abstract class BaseClassifyBookListActivity extends BaseBookActivity {

    public static final String CATEGORY_CHANNEL = "CategoryChannel";
    public static final String CLASSIFY_BOOK_LIST = "ClassifyBookList";
    public static final String TAG_BOOK_LIST = "TagBookList";

    public String titleName = "";

    /**
     * Each subclass supplies the channel string that createFragment hands to
     * CategoryChanelAllFragment.newInstance.
     */
    public abstract String getChannel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTitleBarView() != null) {
            getTitleBarView().setTitleBarName(titleName);
            getTitleBarView().setSupportTextTypeFace(false);
        }
    }

    @Override
    public void onLoadData() {
        IntentBookCategory intentBookCategory = getIntent().getParcelableExtra("INTENT_BOOK_MODULE_DATA");
        // A missing extra gives a default category, so titleName and the fragment are built from
        // its defaults instead of failing.
        if (intentBookCategory == null) {
            intentBookCategory = new IntentBookCategory();
        }

        titleName = intentBookCategory.getTitle();

        // createFragment is the override point; isBookChangTitle is passed as its changeTitle
        // argument.
        CategoryChanelAllFragment categoryChanelAllFragment = createFragment(intentBookCategory, intentBookCategory.isBookChangTitle());
        categoryChanelAllFragment.setOnTitleBarNameListener(new CategoryChanelAllFragment.OnTitleBarNameListener() {
            @Override
            public void onTitleBarNameChanged(String currentTitleName) {
                if (getTitleBarView() != null) {
                    if (TextUtil.isNotEmpty(currentTitleName)) {
                        getTitleBarView().setTitleBarName(currentTitleName);
                    } else {
                        getTitleBarView().setTitleBarName(titleName);
                    }
                }
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, categoryChanelAllFragment).commit();
        // Status 2 is reported right after the commit, and the commit is only queued, so the
        // fragment may not be attached yet.
        notifyLoadStatus(2);
    }


    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.classify_activity_layout, null);
    }

    @Override
    public boolean isTitleBarBrandColorEnable() {
        return true;
    }

    @Override
    public String getTitleBarName() {
        return titleName;
    }

    public CategoryChanelAllFragment createFragment(IntentBookCategory intentBookCategory, boolean changeTitle) {
        return CategoryChanelAllFragment.newInstance(intentBookCategory, changeTitle, getChannel());
    }

}
