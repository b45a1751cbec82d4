package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torlebex.qmreader.reader.widget.read.ReaderView;

/**
 * Turns the reader view's gesture callbacks into finger events: press, move, fling, long press,
 * single and double tap, and the release (of a gesture that moved) or cancel the gesture
 * detector leaves unhandled.
 * Subclasses decide what each finger event does.
 */
public abstract class TouchHandler extends GestureDetector.SimpleOnGestureListener {

    public ReaderView readerView;
    /**
     * A long press happened in the current gesture; moves and the release then count as after
     * the long press. Cleared at the next press.
     */
    public boolean longPressed = false;
    /**
     * The finger moved in the current gesture; the release of a gesture that did not move is a
     * tap, which the detector hands on as a single or double tap.
     */
    public boolean moved = false;

    public TouchHandler(ReaderView readerView) {
        this.readerView = readerView;
    }

    public abstract boolean onFingerDoubleTap(MotionEvent event);

    public abstract boolean onFingerEventCancelled2(MotionEvent event);

    public abstract boolean onFingerFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    public abstract boolean onFingerLongPress2(MotionEvent event);

    public abstract boolean onFingerMove2(MotionEvent event);

    public abstract boolean onFingerMoveAfterLongPress2(MotionEvent event);

    public abstract boolean onFingerPress2(MotionEvent event);

    public abstract boolean onFingerRelease2(MotionEvent event);

    public abstract boolean onFingerReleaseAfterLongPress2(MotionEvent event);

    public abstract boolean onFingerSingleTap2(MotionEvent event);

    /**
     * An event no finger callback takes: nothing to do by default.
     */
    public void onMissingEvent2(MotionEvent event) {
    }

    /**
     * Told of every up or cancel before the view's listeners may intercept it.
     */
    public abstract void onActionUpOrCancel(boolean isCancel);

    public abstract boolean canHandle();

    /**
     * Touches move the pages only while the view is enabled and laid out.
     */
    public boolean isTouchAllowed() {
        return readerView != null && readerView.isEnabled() && readerView.getWidth() > 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        longPressed = false;
        moved = false;
        return onFingerPress2(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        moved = true;
        return longPressed ? onFingerMoveAfterLongPress2(e2) : onFingerMove2(e2);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return onFingerFling2(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        longPressed = true;
        onFingerLongPress2(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return onFingerSingleTap2(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return onFingerDoubleTap(e);
    }

    /**
     * The events the gesture detector did not take: the release, a cancel, or others.
     */
    public void onUnhandledTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (longPressed) {
                    onFingerReleaseAfterLongPress2(event);
                } else if (moved) {
                    onFingerRelease2(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onFingerEventCancelled2(event);
                break;
            default:
                onMissingEvent2(event);
                break;
        }
    }
}
