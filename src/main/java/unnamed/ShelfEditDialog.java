/*
 * An edit bar for bookshelf selection, built from one inflated layout. createDialogView inflates
 * it and findView binds its buttons, which forward select-all or cancel, move-to-group and delete
 * taps to a BookshelfEditMenuListener. updateSelection changes the labels, colors and allSelected
 * only after the view has been created, and it decides what the select button does next. Showing
 * and hiding switch the view's visibility instead of adding or removing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.xk.qreader.R;

public class ShelfEditDialog extends AbstractCustomDialog {

    public LinearLayout detailLayout;

    public View spaceView;
    public TextView cancelButton;
    public TextView deleteButton;
    public TextView moveGroupButton;
    public View moveGroupLayout;

    /**
     * True when some items are still unselected, so the next tap on cancelButton selects all;
     * false means the tap cancels the selection. Only updateSelection sets it, and it stays false
     * until then.
     */
    public boolean allSelected;
    public View dialogView;
    public CommonBook book;
    public BookshelfEditMenuListener listener;
    public LinearLayout frameLayout;
    public View redPoint;
    /**
     * Goes through dismissEditMenu, so the listener is told before the view is hidden.
     */
    public View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            dismissEditMenu();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public ShelfEditDialog(Activity content) {
        super(content);
    }

    @Override
    public View createDialogView(Activity activity) {
        // Inflated with no parent, and every view is bound by findView before the view is
        // returned.
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialogView = mLayoutInflater.inflate(R.layout.bookshelf_edit_menu, null);
        findView(dialogView);
        return dialogView;
    }

    @Override
    public void dismissDialog() {
        // Hiding only sets GONE, so the same view and its bound listeners are reused on the next
        // show.
        if (dialogView == null) {
            return;
        }
        dialogView.setVisibility(View.GONE);
    }

    @Override
    public void showDialog() {
        // initView runs before the null check, so it runs even when no view has been created.
        initView();
        if (dialogView == null) {
            return;
        }
        dialogView.setVisibility(View.VISIBLE);
    }


    public void resetState() {
    }

    public final void dismissEditMenu() {
        // The listener hears of the dismissal before the view is hidden.
        if (listener != null) {
            listener.onDismissEditMenu();
        }
        dismissDialog();
    }

    public final void findView(View parent) {
        detailLayout = parent.findViewById(R.id.bookshelf_edit_detail_layout);
        spaceView = parent.findViewById(R.id.bookshelf_space_view);
        cancelButton = parent.findViewById(R.id.bookshelf_edit_cancel);
        moveGroupButton = parent.findViewById(R.id.bookshelf_move_group);
        moveGroupLayout = parent.findViewById(R.id.bookshelf_move_group_layout);
        // The move-to-group area is made visible on every bind, whatever the layout sets.
        moveGroupLayout.setVisibility(View.VISIBLE);
        redPoint = parent.findViewById(R.id.km_ui_navigation_red_point);
        frameLayout = parent.findViewById(R.id.bookshelf_edit_framelayout);

        deleteButton = parent.findViewById(R.id.bookshelf_edit_delete);
        // The label starts with a count of 0 until updateSelection supplies the real number.
        deleteButton.setText(mContext.getString(R.string.bookshelf_menu_delete, 0));
        // The red point is shown when the stored flag is 1, and the flag is then saved as 0, so
        // the point appears on one bind only. Tapping move-to-group hides it.
        if (ServiceInstanceCache.getInstance().getDefaultInstance(mContext).getInt(
                "KEY_UPDATE_BOOKSHELF_GROUP", 0) == 1) {
            redPoint.setVisibility(View.VISIBLE);
            ServiceInstanceCache.getInstance().getDefaultInstance(mContext).
                    saveInt("KEY_UPDATE_BOOKSHELF_GROUP", 0);
        }

        //全选
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The outcome depends on the last updateSelection: allSelected true calls
                // onAllSelected and false calls onCancelSelected. With no listener set, the tap
                // does nothing.
                if (listener != null) {
                    if (allSelected) {
                        listener.onAllSelected();
                    } else {
                        listener.onCancelSelected();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //移动分组
        moveGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                redPoint.setVisibility(View.GONE);
                if (listener != null) {
                    listener.moveToGroup();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The layout around the move button acts the same as the button, so a tap anywhere in it
        // hides the red point and asks to move.
        moveGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                redPoint.setVisibility(View.GONE);
                if (listener != null) {
                    listener.moveToGroup();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.deleteItems();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnShelfEditClickListener(BookshelfEditMenuListener listener) {
        this.listener = listener;
    }

    public void updateSelection(Context context, int selectCount, int itemCount, CommonBook book) {
        this.book = book;
        // Example: 3 of 5 selected gives 3 < 5, so allSelected becomes true and the select-all
        // label shows. 5 of 5 gives the cancel-select-all label. 0 of 0 falls to the second
        // branch: false, with the select-all label. A negative count skips this block.
        if (deleteButton != null && context != null && selectCount >= 0) {
            deleteButton.setText(context.getString(R.string.bookshelf_menu_delete, selectCount));
            if (selectCount < itemCount) {
                allSelected = true;
                cancelButton.setText(context.getResources().getString(R.string.bookshelf_menu_all));
            } else if (itemCount == 0) {
                allSelected = false;
                cancelButton.setText(context.getResources().getString(R.string.bookshelf_menu_all));
            } else {
                allSelected = false;
                cancelButton.setText(context.getResources().getString(R.string.user_reading_record_cancel_select_all));
            }
        }
        // A selection count of zero gets one pair of text colors; any other count, negative
        // included, gets the other pair.
        if (deleteButton != null && context != null) {
            if (selectCount == 0) {
                deleteButton.setTextColor(context.getResources().getColor(com.torlebex.push.R.color.panda_green_6600c997));
                moveGroupButton.setTextColor(context.getResources().getColor(com.torlebex.push.R.color.color_bbbbbb));
            } else {
                deleteButton.setTextColor(context.getResources().getColor(com.torlebex.push.R.color.edit_select_select_color));
                moveGroupButton.setTextColor(context.getResources().getColor(com.torlebex.push.R.color.color_222222));
            }
        }
        // Whatever the book, the detail area is emptied and hidden and the spacer is shown.
        if (detailLayout != null) {
            detailLayout.removeAllViews();
            if (book != null) {
                "1".equals(book.getBookType());
                if (book.getBookCorner() == 2) {
                }
            }
            spaceView.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }
    }
}
