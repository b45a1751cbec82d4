/*
 * Holds the shared state and bind flow for book store rows. The constructor caches screen metrics,
 * cover sizes, paddings and typefaces. onBindView stores the entity and position, runs the
 * subclass's bindItem, and then decides when the cover loads. On most devices the cover loads at
 * once. On low-config devices two flags, imageLoaded and imageCanLoad, gate the load, so
 * loadImageOnIdle can start it later. recycle resets imageLoaded, and on low-config devices also
 * clears the image, so the next bind loads the cover again.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickHandler;
import unnamed.BookClickListener;

public abstract class BookStoreBaseViewHolder extends BaseViewHolder {
    public BookStoreMapEntity currentEntity;
    public Context context;
    public int imageWidth;
    public int imageHeight;
    public int threeImageWidth;
    public int threeImageHeight;
    public int currentPosition;
    public DisplayMetrics displayMetrics;
    public boolean smallScreen;
    public boolean pad;
    public int viewType;
    /**
     * Set once a cover load has started for the current bind, so loadImageIfAllowed won't load
     * twice; recycle clears it.
     */
    public boolean imageLoaded = false;
    /**
     * Gate flipped by setImageCanLoad; while false, low-config binds and idle passes skip the
     * cover load.
     */
    public boolean imageCanLoad = true;
    public BookClickHandler bookClickListener;
    public BookClickListener bookstoreClickListener;
    public final int padding14;
    public final int padding20;
    public final int paddingDiff;
    public final Typeface normalTypeface;
    public final Typeface boldTypeface;
    public int tabType;

    public BookStoreBaseViewHolder(View view) {
        super(view);
        // 屏幕参数存储
        displayMetrics = view.getResources().getDisplayMetrics();
        context = view.getContext();
        imageWidth = (int) context.getResources().getDimension(R.dimen.book_store_image_width);
        // Both cover heights are the configured height minus the dp_6 dimension; getDimension
        // returns float pixels that the cast truncates.
        imageHeight = (int) (context.getResources().getDimension(R.dimen.book_store_image_height) - context.getResources().getDimension(R.dimen.dp_6));
        threeImageWidth = (int) context.getResources().getDimension(R.dimen.book_store_three_image_width);
        threeImageHeight = (int) (context.getResources().getDimension(R.dimen.book_store_three_image_height) - context.getResources().getDimension(R.dimen.dp_6));
        smallScreen = KMScreenUtil.isSmallScreen();
        // The cast needs the view's context to be an Activity; any other context throws
        // ClassCastException here.
        pad = KMScreenUtil.isPad((Activity) view.getContext());

        padding14 = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        padding20 = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        // Pixel gap between the 20dp and 14dp dimensions; subclasses add it to cover heights.
        paddingDiff = padding20 - padding14;

        normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
    }

    /**
     * 注册点击回调
     */
    public void setBookstoreClickListener(BookClickListener bookstoreClickListener) {
        this.bookstoreClickListener = bookstoreClickListener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setBookClickListener(BookClickHandler bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    public BookClickHandler getBookClickListener() {
        return bookClickListener;
    }

    public BookStoreMapEntity getCurrentEntity() {
        return currentEntity;
    }

    public boolean isSmallScreen() {
        return smallScreen;
    }

    public boolean isPad() {
        return pad;
    }

    public boolean isLowConfig() {
        return PerformanceConfig.isLowConfig;
    }

    public void onBindView(BookStoreMapEntity entity, int position) {
        LogCat.i("BookStoreBaseViewHolder -- > %s onBindView refresh", position);
        // Any exception from bindItem or loadCover is caught and only logged, so the row may stay
        // half bound instead of crashing the list.
        try {
            currentPosition = position;
            currentEntity = entity;
            bindItem(entity, context, currentPosition);
            // The normal path sets imageLoaded and loads the cover even when imageCanLoad is
            // false; only the low-config path honours the gate.
            if (isLowConfig()) {
                loadImageIfAllowed();
            } else {
                imageLoaded = true;
                loadCover(currentEntity);
            }
        } catch (Exception e) {
            LogCat.i("BookStoreBaseViewHolder -- > %s", e.getMessage());
        }
    }

    public void loadImageIfAllowed() {
        // Does nothing before the first bind (no entity), once a load has started for this bind,
        // or while loading is disabled.
        if (currentEntity != null && !imageLoaded && imageCanLoad) {
            // The flag is set before loadCover, so a repeated call during the load won't start a
            // second one.
            setImageLoaded(true);
            loadCover(currentEntity);
        }
    }

    public abstract void bindItem(BookStoreMapEntity entity, Context context, int position);

    /**
     * 图片加载
     */
    public void loadCover(BookStoreMapEntity mBookStoreMapEntity) {
    }

    /**
     * 低配机型下加载图片
     */
    public void loadImageOnIdle() {
        // Reads the global flag rather than isLowConfig(), so subclasses that override isLowConfig
        // to false still take this path on low-config devices.
        if (PerformanceConfig.isLowConfig) {
            loadImageIfAllowed();
        }
    }


    public void recycle() {
        // Resetting the flag lets the next bind or idle pass load the cover again.
        setImageLoaded(false);
        if (PerformanceConfig.isLowConfig) {
            clearImage();
        }
    }

    public void clearImage() {
    }

    /**
     * 设置是否能加载图片
     */

    public void setImageCanLoad(boolean imagedCanLoad) {
        this.imageCanLoad = imagedCanLoad;
    }

    public void setImageLoaded(boolean imagedLoaded) {
        this.imageLoaded = imagedLoaded;
    }
}
