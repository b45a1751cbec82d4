/*
 * Draws three book covers as a fanned card stack and animates one swipe step. imageViews orders
 * the cards front, right, left with z values 2, 1, 0. setupCards posts a task that sets each
 * card's pivot to its bottom centre, derives the offsets and fills the covers through setImageUI.
 * playSwipeAnimations runs three cached animators together that fade the front card back, bring
 * the right card forward and fade the left card in. The views keep their array slots after a
 * swipe, and setImageUI resets every transform.
 */
package com.torlebex.qmbook.recommend.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

public class CardRecommendBookView extends FrameLayout {

    public KMImageView rightImageView;
    public KMImageView frontImageView;
    public KMImageView leftImageView;

    public KMImageView[] imageViews;
    /**
     * Half of a 39 dp cover width in pixels; doubled, it gives the requested image width and the
     * fallback pivot and offset base.
     */
    public float halfImageWidth;
    public float imageHeight;
    public int spacing;

    /**
     * Each animator is built on first request and reused; later requests only retarget it, so its
     * values stay those captured at creation.
     */
    public ValueAnimator swipeOutAnimator;
    public ValueAnimator frontMoveAnimator;
    public ValueAnimator backToFrontAnimator;
    public ValueAnimator fadeInAnimator;

    public AnimatorSet animatorSet;

    public float centerX = 0;
    public float centerY = 0;
    public final float minScale = 0.9f;
    public int offsetX = 0;
    public int offsetY = 0;
    public final float maxRotation = 15f;
    public TextView titleView;

    public CardRecommendBookView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CardRecommendBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardRecommendBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Passing null to setupCards only builds the card array, z order and posted task; without
     * books the dp fallbacks are skipped, so an unmeasured card leaves the pivots at zero for a
     * later setupCards to retry.
     */
    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        rightImageView = view.findViewById(R.id.img_right);
        frontImageView = view.findViewById(R.id.img_front);
        leftImageView = view.findViewById(R.id.img_left_left);

        titleView = view.findViewById(R.id.tv_title);

        halfImageWidth = KMScreenUtil.dpToPx(getContext(), 39) / 2.0f;
        imageHeight = KMScreenUtil.dpToPx(getContext(), 52);
        spacing = KMScreenUtil.dpToPx(getContext(), 8);

        setupCards(null);
    }


    public int getLayoutId() {
        return R.layout.bookshelf_recommend_view_layout;
    }

    public void showBooks(List<BookStoreBookEntity> books) {
        if (books != null && books.size() > 0) {
            setupCards(books);
        }
    }

    public void setButtonTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("今日推荐");
        }
    }


    /**
     * Needs at least four items, and item 0 is not drawn. Item 1 goes on the front card upright at
     * full size. Item 2 goes on the right card at 15 degrees, half alpha, 0.9 scale and shifted by
     * the offsets. Item 3 goes on the left card at 30 degrees, transparent. These match the start
     * values of the front and right animators.
     */
    public void setImageUI(List<BookStoreBookEntity> resIds) {
        if (resIds == null || resIds.size() < 4) {
            return;
        }

        setCardImage(imageViews[0], 0, 1, 1, resIds.get(1).getImage_link(), 0, 0);
        setCardImage(imageViews[1], 15, 0.5f, 0.9f, resIds.get(2).getImage_link(), offsetX, offsetY);
        setCardImage(imageViews[2], 30, 0, 0.9f, resIds.get(3).getImage_link(), offsetX, offsetY);
    }

    /**
     * Loads the cover only for a non-empty link, leaving the old image otherwise; the transforms
     * apply either way.
     */
    public void setCardImage(KMImageView imageView, float rotation, float alpha, float scale, String imageRes, float translationX, float translationY) {
        if (TextUtil.isNotEmpty(imageRes)) {
            imageView.setImageURI(imageRes, (int) (halfImageWidth * 2), (int) (imageHeight));
        }
        imageView.setRotation(rotation);
        imageView.setAlpha(alpha);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        imageView.setTranslationX(translationX);
        imageView.setTranslationY(translationY);
    }

    public final void setupCards(List<BookStoreBookEntity> books) {
        final boolean hasBookList = books != null && books.size() > 0;
        imageViews = new KMImageView[3];
        imageViews[0] = frontImageView;
        imageViews[1] = rightImageView;
        imageViews[2] = leftImageView;
        // The size reads are deferred with post; when a size still reads zero, the dp-based values
        // are used only if books were passed.
        frontImageView.post(new Runnable() {
            @Override
            public void run() {

                // Pivots sit at the card's bottom centre, so scaling and rotation fan the cards
                // from their base; a 78 by 104 pixel card gets pivot (39, 104).
                if (centerX == 0) {
                    centerX = frontImageView.getWidth() / 2f;
                    if (centerX == 0 && hasBookList) {
                        centerX = halfImageWidth;
                    }
                    for (KMImageView view : imageViews) {
                        view.setPivotX(centerX);
                    }
                }
                if (centerY == 0) {
                    centerY = frontImageView.getHeight();
                    if (centerY == 0 && hasBookList) {
                        centerY = imageHeight;
                    }
                    for (KMImageView view : imageViews) {
                        view.setPivotY(centerY);
                    }
                }
                // Ten percent of the width, truncated: a 78 pixel card gives offsetX 7.
                if (offsetX <= 0) {
                    offsetX = (int) (frontImageView.getMeasuredWidth() * 0.1);
                    if (offsetX <= 0 && hasBookList) {
                        offsetX = (int) (halfImageWidth * 2 * 0.1);
                    }
                }
                // Recomputed on every run: with a 78 pixel card and 16 pixel spacing, (int) 3.9
                // minus 16 gives -13, so the back cards sit 13 pixels higher.
                offsetY = (int) (frontImageView.getMeasuredWidth() * 0.05) - spacing;
                if (hasBookList) {
                    setImageUI(books);
                }
            }
        });
        // Front above right above left; the animators move the z values within this 0 to 2 range.
        imageViews[0].setTranslationZ(2);
        imageViews[1].setTranslationZ(1);
        imageViews[2].setTranslationZ(0);
    }

    /**
     * Cancelling the previous set first stops half-finished animators before the same cached ones
     * restart; the set lasts 280 ms, and the left card's fade-in ends at 160 ms.
     */
    public void playSwipeAnimations() {

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        // 创建第一张图淡出并退到后方的动画
        ValueAnimator firstAnimator = getFrontMoveAnimator(imageViews[0]);
        // 创建第二张图变第一张的动画
        ValueAnimator secondAnimator = getBackToFrontAnimator(imageViews[1]);
        // 创建第三张图渐显的动画
        ValueAnimator fourthAnimator = getFadeInAnimator(imageViews[2]);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstAnimator, secondAnimator, fourthAnimator);
        animatorSet.start();
    }

    /**
     * Fades from 0.5 to 0 while rotating from -15 to -30 degrees over 160 ms; its first call binds
     * imageViews[0] whatever target is passed.
     */
    public ValueAnimator getSwipeOutAnimator(KMImageView target) {
        if (swipeOutAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0f);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", -maxRotation, -maxRotation * 2);
            PropertyValuesHolder translationZ = PropertyValuesHolder.ofFloat("translationZ", 1f, 0f);

            swipeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(imageViews[0], alpha, rotation, translationZ);
            swipeOutAnimator.setDuration(160);
        } else {
            swipeOutAnimator.setTarget(target);
        }

        return swipeOutAnimator;
    }

    /**
     * 第一张图淡出、缩小并移到后方的动画
     */
    public final ValueAnimator getFrontMoveAnimator(KMImageView target) {
        // Offsets are read only when this is first built. Over 280 ms the front card fades from 1
        // to 0, shrinks to 0.9, drops from z 2 to 1 and slides to the right card's offsets
        // mirrored sideways.
        if (frontMoveAnimator == null) {
            // 第一张旧图消失
            PropertyValuesHolder alphaFadeOut = PropertyValuesHolder.ofFloat("alpha", 1, 0f);

            // 2. 第一张缩小
            PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat("scaleX", 1.0f, minScale);
            PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat("scaleY", 1.0f, minScale);

            PropertyValuesHolder translationZ = PropertyValuesHolder.ofFloat("translationZ", 2, 1);// Z轴变换

            PropertyValuesHolder translationXIn = PropertyValuesHolder.ofFloat("translationX", 0, -offsetX);
            PropertyValuesHolder translationYIn = PropertyValuesHolder.ofFloat("translationY", 0, offsetY);

            frontMoveAnimator = ObjectAnimator
                    .ofPropertyValuesHolder(target, alphaFadeOut, scaleXUp, scaleYUp, translationZ, translationXIn, translationYIn);
            frontMoveAnimator.setDuration(280);
        } else {
            frontMoveAnimator.setTarget(target);
        }

        return frontMoveAnimator;

    }

    /**
     * 第二张变成第一张的动画
     */
    public ValueAnimator getBackToFrontAnimator(KMImageView target) {
        // Built on imageViews[1]. Over 280 ms alpha goes 0.5 to 1, rotation 15 to 0 degrees, scale
        // 0.9 to 1, z 1 to 2 and translation from the offsets to 0, starting exactly where
        // setImageUI left the right card.
        if (backToFrontAnimator == null) {
            // 1.第二张加深和放正、变大
            PropertyValuesHolder alphaIn = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1);
            PropertyValuesHolder rotationAt2 = PropertyValuesHolder.ofFloat("rotation", maxRotation, 0);

            // 2. 变大
            PropertyValuesHolder scaleXtwo = PropertyValuesHolder.ofFloat("scaleX", minScale, 1f);
            PropertyValuesHolder scaleYtwo = PropertyValuesHolder.ofFloat("scaleY", minScale, 1f);

            PropertyValuesHolder translationZ = PropertyValuesHolder.ofFloat("translationZ", 1, 2);// Z轴变换

            PropertyValuesHolder translationXIn = PropertyValuesHolder.ofFloat("translationX", offsetX, 0f);
            PropertyValuesHolder translationYIn = PropertyValuesHolder.ofFloat("translationY", offsetY, 0f);

            backToFrontAnimator = ObjectAnimator
                    .ofPropertyValuesHolder(imageViews[1], alphaIn, rotationAt2, translationZ, scaleXtwo, scaleYtwo, translationXIn, translationYIn);
            backToFrontAnimator.setDuration(280);
        } else {
            backToFrontAnimator.setTarget(target);
        }

        return backToFrontAnimator;
    }


    public ValueAnimator getFadeInAnimator(KMImageView target) {
        // Built on imageViews[2]. Over 160 ms alpha rises 0 to 0.5, rotation goes 0 to 15 degrees
        // and z 0 to 1; scale and translation keep the values setImageUI set.
        if (fadeInAnimator == null) {
            // 渐显并旋转
            PropertyValuesHolder alphaFadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 0.5f);
            PropertyValuesHolder rotationFadeIn = PropertyValuesHolder.ofFloat("rotation", 0, maxRotation);

            PropertyValuesHolder translationZ = PropertyValuesHolder.ofFloat("translationZ", 0, 1); // Z轴变换

            fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(imageViews[2], alphaFadeIn, rotationFadeIn, translationZ);
            fadeInAnimator.setDuration(160);
        } else {
            fadeInAnimator.setTarget(target);
        }

        return fadeInAnimator;
    }

}
