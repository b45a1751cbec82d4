/*
 * Shows one bookshelf recommendation, a card stack of covers with a description and a title, bound
 * by bindRecommend. Binding picks four books around the entity's current index and either rebuilds
 * the card stack or swipes it. It then sets the texts, cross-fading them when a later bind brings
 * a different book. Last, it installs a click listener that opens the recommend-books screen with
 * the joined ids and JSON stat params. The two fade sets are created lazily, cached in fields and
 * shared by both text views.
 */
package com.torlebex.qmbook.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.recommend.model.entity.UpdateRecommendBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.GsonHolder2;
import unnamed.StatisticsAgent;

public class BookshelfRecommendView extends ConstraintLayout {

    public AnimationSet fadeOutSet;

    public AnimationSet fadeInSet;

    public TextView recommendDesView;

    public TextView titleView;

    public CardRecommendBookView bookImageView;

    public BookshelfRecommendView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookshelfRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookshelfRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the set only on the first call, so dpOffset from later calls is ignored;
     * animateTextSwitch passes a pixel value. Over 200 ms, accelerating, alpha falls from 1 to 0
     * while the view slides dpOffset pixels left.
     */
    public final AnimationSet fadeOutAnimation(int dpOffset) {

        if (fadeOutSet == null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, -dpOffset, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            fadeOutSet = new AnimationSet(true);
            fadeOutSet.addAnimation(alphaAnimation);
            fadeOutSet.addAnimation(translateAnimation);
            fadeOutSet.setDuration(200);
            fadeOutSet.setFillBefore(true);
            fadeOutSet.setInterpolator(new AccelerateInterpolator());
        }
        return fadeOutSet;
    }

    /**
     * Also cached after the first call. Over 400 ms, decelerating, alpha rises from 0.2 to 1 while
     * the view slides in from dpOffset pixels right of its place.
     */
    public final AnimationSet fadeInAnimation(int dpOffset) {

        if (fadeInSet == null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, dpOffset,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            fadeInSet = new AnimationSet(true);
            fadeInSet.addAnimation(alphaAnimation);
            fadeInSet.addAnimation(translateAnimation);
            fadeInSet.setDuration(400);
            fadeInSet.setFillBefore(true);
            fadeInSet.setInterpolator(new DecelerateInterpolator());
        }
        return fadeInSet;
    }

    public final void init(Context context) {
        // With a null context nothing is inflated and the three view fields stay null, which is
        // why bindRecommend checks them before use.
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.bookshelf_recommend_view, this);
        bookImageView = view.findViewById(R.id.bookshelf_recommend_book_image);
        recommendDesView = view.findViewById(R.id.tv_bookshelf_recommend_book_des);
        titleView = view.findViewById(R.id.tv_bookshelf_recommend_book_title);
    }

    /**
     * Returns four books taken circularly from the list, starting one before currentIndex, or two
     * before it when fromEntity is false. With five books and currentIndex 0 this gives indices
     * 4,0,1,2, or 3,4,0,1; with two books indices repeat as 1,0,1,0. A list size of zero would
     * make the modulo throw ArithmeticException.
     */
    @NonNull
    public final List<BookStoreBookEntity> pickRecommendBooks(List<BookStoreBookEntity> allRecommendBooks, int currentIndex, boolean fromEntity) {
        int total = allRecommendBooks.size();

        if (!fromEntity) {
            currentIndex--;
        }

        List<BookStoreBookEntity> result = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int idx = (currentIndex + i + total - 1) % total;  // 从当前下标的前一位开始循环取
            result.add(i, allRecommendBooks.get(idx));
        }

        return result;
    }

    /**
     * Stays true until a bind sets the texts directly; while true, texts are set without animation
     * even if the book changed.
     */
    public boolean firstBind = true;

    /**
     * Both views share the same two AnimationSet objects, so cancelling them and clearing both
     * views stops an earlier switch before this one starts. The new texts are set only when the
     * fade-out ends, as the fade-in starts; the listener is replaced on each call, so the latest
     * texts win.
     */
    public final void animateTextSwitch(@NonNull TextView newDescView, @NonNull TextView newTitleView, CharSequence newDescription, String newTitle) {
        int fadeOutOffset = KMScreenUtil.getDimensPx(newDescView.getContext(), R.dimen.dp_3);
        int fadeInOffset = KMScreenUtil.getDimensPx(newDescView.getContext(), R.dimen.dp_5);
        AnimationSet fadeOut = fadeOutAnimation(fadeOutOffset);
        AnimationSet fadeIn = fadeInAnimation(fadeInOffset);
        fadeOut.cancel();
        fadeIn.cancel();
        newDescView.clearAnimation();
        newTitleView.clearAnimation();
        // 1. 开始淡出一次
        newDescView.startAnimation(fadeOut);
        newTitleView.startAnimation(fadeOut);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 2. 淡出动画结束后，淡入新的文字
                newDescView.startAnimation(fadeIn);
                newTitleView.startAnimation(fadeIn);
                newDescView.setText(newDescription);
                newTitleView.setText(newTitle);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Returns at once for a null entity or an empty current list, so pickRecommendBooks never gets
     * an empty list here.
     */
    public void bindRecommend(UpdateRecommendBookEntity entity) {


        if (entity == null || TextUtil.isEmpty(entity.getCurrentList())) {
            return;
        }



        List<BookStoreBookEntity> books = entity.getCurrentList();

        if (bookImageView != null) {

            bookImageView.setButtonTitle(entity.getRecommend_title());

            // A changed list rebuilds the stack through showBooks with the book at currentIndex in
            // front. Otherwise the window starts one earlier, so the right card holds the current
            // book and playSwipeAnimations brings it forward. For currentIndex 2 of five books,
            // the front gets index 1 and the right index 2.
            if (entity.isRecommendBooksChanged()) {
                bookImageView.showBooks(pickRecommendBooks(books, entity.getCurrentIndex(), true));
            } else {
                bookImageView.setImageUI(pickRecommendBooks(books, entity.getCurrentIndex(), false));
                bookImageView.playSwipeAnimations();
            }
        }

        final String des = entity.getRecommendDes();
        final String title = entity.getBook_title();

        final BookStoreBookEntity book = entity.getBook();
        if (recommendDesView != null && titleView != null) {
            try {
                // After the first bind, a different book cross-fades the texts; the same book, or
                // the first bind, sets them at once.
                if (!firstBind && !entity.isSameRecommendBook()) {// 不同书籍切换
                    animateTextSwitch(recommendDesView, titleView, des, title);
                } else {
                    firstBind = false;
                    recommendDesView.setText(des);
                    titleView.setText(title);
                }
            } catch (Exception e) {
                firstBind = false;
                recommendDesView.setText(des);
                titleView.setText(title);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> errMap = new HashMap<>();
                        errMap.put("Image_link", book.getImage_link());
                        errMap.put("recommendDes", des);
                        errMap.put("title", title);
                        errMap.put("error-message", e.getMessage());
                        LogCat.e("recommend", errMap);
                    }
                });
            }
        }

        // Every book's id joins the comma-separated list, but only books with a non-empty cover
        // link add stat params to the map, and a repeated id keeps the last value. For books A, B,
        // C where B has no link, ids is "A,B,C" and the map holds A and C.
        final Map<String, String> bookParams = new HashMap<>(HashMapUtils.getCapacity(books.size()));
        StringBuilder bookIds = new StringBuilder();
        for (int i = 0; i < books.size(); i++) {
            BookStoreBookEntity bookStoreBookEntity = books.get(i);
            if (TextUtil.isNotEmpty(bookStoreBookEntity.getImage_link())) {
                bookParams.put(bookStoreBookEntity.getId(), bookStoreBookEntity.getStat_params());
            }
            bookIds.append(bookStoreBookEntity.getId());
            if (i < books.size() - 1) {
                bookIds.append(",");
            }
        }
        final String statParams = GsonHolder2.getInstance().getGson().toJson(bookParams);

        final String ids = bookIds.toString();

        // Each bind replaces the listener, which captures this bind's ids, params, book and
        // entity.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                BookNavigator.startRecommendBooks(getContext(),ids, book.getId(),entity.getRecommend_title(), statParams);

                if (TextUtil.isNotEmpty(book.getStat_code())) {
                    // The stat code's "[action]" placeholder becomes "_click" before the event is
                    // sent with the entity's stat params.
                    StatisticsAgent.onEvent(book.getStat_code().replace("[action]", "_click"), entity.getBookStatParams());
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the fade-out set is cancelled here, and only if it was ever created.
        if (fadeOutSet != null) {
            fadeOutSet.cancel();
        }
    }

}
