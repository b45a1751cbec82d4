/*
 * An abstract SurfaceView that draws many bitmap drawables on a transparent surface placed above
 * the window, driven by a loop on a background HandlerThread. start() creates that thread, and its
 * handler posts a runnable that draws one frame through the DrawTask and reposts itself while the
 * view is visible; setVisibility(VISIBLE) restarts the loop. executeAnim() shuffles the subclass's
 * icons and adds drawables in batches of rangeCount(), each batch delayed 100 ms more than the one
 * before. The surface callbacks record the size and created state that drawSurface checks before
 * locking a canvas, and detaching stops the thread.
 */
package com.torlebex.qmres.animation.animview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.animation.AnimManager;
import com.torlebex.qmres.animation.drawable.BaseDrawable;
import com.torlebex.qmres.animation.task.AnimRunnable;
import com.torlebex.qmres.animation.task.DrawTask;
import com.torlebex.qmres.animation.task.IDrawTask;
import com.torlebex.qmres.utils.PerformanceConfig;

import java.lang.ref.SoftReference;

@NBSInstrumented
public abstract class BaseAnimView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int MAX_UPDATE_RATE = 3;
    private boolean mIsAttached;
    private final IDrawTask mDrawTask;
    /**
     * This flag is volatile because the surface callbacks write it while the update thread reads
     * it before locking and posting a canvas.
     */
    private volatile boolean mIsSurfaceCreated;
    private HandlerThread mUpdateThread;
    /**
     * Created on the update thread once its looper is ready and set to null by stop(), so it is
     * null before start() takes effect and after stop().
     */
    private volatile Handler mHandler;
    private boolean mIsUpdateThreadStarted;
    /**
     * Decoded bitmaps keyed by resource id are held through soft references, and an entry whose
     * bitmap was cleared is decoded again.
     */
    private final SparseArray<SoftReference<Bitmap>> mBitmapCacheArray = new SparseArray();
    /**
     * Draws one frame and then reposts itself, so frames run back to back on the update thread.
     * Once the view is not VISIBLE it stops reposting until setVisibility(VISIBLE) posts it again.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (BaseAnimView.this.getVisibility() == View.VISIBLE) {
                BaseAnimView.this.print("runnable() ");
                long sleepMillis;
                // On a low config each frame is padded to at least 3 ms: a 1 ms draw sleeps 2 ms,
                // while a 5 ms draw does not sleep.
                if (PerformanceConfig.isLowConfig) {
                    sleepMillis = 3L - BaseAnimView.this.drawSurface();
                    if (sleepMillis > 0L) {
                        SystemClock.sleep(sleepMillis);
                    }
                } else {
                    BaseAnimView.this.drawSurface();
                }

                try {
                    // stop() can set the handler to null while a frame is being drawn, so it is
                    // checked before reposting.
                    if (BaseAnimView.this.mHandler != null && BaseAnimView.this.runnable != null) {
                        BaseAnimView.this.mHandler.post(BaseAnimView.this.runnable);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void print(String string) {

    }

    public BaseAnimView(Context context) {
        super(context);
        this.init();
        this.mDrawTask = new DrawTask(new Handler(Looper.getMainLooper()));
    }

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
        this.mDrawTask = new DrawTask(new Handler(Looper.getMainLooper()));
    }

    /**
     * Drawables are dropped while the view is detached, because the DrawTask is stopped then.
     */
    private void addPraise(BaseDrawable view) {
        if (!this.mIsAttached) {
            return;
        }

        if (view != null) {
            this.mDrawTask.addDrawable(view);
        }

    }

    /**
     * Fills the surface with fully transparent pixels. The created flag is checked again before
     * posting, since the surface can be destroyed between the lock and the post.
     */
    private void clearSurface() {
        if (this.mIsSurfaceCreated) {
            Canvas canvas = this.getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (this.mIsSurfaceCreated) {
                    this.getHolder().unlockCanvasAndPost(canvas);
                }
            }

        }
    }

    /**
     * Returns how long the frame took in milliseconds, or 0 when nothing was drawn, and the
     * runnable uses that time for pacing. When the view is not shown, it drops every drawable and
     * wipes the surface instead of drawing.
     */
    private long drawSurface() {
        if (this.mIsSurfaceCreated && this.mSurfaceWidth != 0 && this.mSurfaceHeight != 0) {
            if (!this.isShown()) {
                this.mDrawTask.clearDrawable();
                this.clearSurface();
                return 0L;
            } else {
                SurfaceHolder surfaceHolder = this.getHolder();
                if (surfaceHolder == null) {
                    return 0L;
                } else {
                    long startMillis = SystemClock.uptimeMillis();
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        this.mDrawTask.draw(canvas);
                        if (this.mIsSurfaceCreated) {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }

                    return SystemClock.uptimeMillis() - startMillis;
                }
            }
        } else {
            return 0L;
        }
    }

    /**
     * Returns the cached bitmap when its soft reference still holds one; otherwise it decodes the
     * resource and caches the result again.
     */
    private Bitmap getHeartBitmap(int resId) {
        Bitmap heartBitmap = null;
        SoftReference<Bitmap> softReference = (SoftReference) this.mBitmapCacheArray.get(resId);
        if (softReference != null) {
            heartBitmap = (Bitmap) softReference.get();
        }

        if (heartBitmap == null) {
            heartBitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), resId);
            this.mBitmapCacheArray.put(resId, new SoftReference(heartBitmap));
        }

        return heartBitmap;
    }

    /**
     * Puts the surface above the window with a transparent pixel format, so only the drawn bitmaps
     * show. The view itself draws nothing through onDraw.
     */
    private void init() {
        if (!this.isInEditMode()) {
            this.setZOrderMediaOverlay(true);
            this.setZOrderOnTop(true);
        }

        this.setWillNotCacheDrawing(true);
        this.setDrawingCacheEnabled(false);
        this.setWillNotDraw(true);
        SurfaceHolder holder = this.getHolder();
        if (holder != null) {
            holder.setFormat(-2);
            holder.addCallback(this);
        }


    }

    public void clearBitmap() {
        if (this.mDrawTask != null) {
            this.mDrawTask.clearDrawable();
        }

    }

    /**
     * Builds one drawable for a bitmap; index is its place among totalCount images, and rangeCount
     * is the batch size.
     */
    public abstract BaseDrawable getDrawable(@NonNull Bitmap bitmap, int index, int totalCount, int rangeCount);

    @NonNull
    public abstract int[] getIcons();

    public abstract int getCount();

    public abstract int rangeCount();

    public void executeAnim() {
        try {
            // The array is cloned so that shuffling does not reorder the subclass's own array.
            int[] resIds = (int[]) this.getIcons().clone();
            AnimManager.shuffle(resIds);
            int range = this.rangeCount();
            // A range below 1 is raised to 1, so the division and modulo below never divide by
            // zero.
            if (range < 1) {
                range = 1;
            }

            // Example: a count of 10 with a range of 4 gives a remainder of 2 and 3 batches. They
            // cover positions 0 to 3 at once, 4 to 7 after 100 ms and 8 to 9 after 200 ms. A count
            // of 0 gives no batches.
            int imageCount = this.getCount();
            int remainder = imageCount % range;
            boolean shouldAdd = remainder != 0;
            int count;
            int position = imageCount / range;
            if (shouldAdd) {
                count = position + 1;
            } else {
                count = position;
            }

            int finalRange = range;
            int finalCount = imageCount;
            boolean finalShouldAdd = shouldAdd;
            int finalRemainder = remainder;
            position = 0;

            // the first batch runs at once, each following batch is delayed by 100 ms per batch
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    // A single batch holds every image; for example, a count of 3 with a range of
                    // 4 gives one batch of 3.
                    if (count > 1) {
                        imageCount = finalRange;
                    } else {
                        imageCount = finalCount;
                    }

                    this.executeAnim(imageCount, position, resIds, finalRange, finalCount);
                    position = 0;
                } else {
                    // Middle batches keep the imageCount of finalRange that was set for the first
                    // batch, and only a last batch with a remainder is shorter.
                    if (i == count - 1 && finalShouldAdd) {
                        position = finalRange * i;
                        imageCount = finalRemainder;
                    } else {
                        position = finalRange * i;
                        if (i == count - 1) {
                            imageCount = finalRange;
                        }
                    }

                    int totalCount = finalCount;
                    int rangeCount = finalRange;
                    // AnimRunnable keeps the batch size and start as they are now, because
                    // imageCount and position change on later passes of the loop.
                    this.postDelayed(new AnimRunnable(imageCount, position) {
                        public void run() {
                            super.run();
                            BaseAnimView.this.executeAnim(this.getImageCount(), this.getStart(), resIds, rangeCount, totalCount);
                        }
                    }, (long) i * 100L);
                }
            }

            // Making the view visible posts the draw loop if the update thread's handler exists;
            // any exception hides the view instead.
            this.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Adds range drawables starting at index hearts, cycling through the offset icons. With 4
     * icons, indexes 4 and 8 reuse icon 0.
     */
    public void executeAnim(int range, int hearts, int[] offset, int imageCount, int resIds) {
        for (int i = 0; i < range; ++i) {
            int index = i + hearts;
            BaseDrawable drawable = this.getDrawable(this.getHeartBitmap(offset[index % offset.length]), index, resIds, imageCount);
            this.addPraise(drawable);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mIsAttached = true;
        // Attaching starts only the DrawTask; the update thread is started by start() alone.
        this.mDrawTask.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mIsAttached = false;
        // stop() runs after mIsAttached is already false, so here it does not remove the view from
        // its parent.
        this.mDrawTask.stop();
        this.stop();
        this.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.mHandler != null) {
            // VISIBLE clears any queued frames before posting a fresh one, so only one draw loop
            // runs. Other values let the running loop end at its next visibility check.
            if (visibility == VISIBLE) {
                this.print("VISIBLE ");
                this.mHandler.removeCallbacksAndMessages((Object) null);
                this.mHandler.post(this.runnable);
            } else {
                this.print("GONE ");
            }

        }
    }

    public void start() {
        // The started flag keeps repeated calls from starting the thread twice. The handler is
        // created in onLooperPrepared, so the first frame is posted from the update thread.
        if (!this.mIsUpdateThreadStarted) {
            if (this.mUpdateThread == null) {
                this.mUpdateThread = new HandlerThread("FastCat_animation") {
                    public void onLooperPrepared() {
                        super.onLooperPrepared();
                        BaseAnimView.this.mHandler = new Handler(BaseAnimView.this.mUpdateThread.getLooper());
                        BaseAnimView.this.mHandler.post(BaseAnimView.this.runnable);
                    }
                };
            }

            this.mIsUpdateThreadStarted = true;
            this.mUpdateThread.start();
        }
    }

    public void stop() {
        // Clears pending frames, quits the thread and drops both references, so a later start()
        // builds a new thread. While still attached, the view also removes itself from its parent.
        this.mIsUpdateThreadStarted = false;
        this.mDrawTask.clearDrawable();
        if (this.mUpdateThread != null) {
            if (this.mHandler != null) {
                this.mHandler.removeCallbacksAndMessages((Object) null);
                this.mHandler = null;
            }

            this.mUpdateThread.quit();
            this.mUpdateThread = null;
            if (this.mIsAttached) {
                ViewParent parent = this.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this);
                }
            }
        }
    }

    /**
     * Set by surfaceChanged; drawSurface draws nothing while either value is 0.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        this.mIsSurfaceCreated = true;
        this.clearSurface();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is wiped while it is still valid, and only then is it marked gone, which
        // stops the update thread from locking it.
        this.clearSurface();
        this.mIsSurfaceCreated = false;
    }
}
