/*
 * An avatar image stacked with an optional review frame and review label, all inflated from a
 * layout into this RelativeLayout. Image calls go to the inner avatar view, and setReviewStatus
 * shows or hides the frame and label. While review is on, each setLayoutParams resizes the label
 * text from the new width. The label size is first set from the txt_size attribute, 16 by default.
 */
package com.torlebex.qmres.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 头像 View
 */
public class AvatarView extends RelativeLayout {

    private final float f_12 = 12F;
    private final float f_16 = 16F;

    private boolean isReviewing; // 是否有审核状态
    private KMImageView avatarIv; // 头像
    private KMImageView avatarReviewIv; // 头像审核框
    private TextView reviewTv; // 审核标志 tv
    /**
     * Label text size in dp; the txt_size attribute replaces it when present.
     */
    private float textSize = f_16;
    /**
     * Pixel value of the dp_72 dimension, the width above which the label keeps 16dp.
     */
    private int dp_72;

    public AvatarView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        View avatarLayout = LayoutInflater.from(getContext()).inflate(R.layout.user_avatar_review_layout, this);
        avatarIv = avatarLayout.findViewById(R.id.user_avatar);
        avatarReviewIv = avatarLayout.findViewById(R.id.user_review_bg);
        reviewTv = avatarLayout.findViewById(R.id.tv_is_reviewing);
        // Uses the txt_size value read by initAttributes, so that call must come first.
        setReviewSize(textSize);
        dp_72 = KMScreenUtil.getDimensPx(getContext(), com.torlebex.qmres.R.dimen.dp_72);
    }

    private void initAttributes(@NonNull Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.torlebex.qmres.R.styleable.AvatarView, 0, 0);
        if (typedArray == null) {
            return;
        }
        try {
            textSize = typedArray.getFloat(com.torlebex.qmres.R.styleable.AvatarView_txt_size, f_16);

        } catch (Exception ignored) {
        } finally {
            typedArray.recycle();
        }
    }


    public void setImageResource(int resId) {
        // Each image setter does nothing when the layout lacks the user_avatar view.
        if (avatarIv == null) {
            return;
        }
        avatarIv.setImageResource(resId);
    }

    public void setImageResource(int resId, int reqWidth, int reqHeight) {
        if (avatarIv == null) {
            return;
        }
        avatarIv.setImageResource(resId, reqWidth, reqHeight);
    }

    public void setImageURI(String url) {
        if (avatarIv == null) {
            return;
        }
        avatarIv.setImageURI(url);
    }

    public void setImageURI(String url, int reqWidth, int reqHeight) {
        if (avatarIv == null) {
            return;
        }
        avatarIv.setImageURI(url, reqWidth, reqHeight);
    }

    public void setPlaceholderImage(int placeholderImageResourceId) {
        // A zero id is ignored; the cast requires the inflated avatar view to be a QMDraweeView,
        // otherwise it throws ClassCastException.
        if (placeholderImageResourceId == 0) {
            return;
        }
        ((QMDraweeView) avatarIv).setPlaceholderImage(placeholderImageResourceId);
    }

    public void setReviewStatus(boolean isReviewing) {
        // Only visibility changes here; the label size updates at the next setLayoutParams, which
        // reads this flag, so set the status first.
        this.isReviewing = isReviewing;
        if (isReviewing) {
            avatarReviewIv.setVisibility(View.VISIBLE);
            reviewTv.setVisibility(View.VISIBLE);
        } else {
            avatarReviewIv.setVisibility(View.GONE);
            reviewTv.setVisibility(View.GONE);
        }
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The label is resized before the parent applies the params; params must not be null.
        setReviewTv(params.width);
        super.setLayoutParams(params);
    }

    /**
     * Example: MATCH_PARENT (-1) or WRAP_CONTENT (-2) gives 12; a width above dp_72 gives 16; a
     * 180px width at or under dp_72 passes 40px (180/4.5) to pxToDp. Nothing changes while not
     * reviewing.
     */
    public void setReviewTv(int defWidth) {
        if (isReviewing) {
            float size = f_16;
            if (defWidth > 0) {
                if (defWidth > dp_72) {
                    size = f_16;
                } else {
                    size = KMScreenUtil.pxToDp(getContext(), (defWidth / (float) 4.5));
                }
            } else {
                size = f_12;
            }
            setReviewSize(size);
        }
    }

    private void setReviewSize(float size) {
        reviewTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
