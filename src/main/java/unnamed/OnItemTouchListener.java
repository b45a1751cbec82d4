package unnamed;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.widget.read.ReaderView;

/**
 * Sees the ReaderView's touches before its children: the first listener that intercepts a
 * gesture gets its events in onTouchEvent.
 */
public interface OnItemTouchListener {

    boolean onInterceptTouchEvent(@NonNull ReaderView rv, @NonNull MotionEvent ev);

    boolean onTouchEvent(@NonNull ReaderView rv, @NonNull MotionEvent event);

    void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
