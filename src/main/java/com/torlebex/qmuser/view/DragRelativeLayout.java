/*
 * Makes a layout draggable: each move shifts it by translation, and on release it snaps to the
 * nearest horizontal side and its top edge is clamped to a vertical band. Touches still pass to
 * the children; once movement since the down passes the touch slop, the release sends them
 * ACTION_CANCEL instead of ACTION_UP, so a drag does not count as a click. Screen width and
 * margins are read once in init.
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * RelativeLayout that can be dragged and snaps to the nearest screen side on release.
 */
public class DragRelativeLayout extends RelativeLayout {
    /**
     * Raw position of the previous event, used for the per-move delta.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Raw position at ACTION_DOWN, used for the total distance compared with the touch slop.
     */
    private int downPositionX;
    private int downPositionY;
    private Context context;

    private int screenWidth;
    private int sideMargin;
    private int safeMarginTop;
    private int safeMarginBottom;


    private boolean isDispatchToChildren = false;  // false once the touch turned into a drag

    public DragRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates, so deltas do not shift as the view's own translation changes.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPositionX = x;
                downPositionY = y;
                mLastX = x;
                mLastY = y;

                isDispatchToChildren = true;
                break;

            case MotionEvent.ACTION_MOVE:
                int offX = x - mLastX;
                int offY = y - mLastY;
                int moveX = x - downPositionX;
                int moveY = y - downPositionY;

                // Translation is applied on every move, even below the slop, so a tap with jitter
                // moves the view slightly while still reaching the children.
                setTranslationX(getTranslationX() + offX);
                setTranslationY(getTranslationY() + offY);
                // Once cleared, the flag stays false until the next ACTION_DOWN.
                if (isActualMove(moveX) || isActualMove(moveY)) {
                    isDispatchToChildren = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                // Snap to the nearest side
                if ((int) this.getX() > screenWidth / 2 - getWidth() / 2) {
                    setX(screenWidth - getWidth() - sideMargin);
                } else {
                    setX(sideMargin);
                }

                // Keep the view inside the safe vertical area
                int y1 = (int) getY();
                // The top clamp runs before the bottom one, so when maxY is below safeMarginTop
                // the bottom limit wins; maxY limits the top edge, not the bottom.
                if (y1 < safeMarginTop) {
                    y1 = safeMarginTop;
                }
                int maxY = KMScreenUtil.getRealScreenHeight(context) - safeMarginBottom;
                if (y1 > maxY) {
                    y1 = maxY;
                }
                setY(y1);

                if (!isDispatchToChildren) {
                    // A drag ended; cancel the children's gesture so it is not treated as a click
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Not reached for a consumed drag ACTION_UP.
        mLastX = x;
        mLastY = y;
        return super.dispatchTouchEvent(event);
    }

    public void init(Context context) {
        this.context = context;
        // Read only here, so every later drag uses these sizes.
        screenWidth = KMScreenUtil.getRealScreenWidth(context);
        sideMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
        safeMarginTop = KMScreenUtil.getDimensPx(context, R.dimen.dp_300);
        safeMarginBottom = KMScreenUtil.getDimensPx(context, R.dimen.dp_162);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Whether the distance moved since ACTION_DOWN exceeds the touch slop.
     *
     * @param add distance moved since ACTION_DOWN
     * @return
     */
    public boolean isActualMove(int add) {
        boolean b = false;
        // Movement exactly equal to the slop already counts as a drag because of the >= check.
        if (Math.abs(add) >= ViewConfiguration.get(context).getScaledTouchSlop()) {
            b = true;
        }
        return b;
    }
}
