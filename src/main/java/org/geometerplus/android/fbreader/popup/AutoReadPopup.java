/*
 * Runs the bottom control panel shown during automatic reading. From it the user changes the speed
 * with step buttons, long presses or a drag bar, picks horizontal or vertical auto-scroll, quits
 * auto reading, or adds the book to the shelf. createControlPanel inflates the layout once per
 * activity, then findView, initClick and initData wire it in that order, because the listeners and
 * the first speed text need the views found first. Each show_ restores the stored scroll type and
 * speed, and hide_ animates out and hides the window after a delay. Speed and type live in a
 * shared key-value store under AUTO_READER_SPEED_MODE and AUTO_READ_TYPE.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.KMLongPressLinearLayout;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.widget.DragProgressBar;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickUtil;
import unnamed.EventTracker;
import unnamed.KeyValueStore;
import unnamed.PreferenceHelper;
import unnamed.ReaderConfigManager;
import unnamed.ReaderLayoutUtils;
import unnamed.ThemeResourceManager;

/**
 * Listens for long presses on the two speed buttons through longPress and longPressEnd, besides
 * the popup lifecycle inherited from ButtonsPopupPanel.
 */
public class AutoReadPopup extends ButtonsPopupPanel implements KMLongPressLinearLayout.LongPressListener {

    public final static String ID = "control_reader_auto_scroll";

    private TextView switchToUpDown;

    public TextView mAddBookToBookshelf;

    private TextView switchToLeftRight;

    public ConstraintLayout ll_type_layout;

    public LinearLayout quit_voice_line;

    public KMLongPressLinearLayout btnFontSmall;

    public KMLongPressLinearLayout btnFontLarge;

    public TextView mSizeTv;

    private KeyValueStore mCacheManager;

    /**
     * Speed step shown in mSizeTv; the step buttons keep it within 1..25, and it starts from the
     * stored AUTO_READER_SPEED_MODE or 11 when nothing is stored.
     */
    private int mLineSpaceSize;

    /**
     * Reloaded from the store on each show(); only 0 and 1 select a switch, and any other value,
     * including the -1 default, takes the fallback branch.
     */
    private int currentAutoReadType;

    /**
     * True only when show() chose the scroll type itself; hide_ then starts auto reading, while
     * picking a type or quitting clears it so that start is skipped.
     */
    private boolean isAutoSelect;

    /**
     * Speed slider whose positions map to indices of the triangle_time_value array.
     */
    private DragProgressBar dragBar;

    /**
     * Badge on the scroll-type options, hidden on every show and revealed only in the fallback
     * branch while AUTO_SCROLL_READ_NEW_TAG is still empty.
     */
    private ImageView newTag;

    public AutoReadPopup(FBReader fbReader) {
        super(fbReader);
        currentAutoReadType = 1;
        isAutoSelect = false;
        mCacheManager = PreferenceHelper.getInstance().getKeyValueStore(ReaderApplicationLike.getContext());
        setOnHideRemove(false);
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout root) {
        // Reuses the window when it already belongs to this activity, so views and listeners are
        // built once per activity; a different activity gets a fresh window.
        if (myWindow != null && activity == myWindow.getActivity()) {
            return;
        }
        myWindow = new CustomPopupWindow(
                activity, root, CustomPopupWindow.Location.BottomTopMenu
        );

        final View view = activity.getLayoutInflater().inflate(R.layout.reader_book_auto_scroll, myWindow, false);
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
        mAddBookToBookshelf = (TextView) view.findViewById(R.id.add_to_bookshelf);

        switchToLeftRight = (TextView) view.findViewById(R.id.tv_switch_left_right);
        switchToUpDown = (TextView) view.findViewById(R.id.tv_switch_up_down);
        newTag = view.findViewById(R.id.auto_scroll_new_tag);

        dragBar = view.findViewById(R.id.drag_bar);
        // The drag bar maps its progress to an index into this array, and that index, not the
        // array value, is passed to setAutoSpeed.
        final int[] speedArray = fbReader.getResources().getIntArray(R.array.triangle_time_value);
        dragBar.setSourceValues(speedArray);
        dragBar.setDragBarListener(new DragProgressBar.DragUpListener() {

            @Override
            public void onDragUp(int value) {
                // Drops indices outside the array, for example -1 or speedArray.length, so
                // setAutoSpeed only ever gets an index from 0 to length - 1.
                int index = dragBar.progressToIndex(value);
                if (index >= 0 && index < speedArray.length) {
                    fbReader.setAutoSpeed(index);
                }
            }
        });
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
        // The quit text and its row share one listener; onClickFontSize treats both ids the same.
        view.findViewById(R.id.quit_voice).setOnClickListener(listener);

        // Any touch on the empty area hides the popup; onClickEmptyArea returns false, so the
        // touch is not consumed.
        view.findViewById(R.id.read_menu_empty_content).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onClickEmptyArea(v, event);
            }
        });

        mAddBookToBookshelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this check returns true, the add is abandoned and the popup stays as it is.
                if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
                    return;
                }

                // Hides the button before closing the popup, so it is already gone if the panel is
                // shown again before show() runs.
                mAddBookToBookshelf.setVisibility(View.GONE);
                closePopup();
                fbReader.addBookToShelf();
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已经加入书架");
            }
        });

        switchToLeftRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignores fast repeat taps and taps on the option that is already selected, so
                // switchAutoReadType runs only when the type really changes.
                if(ClickUtil.isFastClick() || switchToLeftRight.isSelected()){
                    return;
                }
                // The user chose a type, so hide_ must not start auto reading on its own.
                isAutoSelect = false;
                fbReader.switchAutoReadType(0);
                setLeftRightSelected();
                fbReader.hideActivatePopup();
            }
        });

        switchToUpDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(ClickUtil.isFastClick() || switchToUpDown.isSelected()){
                    return;
                }
                isAutoSelect = false;
                // Marks the badge as seen; once this key is non-empty, show() no longer reveals
                // newTag.
                mCacheManager.putString("AUTO_SCROLL_READ_NEW_TAG", "1");
                fbReader.switchAutoReadType(1);
                setUpDownSelected();
                fbReader.hideActivatePopup();
            }
        });
    }

    private void initData() {
        // Fills the speed text before the first show; show() itself does not reload
        // mLineSpaceSize.
        mLineSpaceSize = mCacheManager.getInt("AUTO_READER_SPEED_MODE", 11);
        mSizeTv.setText("" + mLineSpaceSize);

        // Long presses step the speed through longPress and apply it once in longPressEnd.
        btnFontLarge.setLongPressListener(this);
        btnFontSmall.setLongPressListener(this);
    }

    /**
     * Marks horizontal as selected with the themed selected colour and resets vertical to the
     * themed normal colour; setUpDownSelected mirrors it.
     */
    private void setLeftRightSelected(){
        switchToLeftRight.setSelected(true);
        switchToLeftRight.setTextColor(ThemeResourceManager.getInstance().getColor(R.color.reader_typeface_pop_auto_scroll_switch_selected_text_color));
        switchToUpDown.setSelected(false);
        switchToUpDown.setTextColor(ThemeResourceManager.getInstance().getColor(R.color.reader_typeface_pop_auto_scroll_switch_text_color));
    }

    private void setUpDownSelected(){
        switchToUpDown.setSelected(true);
        switchToUpDown.setTextColor(ThemeResourceManager.getInstance().getColor(R.color.reader_typeface_pop_auto_scroll_switch_selected_text_color));
        switchToLeftRight.setSelected(false);
        switchToLeftRight.setTextColor(ThemeResourceManager.getInstance().getColor(R.color.reader_typeface_pop_auto_scroll_switch_text_color));
    }

    /**
     * Uses a fixed resource colour instead of the themed ones used by the other two helpers.
     */
    private void setNoneSelected(){
        switchToLeftRight.setSelected(false);
        switchToLeftRight.setTextColor(fbReader.getResources().getColor(R.color.color_cccccc));
        switchToUpDown.setSelected(false);
        switchToUpDown.setTextColor(fbReader.getResources().getColor(R.color.color_cccccc));
    }

    /**
     * Slides the panel in, then syncs the shelf button, type switches, badge and drag bar with the
     * store.
     */
    private void show() {
        Animation bottomIn= AnimationUtils.loadAnimation(fbReader, R.anim.slide_bottom_in_300);
        ll_type_layout.startAnimation(bottomIn);
        // Made visible first so the button reappears after a previous add hid it, then hidden
        // again when the book is already on the shelf.
        mAddBookToBookshelf.setVisibility(View.VISIBLE);
        if (fbReader != null && fbReader.checkBookInBookShelf()) {
            mAddBookToBookshelf.setVisibility(View.GONE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_in);
            mAddBookToBookshelf.startAnimation(animation);
        }

        currentAutoReadType = mCacheManager.getInt("AUTO_READ_TYPE", -1); // -1 0:左右滑 1:上下滑
        int autoSpeed = mCacheManager.getInt("AUTO_READER_SPEED_MODE", -1);
        // Both are reset on every show, so only the fallback branch below can show the badge or
        // arm isAutoSelect.
        newTag.setVisibility(View.GONE);
        isAutoSelect = false;
        if(currentAutoReadType == 0) {
            setLeftRightSelected();
        }
        else if(1 == currentAutoReadType){
            setUpDownSelected();

        } else {
            // No valid stored type: a type is chosen and stored here, and hide_ will start auto
            // reading unless the user acts first.
            isAutoSelect = true;
            // No stored speed either, so the type follows ReaderLayoutUtils.isUpDownDefault and
            // the speed is stored as 11.
            if (autoSpeed == -1){
                if(ReaderLayoutUtils.isUpDownDefault()){
                    mCacheManager.putInt("AUTO_READ_TYPE", 1);
                    setUpDownSelected();

                }
                else{
                    mCacheManager.putInt("AUTO_READ_TYPE", 0);
                    setLeftRightSelected();

                }
                mCacheManager.putInt("AUTO_READER_SPEED_MODE", 11);
                autoSpeed = 11;
            }
            else{
                // A speed is stored but no type: horizontal is stored, and the stored speed is
                // lowered by one with a floor of 0, e.g. 12 becomes 11 and 0 stays 0. Because
                // AUTO_READ_TYPE is now stored, later shows take the first two branches and skip
                // this step.
                mCacheManager.putInt("AUTO_READ_TYPE", 0);
                setLeftRightSelected();

                int speedIndex = autoSpeed - 1;
                if(speedIndex < 0) speedIndex = 0;
                mCacheManager.putInt("AUTO_READER_SPEED_MODE", speedIndex);
                autoSpeed = speedIndex;
            }
            String readType = mCacheManager.getString("AUTO_SCROLL_READ_NEW_TAG", "");
            if (ReaderConfigManager.getInstance().getConfig().isUpDownAutoReadEnabled()
                    && TextUtil.isEmpty(readType)) {
                newTag.setVisibility(View.VISIBLE);
            }
        }
        // autoSpeed is used as an index into the speed array; indexToProgress turns it into the
        // slider position.
        dragBar.setCurrentProgress(dragBar.indexToProgress(autoSpeed));
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... param) {
        createControlPanel(activity, root);
    }

    @Override
    public void show_(Object... item) {
        // The base show_ runs first, then the views are refreshed, and isShowing is set last so
        // the delayed hide in hide_ sees it.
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
        // Waits HIDE_DELAY for the out animations before hiding the window; if show_ ran in the
        // meantime, isShowing is true and the window stays.
        ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myWindow != null && !isShowing) {
                    myWindow.hide();
                }
            }
        }, ReaderConstants.AnimationTiming.HIDE_DELAY);
        // Cleared right after posting, so the delayed check sees false unless the panel is shown
        // again first.
        isShowing = false;
        // Starts auto reading when show() picked the type and the user left without choosing a
        // type or quitting.
        if (isAutoSelect) {
            isAutoSelect = false;
            fbReader.startReaderAuto();
        }
    }

    /**
     * Each long-press tick moves the speed by one and clamps it to 1..25, updating only the text;
     * from 24, three ticks on the large button give 25, 25, 25. Saving and applying wait for
     * longPressEnd.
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
        // Persists and applies the value reached by the ticks in one step.
        mCacheManager.putInt("AUTO_READER_SPEED_MODE", mLineSpaceSize);
        fbReader.setAutoSpeed(mLineSpaceSize);
    }

    public boolean onClickEmptyArea(View view, MotionEvent event) {
        if (fbReader != null) {
            fbReader.hideActivatePopup();
        }
        return false;
    }

    /**
     * Routes the quit and step buttons; nothing happens without both the reader app and the
     * activity. A step moves the speed by one within 1..25, shows a toast when a bound is hit,
     * then applies and persists it. For example, at 25 each tap on the large button computes 26,
     * clamps back to 25 and shows the toast again.
     */
    public void onClickFontSize(View v) {
        if (getReaderApp() == null || fbReader == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.quit_voice || id == R.id.quit_voice_line) {
            // Cleared so hide_, triggered by hideActivatePopup, does not restart the auto reading
            // that was just stopped.
            isAutoSelect = false;
            fbReader.stopReaderAuto(true);
            fbReader.hideActivatePopup();
            // 埋点统计
            EventTracker.track("reader_autoread_quit_click");
        } else if (id == R.id.btn_font_small) {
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
}
