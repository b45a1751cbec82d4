/*
 * Shows a low-storage warning dialog with a "remind me in 7 days" checkbox and two buttons: one
 * dismisses it, the other opens the system internal storage settings. createDialogView inflates
 * the shared normal-dialog layout, and bindView looks up the views and wires the buttons to
 * forward clicks to whatever clickListener holds at click time. It then appends the checkbox,
 * which createDialogView creates. initView fills in the texts, and initData later installs the
 * listener and the checkbox handler. initData dereferences noRemindCheckBox, so it needs
 * createDialogView to have run first.
 */
package com.km.app.home.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.xk.qreader.R;

import unnamed.PackageStoreManager;

/**
 * The fields are filled by bindView and createDialogView and stay null if a lookup fails, so only
 * the methods that null-check them tolerate a missing view.
 */
public class SDCardAvailableDialog extends PopupTaskDialog<Object> {
    public View dialogView;
    public KMCheckBox noRemindCheckBox;
    public AbstractNormalDialog.OnClickListener clickListener;
    public LinearLayout dialogLayout;
    public View bgView, verticalLine;
    public TextView titleView, contentView, leftButton, rightButton;

    public SDCardAvailableDialog(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void execute() {
        showDialog();
    }

    /**
     * Returns two names, so setBottomBtnName takes its two-button branch and both buttons stay
     * visible.
     */
    public String[] getBottomBtnNames() {
        return new String[]{"以后再说", "去清理"};
    }

    public String getContent() {
        return "可能导致部分功能无法正常使用，请及时清理";
    }

    /**
     * Evaluates to 2147475647 (2147483647 minus 8000), the value the base popup task uses for this
     * dialog.
     */
    @Override
    public int getPriority() {
        return Integer.MAX_VALUE - 8000;
    }

    public String getTitle() {
        return "手机存储空间不足";
    }

    /**
     * Installs the left/right handlers into clickListener, which the button listeners from
     * initOnClickListener read on each click. It also persists the checkbox state under
     * KEY_NO_REMINDERS_7_DAYS.
     */
    public void initData() {
        if (bgView != null) {
            // consumes clicks on the dialog body
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        setOnClickListener(new AbstractNormalDialog.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The cancel event is reported only while the checkbox is unchecked, and the
                // dialog closes either way.
                if (!noRemindCheckBox.isChecked()) {
                    CommonMethod.reportClickEvent("everypages_memorywindow_7daycancel_click");
                }
                dismissDialog();
            }

            @Override
            public void onRightClick(View view) {
                if (!noRemindCheckBox.isChecked()) {
                    CommonMethod.reportClickEvent("everypages_memorywindow_7daycancel_click");
                }
                //跳转到手机存储设置页面
                try {
                    Intent storageSettingsIntent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    mContext
                            .startActivity(storageSettingsIntent);
                    CommonMethod.reportClickEvent("everypages_memorywindow_toclean_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        });

        noRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores the current epoch millis, which marks when the 7-day silence
                // began.
                if (isChecked) {
                    CommonMethod.reportClickEvent("everypages_memorywindow_7daynotice_click");
                    PackageStoreManager.getInstance().getStore(mContext, "com.xk.qreader").saveLong("KEY_NO_REMINDERS_7_DAYS", System.currentTimeMillis());
                } else {
                    // a negative timestamp marks the reminder as enabled again
                    PackageStoreManager.getInstance().getStore(mContext, "com.xk.qreader").saveLong("KEY_NO_REMINDERS_7_DAYS", -System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * An empty array leaves the buttons as inflated. With one name, the right button and the
     * divider are hidden, and the left button takes the primary colour and the bottom background
     * so it spans the bar alone. With two or more names, only the first two are used.
     */
    public void setBottomBtnName(String[] strArr) {
        if (strArr.length <= 0) {
            return;
        }
        if (strArr.length == 1) {
            leftButton.setText(strArr[0]);
            leftButton.setTextColor(mContext.getResources().getColor(R.color.km_ui_app_color_primary));
            verticalLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setBackground(mContext.getResources().getDrawable(R.drawable.km_ui_dialog_shape_bottom_selector));
        } else {
            leftButton.setText(strArr[0]);
            rightButton.setText(strArr[1]);
        }
    }

    @Override
    public void showDialog() {
        // The show event is reported after the base class has handled the show.
        super.showDialog();
        CommonMethod.reportClickEvent("everypages_memorywindow_#_show");
    }

    @Override
    public View createDialogView(Activity activity) {
        dialogView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.km_ui_dialog_normal_view, null);
        bindView(dialogView);
        contentView.setGravity(Gravity.CENTER);
        dialogLayout.setGravity(Gravity.CENTER);

        noRemindCheckBox = new KMCheckBox(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = KMScreenUtil.dpToPx(mContext, 8.0f);
        layoutParams.bottomMargin = KMScreenUtil.dpToPx(mContext, 8.0f);

        // getDimension returns pixels, but setTextSize(float) expects sp, hence the pxToSp
        // conversion. For example, 36px at density 3 becomes 12sp.
        float dimension = activity.getResources()
                .getDimension(R.dimen.km_ui_text_size_12);
        noRemindCheckBox.setText("7天内不再提醒");
        noRemindCheckBox.setTextSize(KMScreenUtil.pxToSp(activity, dimension));
        noRemindCheckBox.setPadding(KMScreenUtil.dpToPx(mContext, 8.0f), 0, 0, 0);
        noRemindCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.km_ui_dialog_text_color_content));
        dialogLayout.addView(noRemindCheckBox, dialogLayout.getChildCount(), layoutParams);

        // Replaces the content view's XML layout params entirely with wrap_content plus an 8dp top
        // margin.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = KMScreenUtil.dpToPx(mContext, 8.0f);
        contentView.setLayoutParams(textParams);
        return dialogView;
    }

    /**
     * Each button listener checks clickListener on every click, not at wiring time. That is why
     * initData can set it after this runs, and a click before then does nothing.
     */
    public void initOnClickListener() {
        if (bgView != null) {
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (clickListener != null) {
                        clickListener.onLeftClick(v);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (clickListener != null) {
                        clickListener.onRightClick(v);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void initView() {
        // Order matters: the texts and button layout are applied before initData wires the
        // handlers that depend on noRemindCheckBox.
        super.initView();

        setTitle(getTitle());
        setContent(getContent());

        setBottomBtnName(getBottomBtnNames());
        initData();
    }

    public void bindView(View v) {
        // Any failed cast or lookup is swallowed, leaving the remaining fields null.
        // initOnClickListener still runs and skips the null buttons.
        if (v != null) {
            try {
                dialogLayout = (LinearLayout) v.findViewById(R.id.common_ui_dialog_ll);
                bgView = v.findViewById(R.id.ll_dialog_normal_view_bg);
                titleView = (TextView) v.findViewById(R.id.common_ui_dialog_title_tv);
                contentView = (TextView) v.findViewById(R.id.common_ui_dialog_content_tv);
                leftButton = (TextView) v.findViewById(R.id.common_ui_dialog_btn_tv_left);
                rightButton = (TextView) v.findViewById(R.id.common_ui_dialog_btn_tv_right);
                verticalLine = v.findViewById(R.id.common_ui_dialog_vertical_line);
            } catch (Exception e) {
            }
        }
        initOnClickListener();
    }

    /**
     * Unlike setTitle, there is no null check, so a failed content-view lookup surfaces here.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // Only the exact empty string hides the title. A null title is still set and the view
        // stays visible.
        if ("".equals(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickListener(AbstractNormalDialog.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
