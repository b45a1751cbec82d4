/*
 * Contract for a listener on a ReaderView. It is first asked whether to intercept a touch, then to
 * handle it, and is told when a child disallows interception. The three methods match the
 * intercept, touch and disallow-intercept steps of an Android ViewGroup.
 */
package unnamed;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.widget.read.ReaderView;

public interface ReaderTouchListener {

    boolean onInterceptTouch(@NonNull ReaderView readerView, @NonNull MotionEvent ev);

    boolean onHandleTouch(@NonNull ReaderView readerView, @NonNull MotionEvent ev);

    void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
