/*
 * Bottom edit bar for the bookshelf in multi-select mode. createDialogView inflates the layout and
 * findView wires its buttons, each of which forwards to the EditMenuCallback given through
 * setOnShelfEditClickListener. The shelf calls updateMenu whenever the selection changes; it
 * rewrites the delete count, the select-all or cancel label and the colors, and records in
 * allSelected what the next tap on the cancel button will ask for. Showing and hiding only toggle
 * the inflated view's visibility.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.xk.qreader.R;

public class BookshelfEditDialog extends AbstractCustomDialog {

    /**
     * Every click handler null-checks this, so taps before setOnShelfEditClickListener are
     * ignored.
     */
    private EditMenuCallback listener;


    private TextView deleteText;
    private TextView cancelText;

    private View dialogView;
    private android.widget.LinearLayout frameLayout;
    private TextView moveGroupText;
    private View moveGroupLayout;
    private View redPoint;
    private CommonBook book;
    // 底部book详情布局
    private android.widget.LinearLayout detailLayout;
    private View spaceView;

    /**
     * True when the cancel button currently offers "select all"; set only by updateMenu and read
     * by the cancel button's click handler.
     */
    private boolean allSelected = false;

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissEditMenu();
        }
    };

    public BookshelfEditDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.bookshelf_edit_menu, null);
        findView(dialogView);
        return dialogView;
    }

    /**
     * 关闭编辑弹窗
     */
    private void dismissEditMenu() {
        if (listener != null) {
            listener.onDismissEditMenu();
        }
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        if (dialogView == null) {
            return;
        }
        dialogView.setVisibility(View.GONE);

    }


    /**
     * Must run on the inflated layout before updateMenu, which reads these fields; the delete
     * label starts with a count of 0.
     */
    public final void findView(View rootView) {
        detailLayout = (android.widget.LinearLayout) rootView.findViewById(R.id.bookshelf_edit_detail_layout);
        spaceView = rootView.findViewById(R.id.bookshelf_space_view);
        cancelText = (TextView) rootView.findViewById(R.id.bookshelf_edit_cancel);
        moveGroupText = (TextView) rootView.findViewById(R.id.bookshelf_move_group);
        moveGroupLayout = rootView.findViewById(R.id.bookshelf_move_group_layout);
        moveGroupLayout.setVisibility(View.VISIBLE);
        redPoint = rootView.findViewById(R.id.km_ui_navigation_red_point);
        frameLayout = (android.widget.LinearLayout) rootView.findViewById(R.id.bookshelf_edit_framelayout);
        deleteText = (TextView) rootView.findViewById(R.id.bookshelf_edit_delete);
        deleteText.setText(mContext.getString(R.string.bookshelf_menu_delete, 0));

        // One-time notice: the red dot shows on the first inflation after the flag is set to 1,
        // and the flag is cleared at once so later inflations skip it.
        if (PreferenceFactory.getInstance().getDefault(mContext).getInt("KEY_UPDATE_BOOKSHELF_GROUP", 0) == 1) {
            redPoint.setVisibility(View.VISIBLE);
            PreferenceFactory.getInstance().getDefault(mContext).putInt("KEY_UPDATE_BOOKSHELF_GROUP", 0);
        }
        cancelText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // allSelected true means the label reads "all", so a tap requests selecting
                    // everything; otherwise it requests clearing the selection.
                    if (allSelected) {
                        listener.onAllSelected();
                    } else {

                        listener.onCancelSelected();
                    }
                }
            }
        });
        moveGroupText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redPoint.setVisibility(View.GONE);
                if (listener != null) {
                    listener.moveToGroup();
                }
            }
        });
        // The row layout gets the same handler as its text, so a tap anywhere in the row moves the
        // selection to a group and hides the red dot.
        moveGroupLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redPoint.setVisibility(View.GONE);
                if (listener != null) {
                    listener.moveToGroup();
                }
            }
        });

        deleteText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.deleteItems();
                }
            }
        });
    }

    public void reset() {
    }

    /**
     * deleteNum is the selected count and count the total. With 3 of 10, allSelected becomes true
     * and the label reads "all"; with 10 of 10 it is false and the label offers cancel; with count
     * 0 the label reads "all" but allSelected stays false, so a tap calls onCancelSelected. A
     * negative deleteNum leaves text and labels unchanged.
     */
    public void updateMenu(Context mContext, int deleteNum, int count, CommonBook childBook) {
        book = childBook;
        if (deleteText != null && mContext != null && deleteNum >= 0) {
            deleteText.setText(mContext.getString(R.string.bookshelf_menu_delete, deleteNum));
            if (deleteNum < count) {
                allSelected = true;
                cancelText.setText(mContext.getResources().getString(R.string.bookshelf_menu_all));
            } else if (count == 0) {
                allSelected = false;
                cancelText.setText(mContext.getResources().getString(R.string.bookshelf_menu_all));
            } else {
                allSelected = false;
                cancelText.setText(mContext.getResources().getString(R.string.user_reading_record_cancel_select_all));
            }
        }
        if (deleteText != null) {
            // With nothing selected, delete and move use the dimmed colors; any selection switches
            // both to the active colors.
            if (deleteNum == 0) {
                deleteText.setTextColor(mContext.getResources().getColor(R.color.panda_green_6600c997));
                moveGroupText.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            } else {
                deleteText.setTextColor(mContext.getResources().getColor(R.color.edit_select_select_color));
                moveGroupText.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
        }
        // Whatever childBook holds, the detail area is emptied and hidden and the space view is
        // shown in its place.
        if (detailLayout != null) {
            detailLayout.removeAllViews();
            if (childBook != null) {
                if ("1".equals(childBook.getBookType())) {
                }
                if (childBook.getBookCorner() == 2) {
                }
            }
            spaceView.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    public void setOnShelfEditClickListener(EditMenuCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showDialog() {
        initView();
        if (dialogView == null) {
            return;
        }
        dialogView.setVisibility(View.VISIBLE);
    }
}
