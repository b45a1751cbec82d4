/*
 * Routes reader touch gestures between text selection and page animation while a book is being
 * played as audio; canHandle turns the handler on only when AudioPlayerManager reports
 * isKMBookPlaying and the same book open. Most finger callbacks check SelectionHelper first. With
 * selection mode on, the gesture moves a handle, clears the long press or resets the selection.
 * Otherwise it goes to the reader view's animation provider. A long press starts selection, a
 * double tap starts reading from the touched paragraph, and a cancelled touch sequence resets any
 * selection.
 */
package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.newreader.selection.SelectionHelper;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmsdk.tools.LogCat;

import java.lang.ref.WeakReference;

import org.geometerplus.android.fbreader.FBReader;

public class SelectionGestureHandler extends TouchHandler
{
    public static final String TAG = SelectionGestureHandler.class.getSimpleName();
    /**
     * Read once per instance; it gates only the verbose logging in the callbacks, never their
     * behavior.
     */
    public final boolean debug = ReaderApplicationLike.isDebug();

    public SelectionGestureHandler(ReaderView readerView)
    {
        super(readerView);
    }

    @Override
    public boolean onFingerDoubleTap(MotionEvent ev)
    {
        LogCat.d("devuser-->onFingerDoubleTag");
        // A double tap is consumed only when the float ball is for text and the open book is the
        // one being read aloud; otherwise it returns false without touching selection.
        if(!AudioPlayerManager.getInstance().isFloatBallForText() || !AudioPlayerManager.getInstance().isReadingSameBook()){
            return false;
        }
        LogCat.d(TAG, " onFingerDoubleTap: " + ev.getX() + ", " + ev.getY());

        final SelectionHelper selectionHelper = readerView.getSelectionHelper();

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // In selection mode a double tap does nothing yet still returns true.
        if(!selectionHelper.isSelectionModeOn()){
            Point out = new Point();
            // findSelectablePage fills out with a point resolved within the page; that point, plus
            // the raw touch x and y, is passed to readFromParagraph.
            PageWrapper page = selectionHelper.findSelectablePage(x, y, readerView, out);
            if(page != null){
                selectionHelper.readFromParagraph(out.x, out.y, page, x, y);
            }
        }

        return true;
    }

    @Override
    public boolean onFingerEventCancelled2(MotionEvent arg0)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerEventCancelled()");
        }

        // 取消时退出长按模式
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // With selection on, a cancel only clears the long press, and the animation provider never
        // receives onUp.
        if(selectionHelper.isSelectionModeOn()){
            selectionHelper.clearLongPress();
            return true;
        }else {
            readerView.getAnimationProvider().onUp(arg0);
            // 无状态
        }
        return true;
    }

    @Override
    public boolean onFingerFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerFling(): " + e2.getX() + ", " + e2.getY());
        }

        // 甩动时尝试取消显示选择框
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // A fling during selection mode clears the long press and returns true, so onFling is
        // never forwarded to the animation provider.
        if(selectionHelper.isSelectionModeOn()){
            if (debug) {
                LogCat.d(TAG, " onFingerFling(): \u6211\u662f\u957f\u6309\u6a21\u5f0f\u62e6\u622a");
            }
            selectionHelper.clearLongPress();
            return true;
        }

        readerView.getAnimationProvider().onFling(e1, e2, velocityX, velocityY);
        return true;
        // 无状态
    }

    @Override
    public boolean onFingerLongPress2(MotionEvent arg0)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerLongPress(): " + arg0.getX() + ", " + arg0.getY());
        }

        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        WeakReference activity = selectionHelper.getReaderRef();
        // A long press is refused while auto reading is active; each link of the chain is checked
        // because the weak reference may already be cleared.
        if (activity != null && activity.get() != null && ((FBReader)activity.get()).getAutoReadManager() != null && ((FBReader)activity.get()).getAutoReadManager().isAutoReading()) {
            return false;
        }

        final int x = (int) arg0.getX();
        final int y = (int) arg0.getY();
        // 选词模式, 长按进入选词模式
        boolean hasResolve=false;
        // Outside selection mode the result is whatever startLongPressSelection returns; no
        // selectable page under the finger falls through to return false.
        if(!selectionHelper.isSelectionModeOn()){
            Point out = new Point();
            PageWrapper page = selectionHelper.findSelectablePage(x, y, readerView, out);
            if(page != null){
                boolean reslove = selectionHelper.startLongPressSelection(out.x, out.y, page, true);
                if (debug) {
                    LogCat.d(TAG, " onFingerLongPress(): \u521d\u59cb\u5316\u957f\u6309\u6a21\u5f0f = " + reslove);
                }
                return reslove;
            }
        } else {
        // 长按移动
            SelectionHelper.Which cursor = selectionHelper.findHandleAt(x, y, readerView);
            // In selection mode a long press on a handle keeps the selection and returns true;
            // anywhere else it resets and returns hasResolve, which is still false at this point.
            if(cursor == null){
                selectionHelper.reset();
                if (debug) {
                    LogCat.d(TAG, " onFingerLongPress(): \u9000\u51fa\u957f\u6309\u6a21\u5f0f");
                }
            }
            return cursor != null ? true:hasResolve;
        }
        return false;
    }

    @Override
    public boolean onFingerMove2(MotionEvent event)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerMove(): " + event.getX() + ", " + event.getY());
        }

        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // With selection on but no active handle, the selection is reset and the move falls
        // through to onScroll like a normal drag.
        if(selectionHelper.isSelectionModeOn()){
            if(selectionHelper.getActiveHandle() != null){
                // 长按移动, 移动大头针
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if (debug) {
                    LogCat.d(TAG, " onFingerMove(): \u957f\u6309\u6a21\u5f0f\u624b\u6307\u79fb\u52a8");
                }
                selectionHelper.moveCursor(x, y, readerView);
                return true;
            } else {
                selectionHelper.reset();
                if (debug) {
                    LogCat.d(TAG, " onFingerMove(): \u9000\u51fa\u957f\u6309\u6a21\u5f0f");
                }
            }
        }

        // 无状态
        readerView.getAnimationProvider().onScroll(event);
        return true;
    }

    @Override
    public boolean onFingerMoveAfterLongPress2(MotionEvent event)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerMoveAfterLongPress(): " + event.getX() + ", " + event.getY());
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // After a long press, moves are used only in selection mode, and the selection view is
        // refreshed before moveCursor.
        if(selectionHelper.isSelectionModeOn()){
            if (debug) {
                LogCat.d(TAG, " onFingerMoveAfterLongPress(): \u957f\u6309\u6a21\u5f0f\u624b\u6307\u79fb\u52a8");
            }
            selectionHelper.refreshSelectionView();
            selectionHelper.moveCursor(x, y, readerView);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFingerPress2(MotionEvent event)
    {
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // The result of findHandleAt is discarded here; onFingerMove later uses getActiveHandle to
        // choose between moving a handle and resetting.
        if(selectionHelper.isSelectionModeOn()){
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            if (debug) {
                LogCat.d(TAG, " onFingerPress(): \u957f\u6309\u6a21\u5f0f\u521d\u59cb\u5316\u67e5\u627e\u5927\u5934\u9488");
            }
            selectionHelper.findHandleAt(x, y, readerView);
        }
        // onDown reaches the animation provider even in selection mode, unlike the release, fling
        // and tap paths.
        readerView.getAnimationProvider().onDown(event);
        if (debug) {
            LogCat.d(TAG, " onFingerPress(): " + event.getX() + ", " + event.getY());
        }
        return true;
        // 无状态
    }

    @Override
    public boolean onFingerRelease2(MotionEvent arg0)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerRelease(): " + arg0.getX() + ", " + arg0.getY());
        }
        // 手指松开时退出长按模式
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        if(selectionHelper.isSelectionModeOn()){
            if (debug) {
                LogCat.d(TAG, " onFingerRelease(): \u6211\u662f\u957f\u6309\u6a21\u5f0f\u62e6\u622a");
            }
            selectionHelper.clearLongPress();
            return true;
        }

        // Outside selection mode, onUp is forwarded only when isTouchAllowed permits, but the
        // release is consumed either way.
        if(isTouchAllowed()){
            readerView.getAnimationProvider().onUp(arg0);
        }
        return true;
        // 无状态
    }

    @Override
    public boolean onFingerReleaseAfterLongPress2(MotionEvent arg0)
    {
        if (debug) {
            LogCat.d(TAG, " onFingerReleaseAfterLongPress(): " + arg0.getX() + ", " + arg0.getY());
        }
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // Returns false when no selection is active, so the release is not consumed.
        if(selectionHelper.isSelectionModeOn()){
            selectionHelper.clearLongPress();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFingerSingleTap2(MotionEvent arg0)
    {
        // 单击退出选择框
        final SelectionHelper selectionHelper = readerView.getSelectionHelper();
        // A single tap in selection mode resets the selection instead of reaching onUp, and the
        // tap log below runs only outside selection.
        if(selectionHelper.isSelectionModeOn()){
            selectionHelper.reset();
            if (debug) {
                LogCat.d(TAG, " onFingerSingleTap(): \u9000\u51fa\u957f\u6309\u6a21\u5f0f");
            }
            return true;
        }else {
            readerView.getAnimationProvider().onUp(arg0);
            // 无状态
        }
        if (debug) {
            LogCat.d(TAG, " onFingerSingleTap(): " +  arg0.getX() + ", " + arg0.getY());
        }
        return true;
    }

    @Override
    public void onMissingEvent2(MotionEvent arg0) {
        if (debug) {
            LogCat.d(TAG, " onMissingEvent(): " + arg0);
        }
        // Logs and then delegates, so the base class still handles the missing event.
        super.onMissingEvent2(arg0);
    }

    @Override
    public void onActionUpOrCancel(boolean isCancel) {
        // Only a cancel resets an active selection here; when isCancel is false this method does
        // nothing.
        if(isCancel){
            final SelectionHelper selectionHelper = readerView.getSelectionHelper();
            if(selectionHelper.isSelectionModeOn()){
                selectionHelper.reset();
            }
        }
    }

    @Override
    public boolean canHandle() {
        // Both conditions must hold; onFingerDoubleTap uses its own stricter check that tests
        // isFloatBallForText instead of isKMBookPlaying.
        return AudioPlayerManager.getInstance().isKMBookPlaying() && AudioPlayerManager.getInstance().isReadingSameBook();
    }
}
