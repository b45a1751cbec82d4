/*
 * Turns every finger lift on this shadowed book image into a click: on ACTION_UP it passes the
 * superclass a copy of the event marked ACTION_CANCEL, so its pressed state ends without its own
 * click handling, then calls performClick and consumes the event.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torlebex.qmres.imageview.KMBookShadowImageView;

/**
 * 继承自KMBookShadowImageView
 * 重写OnTouchEvent，抬起时触发点击
 */
public class BookStoreShadowImageView extends KMBookShadowImageView {

    public BookStoreShadowImageView(Context context) {
        super(context);
    }

    public BookStoreShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (MotionEvent.ACTION_UP == action) {
            // The copy leaves the caller's event untouched and is recycled right after use.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
