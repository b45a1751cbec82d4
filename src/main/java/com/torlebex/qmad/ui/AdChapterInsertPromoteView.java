/*
 * A frame view that inflates one layout holding an image and shows or hides itself depending on
 * the requested mode. Callers pass a mode and an image address to render, which records the mode
 * and sends promote mode to bindPromote and any other mode to hidePromote. The boolean that comes
 * back is true only when an image was bound and the view made visible.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdChapterInsertPromoteView extends FrameLayout {

    /**
     * Source-only retention, so the int constants are checked by lint and do not exist as an
     * annotation at runtime.
     */
    @IntDef({PromoteMode.MODE_DEFAULT, PromoteMode.MODE_PROMOTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PromoteMode {
        int MODE_DEFAULT = 0;
        int MODE_PROMOTE = 1;
    }

    public KMImageView promoteImage;

    /**
     * Updated on every render call, even when promote mode ends up hidden because the image
     * address was empty.
     */
    public int showMode = PromoteMode.MODE_DEFAULT;

    /**
     * 渲染
     */
    public boolean render(@PromoteMode int mode, String promoteImg) {
        this.showMode = mode;
        if (mode == PromoteMode.MODE_PROMOTE) {
            LogCat.d("chapter_end_dev", "渲染为广点通618挂件");
            // Returns false if promoteImg is empty, in which case the whole view stays gone.
            return bindPromote(promoteImg);
        } else {
            LogCat.d("chapter_end_dev", "渲染默认样式");
            return hidePromote();
        }
    }

    public AdChapterInsertPromoteView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AdChapterInsertPromoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdChapterInsertPromoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ad_chapter_insert_promote_view
                , this, false);
        promoteImage = contentView.findViewById(R.id.iv_gdt_promote);
        addView(contentView);
    }

    /**
     * 渲染广点通挂件
     */
    public final boolean bindPromote(String promoteImage) {
        // An empty or missing address hides both the image and this container instead of showing a
        // blank frame.
        if (TextUtil.isNotEmpty(promoteImage)) {
            this.promoteImage.setVisibility(View.VISIBLE);
            this.promoteImage.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // The requested decode size is 82dp square, for example 246 pixels on a 3x density
            // screen.
            this.promoteImage.setImageURI(promoteImage
                    , KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_82)
                    , KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_82));
            setVisibility(View.VISIBLE);
            return true;
        } else {
            this.promoteImage.setVisibility(View.GONE);
            setVisibility(View.GONE);
            return false;
        }
    }


    /**
     * Only this container is hidden, and the image's own visibility is left as the last bind set
     * it.
     */
    public final boolean hidePromote() {
        setVisibility(View.GONE);
        return false;
    }
}
