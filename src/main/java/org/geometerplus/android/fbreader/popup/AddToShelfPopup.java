/*
 * Shows a bottom popup that offers to add the open book to the shelf. createControlPanel builds it
 * once per activity by inflating the layout, caching the views and wiring their listeners. show_
 * plays fade and slide-in animations on the shade and panel and hides system bars according to the
 * reader's flags. hide_ plays the reverse animations and removes the window after a fixed delay.
 * Confirming adds the book, closes the menu, shows a toast and reports book and chapter ids;
 * cancelling switches the reader to its exit layout; the close button or a shade touch hides the
 * popup. findView must run before show_ or hide_, since both animate mTVShade and mPopLayout.
 */
package org.geometerplus.android.fbreader.popup;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.EventTracker;

class AddToShelfPopup extends ButtonsPopupPanel {
    /**
     * Returned by getId to identify this panel.
     */
    public final static String ID = "control_show_read_exit_popup";
    public TextView mTVOK;
    public TextView mTVCancel;
    public TextView mTVShade;
    public ConstraintLayout mPopLayout;
    public ImageButton mIBClose;

    public AddToShelfPopup(FBReader fbreader) {
        super(fbreader);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        // A new window is built when none exists or the existing one belongs to another activity;
        // otherwise the views are already inflated and the call returns so they are not added
        // twice.
        if (myWindow == null || activity != myWindow.getActivity()) {
            myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
        } else {
            return;
        }
        View mImageViewRoot = activity.getLayoutInflater().inflate(R.layout.reader_join_bookshelf_pd, myWindow, false);
        findView(mImageViewRoot);
        initClick(mImageViewRoot);
        myWindow.addView(mImageViewRoot);
    }


    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        // Extra parameters are ignored.
        createControlPanel(activity, root);
    }

    private void findView(View rootView) {
        mTVOK = (TextView) rootView.findViewById(R.id.join_ok);
        mTVCancel = (TextView) rootView.findViewById(R.id.join_cancel);
        mIBClose = (ImageButton) rootView.findViewById(R.id.webview_del);
        mTVShade = (TextView) rootView.findViewById(R.id.exit_zzc);
        mPopLayout = (ConstraintLayout) rootView.findViewById(R.id.join_pop_layout);
    }

    private void initClick(View rootView) {
        rootView.findViewById(R.id.webview_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        rootView.findViewById(R.id.join_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOK(v);
            }
        });

        rootView.findViewById(R.id.join_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCancel(v);
            }
        });
        rootView.findViewById(R.id.exit_zzc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchShade(v, event);
            }
        });
        rootView.findViewById(R.id.join_pop_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchPopLayout(v, event);
            }
        });
    }

    public void clickOK(View v) {

        // When the home service returns true, the book is not added and no event is tracked.
        if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
            return;
        }

        fbReader.addBookToShelf();
        fbReader.runAction("cancelMenu", "cancelMenu", true);
        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已加入到书架");
        // The id from the reader app is preferred; if the app is missing or its id gives an empty
        // string, the base book's id is used.
        String bookId = "";
        if (getReaderApp() != null) {
            bookId = getReaderApp().getBookId() + "";
        }
        if (TextUtil.isEmpty(bookId)) {
            bookId = fbReader.getBaseBook().getBookId();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookid", "" + bookId);
        String chapterId = fbReader.getBaseBook().getBookChapterId();
        // A "COVER" chapter id is reported as chapter "0"; any other id is passed through
        // unchanged.
        if ("COVER".equals(chapterId)) {
            map.put("chapterid", "0");
        } else {
            map.put("chapterid", chapterId);
        }
        EventTracker.trackEvent("reader_window_shelf_join", map);
    }

    public void clickCancel(View v) {
        EventTracker.trackEvent("reader_addtoshelf_cancel_click");
        fbReader.setExitSwichLayout();
    }

    public void close(View v) {
        EventTracker.trackEvent("reader_addtoshelf_close_click");
        fbReader.hideActivatePopup();
    }

    @Override
    public void hide_() {
        final Animation bannerBottomIn = AnimationUtils.loadAnimation(fbReader, R.anim.read_pop_alpha_hide);
        mTVShade.startAnimation(bannerBottomIn);

        final Animation bMoveIn = AnimationUtils.loadAnimation(fbReader, R.anim.read_pop_translate_hide);
        mPopLayout.startAnimation(bMoveIn);

        // The window is removed only after POPUP_HIDE_DELAY so the hide animations can play, while
        // isShowing is cleared at once, before the removal runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWindow();
            }
        }, ReaderConstants.AnimationTiming.POPUP_HIDE_DELAY);
        isShowing = false;
    }


    @Override
    public void show_(Object... params) {
        super.show_(params);
        if(fbReader != null) {
            // A hidden status bar in full screen uses the activity overload, a hidden status bar
            // outside full screen uses the window overload, and a visible status bar leaves the
            // system UI alone.
            boolean showfullscreen = fbReader.getShowFullScreenFlag();
            boolean showstatusbar = fbReader.getShowStatusBarFlag();
            if (!showstatusbar && showfullscreen) {
                KMSystemBarUtil.hideSystemUIWithoutResize(fbReader,false);
            } else if (!showstatusbar) {
                KMSystemBarUtil.hideSystemUIWithoutResize(fbReader.getWindow());
            }
        }
        final Animation bannerBottomout = AnimationUtils.loadAnimation(fbReader, R.anim.read_pop_alpha_show);
        mTVShade.startAnimation(bannerBottomout);
        final Animation bMoveOut = AnimationUtils.loadAnimation(fbReader, R.anim.read_pop_translate_show);
        mPopLayout.startAnimation(bMoveOut);
        EventTracker.trackEvent("reader_addtoshelf_#_show");
        isShowing = true;
    }

    /**
     * Returning true consumes the touch, so touching the shade dismisses the popup and the event
     * goes no further.
     */
    public boolean touchShade(View v, MotionEvent event) {
        fbReader.hideActivatePopup();
        return true;
    }

    /**
     * Touches on the panel are always consumed so they are not passed on to other listeners.
     */
    public boolean touchPopLayout(View v, MotionEvent event) {
        return true;
    }
}
