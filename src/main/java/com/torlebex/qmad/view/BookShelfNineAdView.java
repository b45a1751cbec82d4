/*
 * Fills the bookshelf ad card from the nine-style layout using the ad's title, image and source
 * label. The description is hidden. Both close buttons and a fixed background drawable are always
 * shown. fillAdContent works only on views that BookShelfAdView already holds.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.model.entity.AdViewEntity;
import com.torlebex.qmad.ui.bookshelf.BookShelfAdView;
import com.torlebex.qmad2.R;

import unnamed.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;

public class BookShelfNineAdView extends BookShelfAdView{

    public BookShelfNineAdView(@NonNull Context context) {
        super(context);
    }

    public BookShelfNineAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfNineAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bookshelf_custom_ad_item_nine;
    }

    @Override
    public void fillAdContent(AdResponseWrapper adWrapper, AdViewEntity adEntity) {

        closeButton.setVisibility(View.VISIBLE);
        directCloseButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(VISIBLE);
        // TextUtils.isEmpty treats null as empty, so a null or empty title sets "" and the title
        // view never receives null.
        titleView.setText(TextUtils.isEmpty(adEntity.getTitle())?"":adEntity.getTitle());
        descView.setVisibility(GONE);
        // The source text is the wrapper's getSourceFrom only when AdUtil allows it; otherwise a
        // fixed label is shown.
        if (AdUtil.shouldShowSourceFrom()){
            sourceView.setText(adWrapper.getSourceFrom());
        }else{
            sourceView.setText("广告");
        }

        backgroundImage.setVisibility(VISIBLE);
        backgroundImage.setImageResource(R.drawable.ad_bookshelf_pic_adap);
        // The image is requested at the adImage's current layout width and height, so its layout
        // params must be set before this call.
        adImage.setImageURI(adEntity.getImageUrl1(), adImage.getLayoutParams().width, adImage.getLayoutParams().height);
    }
}
