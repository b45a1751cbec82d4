/*
 * Runs the bottom control panel for automatic reading without a scroll-type choice. Step buttons
 * and long presses change a speed kept in the shared store under AUTO_READER_SPEED_MODE, a quit
 * control stops auto reading, and a button adds the book to the shelf. createControlPanel inflates
 * the layout once per activity, then findView, initClick and initData wire it in that order. show_
 * animates the panel in and decides whether the shelf button appears; hide_ animates it out and
 * hides the window after a delay unless it was shown again.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.KMLongPressLinearLayout;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickGuard;
import unnamed.EventTracker;
import unnamed.KeyValueStore;
import unnamed.PreferenceHelper;

/**
 * Listens for long presses on the two speed buttons, besides the popup lifecycle inherited from
 * ButtonsPopupPanel.
 */
public class AutoReaderPopup extends ButtonsPopupPanel implements KMLongPressLinearLayout.LongPressListener {
    private static final String TAG = "AutoReaderPopup";
    public final static String ID = "control_reader_auto";

    public TextView mAddBookToBookshelf;

    public ConstraintLayout ll_type_layout;

    public LinearLayout quit_voice_line;

    public KMLongPressLinearLayout btnFontSmall;

    public KMLongPressLinearLayout btnFontLarge;
    public TextView mSizeTv;

    private KeyValueStore mCacheManager;

    /**
     * Speed step shown in mSizeTv; the buttons keep it within 1..25, and it starts from the stored
     * value or 12 when nothing is stored.
     */
    private int mLineSpaceSize;

    public AutoReaderPopup(FBReader fbReader) {
        super(fbReader);
        mCacheManager = PreferenceHelper.getInstance().getKeyValueStore(ReaderApplicationLike.getContext());
        setOnHideRemove(false);
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout root) {
        // Reuses the window when it belongs to the same activity, so views and listeners are built
        // once per activity.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        myWindow = new CustomPopupWindow(
                activity, root, CustomPopupWindow.Location.BottomTopMenu
        );

        final View view = activity.getLayoutInflater().inflate(R.layout.reader_book_auto, myWindow, false);
        myWindow.addView(view);
        findView(view);
        initClick(view);
        initData();
    }

    private void findView(View view) {
        ll_type_layout = (ConstraintLayout) view.findViewById(R.id.ll_type_layout);

        btnFontSmall = (KMLongPressLinearLayout) view.findViewById(R.id.btn_font_small);
        mSizeTv = (TextView) view.findViewById(R.id.tv_size);
        btnFontLarge = (KMLongPressLinearLayout) view.findViewById(R.id.btn_font_large);
        quit_voice_line = (LinearLayout) view.findViewById(R.id.quit_voice_line);
        mAddBookToBookshelf = (TextView)view.findViewById(R.id.add_to_bookshelf);
    }

    private void initClick(View view) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickFontSize(v);
            }
        };
        btnFontSmall.setOnClickListener(listener);
        btnFontLarge.setOnClickListener(listener);
        quit_voice_line.setOnClickListener(listener);
        // The quit text and its row share the listener; onClickFontSize handles both ids alike.
        view.findViewById(R.id.quit_voice).setOnClickListener(listener);

        // Touches on the empty area hide the popup; returning false leaves the touch unconsumed.
        view.findViewById(R.id.read_menu_empty_content).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onClickEmptyArea(v, event);
            }
        });

        mAddBookToBookshelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this check returns true, the add is abandoned and the popup stays open.
                if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
                    return;
                }

                // Hides the button, closes the popup, adds the book, then confirms with a toast.
                mAddBookToBookshelf.setVisibility(View.GONE);
                closePopup();
                fbReader.addBookToShelf();
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已经加入书架");
            }
        });
    }

    private void initData() {
        // Loaded once per panel creation; show() does not reload it, so the text keeps the last
        // value set here or by the buttons.
        mLineSpaceSize = mCacheManager.getInt("AUTO_READER_SPEED_MODE", 12);
        mSizeTv.setText("" + mLineSpaceSize);

        btnFontLarge.setLongPressListener(this);
        btnFontSmall.setLongPressListener(this);
    }

    private void show() {
        Animation bottomIn = AnimationUtils.loadAnimation(fbReader, R.anim.slide_bottom_in_300);
        ll_type_layout.startAnimation(bottomIn);
        // Made visible first so a button hidden by an earlier add returns, then hidden again when
        // the book is already on the shelf.
        mAddBookToBookshelf.setVisibility(View.VISIBLE);
        if (fbReader != null && fbReader.checkBookInBookShelf()) {
            mAddBookToBookshelf.setVisibility(View.GONE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_in);
            mAddBookToBookshelf.startAnimation(animation);
        }
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... param) {
        createControlPanel(activity, root);
    }

    @Override
    public void show_(Object... item) {
        // isShowing is set after the base show_ and the refresh so a pending delayed hide sees it.
        super.show_(item);
        show();
        isShowing = true;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void hide_() {
        if (fbReader != null) {
            Animation menuDown = AnimationUtils.loadAnimation(fbReader, R.anim.push_bottom_out);
            if (ll_type_layout != null) {
                ll_type_layout.startAnimation(menuDown);
            }

            Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_out);
            if (mAddBookToBookshelf != null) {
                mAddBookToBookshelf.startAnimation(animation);
            }
        }
        // Hides the window after HIDE_DELAY so the out animations can play; a show_ in between
        // sets isShowing and keeps the window.
        ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myWindow != null && !isShowing) {
                    myWindow.hide();
                }
            }
        }, ReaderConstants.AnimationTiming.HIDE_DELAY);
        isShowing = false;
    }

    /**
     * Each tick moves the speed by one and clamps it to 1..25, updating only the text; saving and
     * applying happen once in longPressEnd.
     */
    @Override
    public void longPress(View view) {
        int id = view.getId();
        if (id == R.id.btn_font_large) {
            mLineSpaceSize = mLineSpaceSize + 1;
            if (mLineSpaceSize > 25) {
                mLineSpaceSize = 25;
            } else if (mLineSpaceSize < 1) {
                mLineSpaceSize = 1;
            }
            mSizeTv.setText(mLineSpaceSize + "");
        } else if (id == R.id.btn_font_small) {
            mLineSpaceSize = mLineSpaceSize - 1;
            if (mLineSpaceSize > 25) {
                mLineSpaceSize = 25;
            } else if (mLineSpaceSize < 1) {
                mLineSpaceSize = 1;
            }
            mSizeTv.setText(mLineSpaceSize + "");
        }
    }

    @Override
    public void longPressEnd() {
        LogCat.d("20201109 end " + mLineSpaceSize);
        // Persists and applies the value reached during the long press.
        mCacheManager.putInt("AUTO_READER_SPEED_MODE", mLineSpaceSize);
        fbReader.setAutoSpeed(mLineSpaceSize);
    }

    public boolean onClickEmptyArea(View view, MotionEvent event) {
        if (fbReader != null) {
            fbReader.hideActivatePopup();
        }
        return false;
    }

    public void onClickFontSize(View v) {

        // Runs before the null checks on every routed click.
        ClickGuard.check();

        if (getReaderApp() == null || fbReader == null) {
            return;
        }
        int id = v.getId();
        // Stops auto reading, hides the panel and records the quit event.
        if (id == R.id.quit_voice || id == R.id.quit_voice_line) {
            fbReader.stopReaderAuto(true);
            fbReader.hideActivatePopup();
            // 埋点统计
            EventTracker.track("reader_autoread_quit_click");
        } else if (id == R.id.btn_font_small) {
            // Lowers the speed by one with a floor of 1 and a toast at the floor; e.g. from 1 a
            // tap computes 0 and clamps back to 1. The value is then applied and persisted.
            mLineSpaceSize = mLineSpaceSize - 1;
            if (mLineSpaceSize > 25) {
                mLineSpaceSize = 25;
            } else if (mLineSpaceSize < 1) {
                mLineSpaceSize = 1;
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "达到最小速度");
            }
            mSizeTv.setText(mLineSpaceSize + "");
            fbReader.setAutoSpeed(mLineSpaceSize);
            mCacheManager.putInt("AUTO_READER_SPEED_MODE", mLineSpaceSize);
        } else if (id == R.id.btn_font_large) {
            // Raises the speed by one with a cap of 25 and a toast at the cap, then applies and
            // persists it.
            mLineSpaceSize = mLineSpaceSize + 1;
            if (mLineSpaceSize > 25) {
                mLineSpaceSize = 25;
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "达到最大速度");
            } else if (mLineSpaceSize < 1) {
                mLineSpaceSize = 1;
            }
            mSizeTv.setText(mLineSpaceSize + "");
            fbReader.setAutoSpeed(mLineSpaceSize);
            mCacheManager.putInt("AUTO_READER_SPEED_MODE", mLineSpaceSize);
        }
    }

    @Override
    public void removeWindow() {
        super.removeWindow();
    }
}
