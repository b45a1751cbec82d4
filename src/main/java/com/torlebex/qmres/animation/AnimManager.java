/*
 * Plays like and reminder burst animations over a page's root layout. Both public handlers go
 * through handleAnim. It places an animation view so that its bottom centre sits on the tapped
 * view's centre, reuses or creates that view for the page, starts it and then notifies the
 * callback. Two static SparseArrays, one per animation kind, hold weak references to these views,
 * keyed by the Context hash; clear removes an entry and detaches its view. BurstAnimView builds
 * one BurstDrawable per icon, and each drawable flies along its own angle, growing and fading over
 * DURATION.
 */
package com.torlebex.qmres.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torlebex.qmres.R;
import com.torlebex.qmres.animation.animview.AnimCallback;
import com.torlebex.qmres.animation.animview.BaseAnimView;
import com.torlebex.qmres.animation.drawable.BaseDrawable;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 点赞、催更的飘出动画：在页面根布局上盖一个动画View，图标从点击的View中心向上散开。
 * 每个页面（以Context的hashCode为键）复用一个动画View，页面销毁时调用clear*Anim移除。
 */
public class AnimManager {

    private static final Random RANDOM = new Random();

    private static final int[] LIKE_ICONS = {R.drawable.km_ui_anim_like_1, R.drawable.km_ui_anim_like_2,
            R.drawable.km_ui_anim_like_3};
    private static final int[] REMINDER_ICONS = {R.drawable.km_ui_anim_reminder_1, R.drawable.km_ui_anim_reminder_2};

    private static final int LIKE_COUNT = 8;
    private static final int REMINDER_COUNT = 8;
    /**
     * Icons per fan: rangeCount returns this value, and getDrawable splits the 120° fan into that
     * many slots.
     */
    private static final int RANGE_COUNT = 4;

    /**
     * 图标的飘动时长，调用方在1010毫秒后隐藏动画View
     */
    private static final long DURATION = 900L;

    /**
     * Values are weak references, so this map does not keep a page's animation view alive once its
     * layout drops it. An emptied reference is treated the same as a missing entry.
     */
    private static final SparseArray<WeakReference<BaseAnimView>> sLikeViews = new SparseArray<>();
    private static final SparseArray<WeakReference<BaseAnimView>> sReminderViews = new SparseArray<>();

    private AnimManager() {
    }

    /**
     * 播放点赞动画
     *
     * @param entity   点击的View的位置和大小
     * @param callback 动画开始后回调，调用方据此安排隐藏
     */
    public static void handleLikeAnim(@NonNull AnimEntity entity, AnimCallback callback) {
        handleAnim(sLikeViews, entity, LIKE_ICONS, LIKE_COUNT, callback);
    }

    /**
     * 播放催更动画
     */
    public static void handleReminderAnim(@NonNull AnimEntity entity, AnimCallback callback) {
        handleAnim(sReminderViews, entity, REMINDER_ICONS, REMINDER_COUNT, callback);
    }

    /**
     * 移除页面的点赞动画View
     *
     * @param key 页面Context的hashCode
     */
    public static void clearLikeAnim(int key) {
        clear(sLikeViews, key);
    }

    /**
     * 移除页面的催更动画View
     *
     * @param key 页面Context的hashCode
     */
    public static void clearReminderAnim(int key) {
        clear(sReminderViews, key);
    }

    /**
     * 打乱数组（Fisher-Yates）
     */
    public static void shuffle(int[] array) {
        // Walks from the last index down, swapping each element with a random index in 0..i
        // inclusive, so an element may stay where it is. Arrays of length 0 or 1 are left
        // unchanged.
        for (int i = array.length - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            int temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    private static void handleAnim(SparseArray<WeakReference<BaseAnimView>> views, AnimEntity entity,
                                   int[] icons, int count, AnimCallback callback) {
        Context context = entity.getContext();
        int key = context.hashCode();
        ViewGroup rootView = entity.getRootView();
        int width = entity.getAnimWidth();
        int height = entity.getAnimHeight();

        // The bottom centre of the animation area sits on the centre of the clicked view.
        Rect rootRect = new Rect();
        rootView.getGlobalVisibleRect(rootRect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Example: the clicked view has left 100 and half width 20, the root starts at x 0 and the
        // area is 200 wide. Then leftMargin = 100 + 20 - 0 - 100 = 20, which puts the area's
        // centre at x 120, the clicked view's centre.
        params.leftMargin = entity.getLeft() + entity.getHalfWidth() - rootRect.left - width / 2;
        // Example: top 500, half height 20, root top 50 and area height 300 give topMargin = 500 +
        // 20 - 50 - 300 = 170. The area's bottom edge is then at 470 in root coordinates, which is
        // 520 on screen, the clicked centre.
        params.topMargin = entity.getTop() + entity.getHalfHeight() - rootRect.top - height;

        WeakReference<BaseAnimView> reference = views.get(key);
        BaseAnimView animView = reference != null ? reference.get() : null;
        // A view that was collected, or that is attached to a different root because the page
        // rebuilt its layout, is discarded and replaced. Otherwise the same view is only moved.
        if (animView == null || animView.getParent() != rootView) {
            clear(views, key);
            animView = new BurstAnimView(context, icons, count, width, height);
            rootView.addView(animView, params);
            views.put(key, new WeakReference<>(animView));
        } else {
            animView.setLayoutParams(params);
        }
        animView.start();
        animView.executeAnim();
        if (callback != null) {
            // Called only after start and executeAnim, so the callback always receives a view that
            // is already running.
            callback.afterStart(animView);
        }
    }

    private static void clear(SparseArray<WeakReference<BaseAnimView>> views, int key) {
        WeakReference<BaseAnimView> reference = views.get(key);
        views.remove(key);
        BaseAnimView animView = reference != null ? reference.get() : null;
        if (animView != null) {
            animView.stop();
            // A view with no parent is only stopped; detaching happens only when the parent is a
            // ViewGroup.
            if (animView.getParent() instanceof ViewGroup) {
                ((ViewGroup) animView.getParent()).removeView(animView);
            }
        }
    }

    /**
     * 图标从底部中心向上方扇形散开
     */
    private static final class BurstAnimView extends BaseAnimView {

        private final int[] mIcons;
        private final int mCount;
        private final int mAreaWidth;
        private final int mAreaHeight;

        BurstAnimView(Context context, int[] icons, int count, int areaWidth, int areaHeight) {
            super(context);
            mIcons = icons;
            mCount = count;
            mAreaWidth = areaWidth;
            mAreaHeight = areaHeight;
        }

        @Override
        public BaseDrawable getDrawable(@NonNull Bitmap bitmap, int index, int totalCount, int rangeCount) {
            // Each batch spreads over the fan from -150° to -30°, one slot per icon, with jitter.
            int slot = index % Math.max(1, rangeCount);
            // Example with rangeCount 4: slot 0 gives -150 + 120 × 0.5 / 4 = -135°, and slot 3
            // gives -45°, each shifted by a random ±10°. Negative angles point upward because
            // canvas y grows downward. A rangeCount of 0 or less is treated as 1.
            double degrees = -150 + 120 * (slot + 0.5) / Math.max(1, rangeCount) + (RANDOM.nextFloat() - 0.5f) * 20;
            // The flight length is 55% to 90% of the area height.
            float distance = mAreaHeight * (0.55f + 0.35f * RANDOM.nextFloat());
            // Icons start at the horizontal centre, raised by half the bitmap height so the whole
            // bitmap begins inside the bottom edge.
            return new BurstDrawable(bitmap, DURATION, mAreaWidth / 2f, mAreaHeight - bitmap.getHeight() / 2f,
                    Math.toRadians(degrees), distance);
        }

        @NonNull
        @Override
        public int[] getIcons() {
            return mIcons;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public int rangeCount() {
            return RANGE_COUNT;
        }
    }

    /**
     * 沿直线减速飞出，放大，后40%淡出
     */
    private static final class BurstDrawable extends BaseDrawable {

        private final float mStartX;
        private final float mStartY;
        private final double mAngle;
        private final float mDistance;

        BurstDrawable(@NonNull Bitmap bitmap, long duration, float startX, float startY, double angle, float distance) {
            super(bitmap, duration);
            mStartX = startX;
            mStartY = startY;
            mAngle = angle;
            mDistance = distance;
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas, float fraction) {
            // Quadratic ease-out: movement is fast at first and slows to a stop, so fraction 0.5
            // already covers 0.75 of the distance.
            float eased = 1 - (1 - fraction) * (1 - fraction);
            float x = mStartX + (float) (Math.cos(mAngle) * mDistance * eased);
            float y = mStartY + (float) (Math.sin(mAngle) * mDistance * eased);
            // The scale grows from 0.6 at the start to 1.2 at the end.
            float scale = 0.6f + 0.6f * eased;
            // Fully opaque until 60% of the duration, then a linear fade: fraction 0.8 gives 255 ×
            // 0.2 / 0.4 = 127.
            paint.setAlpha(fraction < 0.6f ? 255 : (int) (255 * (1 - fraction) / 0.4f));
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(scale, scale);
            // Drawing at minus half the bitmap size centres it on the translated point, so the
            // scaling happens around the bitmap's centre.
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
    }
}
