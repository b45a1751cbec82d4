/*
 * Shows an in-page dialog for naming a bookshelf group, either to create a new group or to rename
 * an existing one. Callers set the mode, the group being renamed and the list of existing groups
 * before the view is built, because findView reads group and mode to fill the title and input.
 * createDialogView inflates the layout and hands it to findView. findView wires the cancel, clear
 * and confirm buttons and a text watcher that caps input at 10 characters. Confirm trims the name,
 * rejects empty or duplicate names, passes a group to CreateListener, then hides the keyboard and
 * the root view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateGroupDialog extends AbstractCustomDialog {
    /**
     * Source-only marker for setMode's argument. It lists no values, so nothing stops an int other
     * than MODE_CREATE or MODE_MODIFY from being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogMode {
    }

    /**
     * 创建
     */
    public final static int MODE_CREATE = 1;
    /**
     * 修改
     */
    public final static int MODE_MODIFY = 2;

    public EditText nameInput;
    public KMImageView clearButton;
    public TextView cancelView;
    public TextView confirmView;
    public TextView titleView;
    public View bonusView;
    public View rootView;

    /**
     * Starts as MODE_MODIFY, so a dialog meant to create a group must call setMode(MODE_CREATE)
     * first.
     */
    public int mode = MODE_MODIFY;
    public KMBookGroup group;
    /**
     * Names in this list are checked for clashes on confirm. A null or empty list skips that
     * check.
     */
    public List<KMBookGroup> groups;
    public CreateListener createListener;

    public void setMode(@DialogMode int mode) {
        this.mode = mode;
    }

    public void setGroups(List<KMBookGroup> groups) {
        this.groups = groups;
    }

    public void setGroup(KMBookGroup group) {
        this.group = group;
    }

    public void setCreateListener(CreateListener listener) {
        this.createListener = listener;
    }

    /**
     * 创建分组
     */
    public interface CreateListener {
        void onGroupSubmit(KMBookGroup group);
    }

    public CreateGroupDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.bookshelf_new_group_view_dialog, null);
        findView(rootView);

        // 替换 findView 中设置的点击监听，点击不做处理
        bonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return rootView;
    }

    @Override
    public void dismissDialog() {
        // Hides rootView rather than removing it. Before createDialogView has assigned rootView,
        // this does nothing.
        if (rootView == null)
            return;
        rootView.setVisibility(View.GONE);
    }

    public void onBonusClick() {

    }

    /**
     * Reads group and mode once, when called. Changing them afterwards does not refill the title
     * or input.
     */
    public final void findView(View view) {
        bonusView = view.findViewById(R.id.view_dialog_bonus);
        bonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBonusClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleView = view.findViewById(R.id.book_shelf_new_group_title);
        clearButton = view.findViewById(R.id.bookshelf_group_del_edit);
        cancelView = view.findViewById(R.id.book_shelf_group_close);
        confirmView = view.findViewById(R.id.book_shelf_group_ok);
        nameInput = view.findViewById(R.id.book_shelf_create_group);
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        InputKeyboardUtils.showKeyboard(nameInput);
        if (group != null && mode == MODE_MODIFY) {
            titleView.setText("修改分组名");
            nameInput.setText(group.getGroupName());
            nameInput.setSelection(group.getGroupName().length()); //设置光标位置
            // The text watcher is added further down, so this setText does not run it. The clear
            // button is therefore shown here by hand.
            clearButton.setVisibility(View.VISIBLE);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Cancelling a rename is blocked when the stored group's own name is empty. The
                // check looks at group, not at the text being edited.
                if (group != null) {
                    ClickEventReporter.reportClick("group_modify_cancel_click");
                    if (TextUtil.isEmpty(group.getGroupName())) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "分组名不能为空");
                        // Every early return calls onClickEventExit first, so each
                        // onClickEventEnter stays paired. Any new return path needs the same.
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                } else {
                    ClickEventReporter.reportClick("subgroup_creategroup_cancel_click");
                }
                hideKeyboardAndDismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ClickEventReporter.reportClick("group_modify_clear_click");
                nameInput.setText("");
                clearButton.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The name is trimmed before every check, so " A " is compared and saved as "A".
                String groupName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(groupName)) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "分组名不能为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (group != null) {
                    ClickEventReporter.reportClick("group_modify_confirm_click");
                } else {
                    ClickEventReporter.reportClick("subgroup_creategroup_confirm_click");
                }
                if (createListener != null) {
                    if (group != null && mode == MODE_MODIFY) {
                        // Renaming to the current name counts as a duplicate. The comparison is
                        // exact and case-sensitive, so renaming "Work" to "work" passes.
                        if (groupName.equals(group.getGroupName())) {
                            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "分组名不能重复");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        } else {
                            // groups may hold the group being renamed. That entry still carries
                            // the old name here, and the check above has already rejected the old
                            // name, so it causes no false clash.
                            if (groups != null && groups.size() > 0) {
                                for (KMBookGroup temp : groups) {
                                    if (groupName.equals(temp.getGroupName())) {
                                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "分组名不能重复");
                                        NBSActionInstrumentation.onClickEventExit();
                                        return;
                                    }
                                }
                            }
                        }
                        // The caller's group object is changed in place before it is handed back
                        // through onGroupSubmit.
                        group.setGroupName(groupName);
                        createListener.onGroupSubmit(group);
                    } else if (mode == MODE_CREATE) {
                        if (groups != null && groups.size() > 0) {
                            for (KMBookGroup temp : groups) {
                                if (groupName.equals(temp.getGroupName())) {
                                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "分组名不能重复");
                                    NBSActionInstrumentation.onClickEventExit();
                                    return;
                                }
                            }
                        }
                        KMBookGroup kmBookGroup = new KMBookGroup();
                        kmBookGroup.setGroupName(groupName);
                        //创建分组
                        createListener.onGroupSubmit(kmBookGroup);
                    }
                }
                // Closing happens after any submit. It also happens when createListener is null:
                // the name is then checked only for emptiness, never for duplicates, and nothing
                // is submitted.
                hideKeyboardAndDismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {

            public String pre = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is counted on the trimmed text in Java chars. Each Chinese character
                // counts as one, and leading or trailing spaces do not count.
                String text = editable.toString().trim();
                String replaceNew = TextUtil.replaceNullString(text, "");
                int length = replaceNew.length();
                // A non-empty name shows the clear button and switches confirm to the active
                // colour. An empty one hides the button and uses the no-data colour.
                if (length > 0) {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    confirmView.setTextColor(mContext.getResources().getColor(R.color.edit_select_select_color));
                } else {
                    if (clearButton.getVisibility() == View.VISIBLE) {
                        clearButton.setVisibility(View.GONE);
                    }
                    confirmView.setTextColor(mContext.getResources().getColor(R.color.edit_select_select_no_data_color));
                }
                // Example: typing an eleventh character after "abcdefghij" gives length 11, so the
                // text is reset to "abcdefghij" with the cursor at 10. That setText runs this
                // watcher again with length 10, which takes the else branch, so it does not loop.
                // Truncation uses the trimmed text, so outer spaces are dropped too.
                if (length > 10) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "最多输入10个字");
                    nameInput.setText(replaceNew.substring(0, 10));
                    nameInput.setSelection(10);
                } else {
                    pre = replaceNew;
                }
            }
        });
    }

    /**
     * 隐藏键盘消失弹窗
     */
    public void hideKeyboardAndDismiss() {
        // Any exception is swallowed. If hiding the keyboard throws, dismissDialog is not reached
        // and the dialog stays visible.
        try {
            InputKeyboardUtils.hideKeyboard(nameInput);
            dismissDialog();
        } catch (Exception e) {

        }
    }

    /**
     * 有效输入为汉字、数字、字母
     */
    public String stripInvalidChars(String str) {
        String clearString = "";
        try {
            // Keeps only ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5, so "a
            // b-1中!" becomes "ab1中". A null str throws inside the try, is logged, and yields the
            // empty string.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
            Matcher matcher = pattern.matcher(str);
            clearString = matcher.replaceAll("").trim();
        } catch (Exception e) {
            LogCat.e(e.toString());
        }
        return clearString;
    }

    /**
     * 初始化信息
     */
    public final void prepareContent() {
    }

    @Override
    public void showDialog() {
        // initView comes from the base class. rootView is assigned only in createDialogView, so a
        // null here means the view was never built and nothing is shown.
        initView();
        if (rootView == null)
            return;
        // prepareContent is final and has an empty body, so this call has no effect.
        prepareContent();
        rootView.setVisibility(View.VISIBLE);
    }
}
