/*
 * Shows a set of bubble image views drifting over a host ViewGroup. start() takes the host and
 * branches on the holder's first bubble: with local resources it builds the views at once;
 * otherwise it fetches every icon and waits for all replies or 1.5 s, whichever comes first. The
 * shared runnable then drops bubbles with no bitmap and animates only if at least three remain.
 * Each bubble gets an AnimatorSet that flies it from its start to its end point and then loops a
 * random jitter around the end; pause, resume and destroy act on the stored sets.
 */
package com.dalsavel.mobad.util.animate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.video.videoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BubbleFloatHelper implements BubbleAnimator {
    private static final String TAG = "BubbleFloatHelper";
    private final BubbleFloatHolder bubbleFloatHolder;
    private boolean isStarted; //是否已经开始执行
    private ViewGroup viewGroup;
    private FrameLayout bubbleViewLayout; // 气泡父布局
    private BubbleInteractionListener interactionListener;
    private final List<AnimatorSet> animatorSetList = new ArrayList<>();
    private boolean isPaused;
    private boolean isDestroy;
    private final int downloadTimeout = 1500;//下载超过1.5秒不再等待
    private final int BUBBLE_MIN_SHOW_NUM = 3; //小于三个不展示气泡
    private boolean isRun;
    /**
     * Counts fetch replies, successes and failures alike, for the current load; reset to 0 when a
     * load begins.
     */
    private AtomicInteger atomicIndex = new AtomicInteger(0);
    private Handler mainHandler;
    /**
     * Posted by both the timeout and loadBitmapSuccess; isRun lets only the first post build
     * views, and isDestroy stops it once destroy() has run.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroy || isRun) {
                return;
            }
            isRun = true;
            // get() returns the holder's live list, so removing here drops failed bubbles from the
            // holder itself.
            Iterator<BubbleFloatInfo> iterator = bubbleFloatHolder.get().iterator();
            while (iterator.hasNext()) {
                BubbleFloatInfo next = iterator.next();
                if (next.getBitmap() == null) {
                    iterator.remove();
                }
            }
            // Five bubbles with two failed downloads leaves three, which still shows; with three
            // failures the two left are only logged.
            if (bubbleFloatHolder.get().size() >= BUBBLE_MIN_SHOW_NUM) {
                startAnimation(bubbleFloatHolder.get());
            } else {
                KMAdLogCat.d(TAG, "气泡下载个数小于3个,不展示气泡  size=" + bubbleFloatHolder.get().size());
            }
        }
    };

    public BubbleFloatHelper(BubbleFloatHolder holder) {
        this.bubbleFloatHolder = holder;
        // Bound to the main looper so the runnable and its view work run on the UI thread whatever
        // thread the fetch callbacks arrive on.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reuses the view the bubble still holds through its weak reference, else makes a new one;
     * only a newly made view gets the click listener, so a supplied view keeps its own handling.
     */
    private ImageView createBubbleView(final BubbleFloatInfo bubble) {
        ImageView bubbleView = bubble.getView();
        if (bubbleView == null) {
            bubbleView = new ImageView(viewGroup.getContext());
        }
        bubbleView.setPadding(dimen8(), dimen8(), dimen8(), dimen8());
        bubbleView.setLayoutParams(new FrameLayout.LayoutParams(bubble.getOutSize(), bubble.getOutSize()));
        bubbleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bubbleView.setX(bubble.getStart().x);
        bubbleView.setY(bubble.getStart().y);
        bubbleView.setBackgroundResource(bubble.getBubbleResource());
        if (bubble.isUseLocalRes()) {
            bubbleView.setImageResource(bubble.getDefaultIcon());
        } else {
            bubbleView.setImageBitmap(bubble.getBitmap());
        }
        if (null == bubble.getView()) {
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onClick(v, bubble);
                    }
                }
            });
        }
        return bubbleView;
    }

    /**
     * Makes a fresh FrameLayout on every call and adds it to the host; does nothing if no host has
     * been given yet.
     */
    private void createBubbleViewLayout() {
        if (viewGroup != null) {
            bubbleViewLayout = new FrameLayout(viewGroup.getContext());
            viewGroup.addView(bubbleViewLayout);
        }
    }

    /**
     * Interpolates from start to end and writes each point into the same translation coordinates
     * that createBubbleView set through setX/setY; the start delay holds this first step of the
     * sequence back by delayTime.
     */
    private Animator createEmitAnimator(final View target, final BubbleFloatInfo bubbleFloatInfo) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointTypeEvaluator(), bubbleFloatInfo.getStart(), bubbleFloatInfo.getEnd());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point currentPoint = (Point) animation.getAnimatedValue();
                target.setTranslationX(currentPoint.x);
                target.setTranslationY(currentPoint.y);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(bubbleFloatInfo.getEmitDuration());
        valueAnimator.setStartDelay(bubbleFloatInfo.getDelayTime());
        return valueAnimator;
    }

    /**
     * Builds eight points offset by threshold around end and plays end, random point, end four
     * times, finishing on end so each infinite repeat starts where the last stopped. For end
     * (100,200) and threshold 10, leftPoint is (90,200) and topRightPoint is (110,190). Picks may
     * repeat.
     */
    private Animator createFloatAnimator(final View target, BubbleFloatInfo bubble) {
        Point end = bubble.getEnd();
        int baseX = bubble.getEnd().x;
        int baseY = bubble.getEnd().y;
        int threshold = bubble.getThreshold();
        Point leftPoint = new Point(baseX - threshold, baseY);
        Point rightPoint = new Point(baseX + threshold, baseY);
        Point topPoint = new Point(baseX, baseY - threshold);
        Point bottomPoint = new Point(baseX, baseY + threshold);
        Point topLeftPoint = new Point(baseX - threshold, baseY - threshold);
        Point bottomLeftPoint = new Point(baseX - threshold, baseY + threshold);
        Point topRightPoint = new Point(baseX + threshold, baseY - threshold);
        Point bottomRightPoint = new Point(baseX + threshold, baseY + threshold);
        Point[] pointArr = new Point[]{leftPoint, rightPoint, topPoint, bottomPoint, topLeftPoint, bottomLeftPoint, topRightPoint, bottomRightPoint};
        int random = pointArr.length;
        ValueAnimator floatAnimator = ValueAnimator.ofObject(new PointTypeEvaluator(), end, pointArr[getRandomIndex(random)], end, pointArr[getRandomIndex(random)], end, pointArr[getRandomIndex(random)], end, pointArr[getRandomIndex(random)], end);
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point currentPoint = (Point) animation.getAnimatedValue();
                target.setTranslationX(currentPoint.x);
                target.setTranslationY(currentPoint.y);
            }
        });
        floatAnimator.setInterpolator(new LinearInterpolator());
        floatAnimator.setDuration(bubble.getFloatDuration());
        floatAnimator.setRepeatCount(-1);
        return floatAnimator;
    }

    /**
     * Read from resources as pixels on each call; used for all four padding sides.
     */
    private int dimen8() {
        return AdContextManager.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    /**
     * A new Random per call; returns 0 to random-1, here 0 to 7.
     */
    private int getRandomIndex(int random) {
        return new Random().nextInt(random);
    }

    /**
     * Needs bubbleViewLayout already created. A view is added only when it has no parent yet.
     */
    private void initBubbleViews(List<BubbleFloatInfo> bubbleFloatList) {
        for (int i = 0; i < bubbleFloatList.size(); i++) {
            BubbleFloatInfo bubbleFloatInfo = bubbleFloatList.get(i);
            ImageView targetView = createBubbleView(bubbleFloatInfo);//创建气泡view
            if (targetView.getParent() == null) {
                bubbleViewLayout.addView(targetView);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            //因为我们需要进入终点和悬浮动画有一个延时的操作，并且悬浮动画需要一直循环执行，所以不用AnimatorSet.playTogether();
            animatorSet.playSequentially(createEmitAnimator(targetView, bubbleFloatInfo), createFloatAnimator(targetView, bubbleFloatInfo));
            // Started first and then paused if pause() came earlier, for example during the
            // download wait, so that state carries over to sets created later.
            animatorSet.start();
            if (isPaused) {
                animatorSet.pause();
            }
            animatorSetList.add(animatorSet);
        }
        KMAdLogCat.d(TAG, "气泡动画开始播放");
    }

    /**
     * Resets the reply counter and isRun, then posts the timeout before starting fetches so that
     * loadBitmapSuccess can cancel it even if every fetch replies at once.
     */
    private void loadAndStartAnimation() {
        atomicIndex.set(0);
        isRun = false;
        List<BubbleFloatInfo> list = bubbleFloatHolder.get();
        mainHandler.postDelayed(runnable, downloadTimeout);
        for (int i = 0; i < list.size(); i++) {
            final BubbleFloatInfo bubbleFloat = list.get(i);
            CommonUtil.fetchImageFromUrl(bubbleFloat.getIconUrl(), AdContextManager.getContext(), bubbleFloat.getInnerSize(), bubbleFloat.getInnerSize(), new CommonUtil.OnFetchImageListener() {
                @Override
                public void onFailed() {
                    // A failure still counts as a reply so the counter can reach the list size.
                    atomicIndex.incrementAndGet();
                    loadBitmapSuccess();
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    KMAdLogCat.d(TAG,"load bitmap success thread=" + Thread.currentThread().getName());
                    // A null bitmap leaves the field null, and the runnable later removes that
                    // bubble.
                    if (null != bitmap) {
                        bubbleFloat.setBitmap(bitmap);
                    }
                    atomicIndex.incrementAndGet();
                    loadBitmapSuccess();
                }
            });
        }
    }

    /**
     * With five bubbles, the fifth reply makes the counter 5 and equal to the size; the pending
     * timeout is removed and the runnable posted right away.
     */
    private void loadBitmapSuccess() {
        if (atomicIndex.get() == bubbleFloatHolder.get().size()) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.post(runnable);
        }
    }

    /**
     * isStarted is set only after the views are built, so a load that ends with fewer than three
     * bubbles leaves isStarted false.
     */
    private void startAnimation(List<BubbleFloatInfo> animationList) {
        if (viewGroup != null) {
            KMAdLogCat.d(TAG,"初始化气泡view");
            createBubbleViewLayout();
            initBubbleViews(animationList);
            isStarted = true;
        }
    }

    /**
     * Removes any pending runnable, strips listeners from and cancels each set, lets the holder
     * recycle bitmaps and detach views, then takes the layout off the host. isDestroy stays true
     * afterwards.
     */
    @Override
    public void destroy() {
        KMAdLogCat.d(TAG,"气泡动画销毁");
        mainHandler.removeCallbacksAndMessages(null);
        for (AnimatorSet animatorSet : animatorSetList) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSetList.clear();
        if (bubbleFloatHolder != null) {
            bubbleFloatHolder.destroy();
        }
        if (bubbleViewLayout != null && bubbleViewLayout.getParent() != null) {
            ((ViewGroup) bubbleViewLayout.getParent()).removeView(bubbleViewLayout);
            bubbleViewLayout = null;
        }
        this.isDestroy = true;
        this.interactionListener = null;
        this.isStarted = false;
        this.isPaused = false;
    }

    public boolean isPaused() {
        return this.isPaused;
    }

    public boolean isStarted() {
        return this.isStarted;
    }

    /**
     * Pauses the sets already made; the flag covers sets that initBubbleViews creates later.
     */
    @Override
    public void pause() {
        KMAdLogCat.d(TAG,"气泡动画暂停");
        for (AnimatorSet animatorSet : animatorSetList) {
            animatorSet.pause();
        }
        isPaused = true;
    }

    @Override
    public void resume() {
        KMAdLogCat.d(TAG,"气泡动画重新开始");
        for (AnimatorSet animatorSet : animatorSetList) {
            animatorSet.resume();
        }
        isPaused = false;
    }

    public void setInteractionListener(BubbleInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Stores the host even when it returns false. It returns false when already started, when
     * there is no host, or when the holder has no bubbles. True only means showing or downloading
     * has begun, not that bubbles will appear.
     */
    @Override
    public boolean start(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        if (isStarted || viewGroup == null || !bubbleFloatHolder.hasBubble()) {
            return false;
        }
        if (bubbleFloatHolder.isUseLocalResource()) {
            startAnimation(bubbleFloatHolder.get());
        } else {
            loadAndStartAnimation();
        }
        return true;
    }

    public static class PointTypeEvaluator implements TypeEvaluator<Point> {

        private PointTypeEvaluator() {
        }

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // Linear interpolation per axis, truncated to int, with a new Point each frame: from
            // (0,0) to (100,50) at fraction 0.25 gives (25,12), since 12.5 truncates.
            return new Point(startValue.x + ((int) ((endValue.x - startValue.x) * fraction)), startValue.y + ((int) ((endValue.y - startValue.y) * fraction)));
        }
    }
}
