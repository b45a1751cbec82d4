/*
 * Provides a help screen for low storage or lag with two buttons, and each click reports an event.
 * One button asks DeskMenuClearViewModel to clear the book and ad caches. The other opens the
 * system application settings. inject creates the view model, observes its clear state to relabel
 * the clear button, and reports a show event.
 */
package com.torlebex.qmapp.app.view;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmapp.app.viewmodel.DeskMenuClearViewModel;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.xk.qreader.R;

import unnamed.ClickGuard;

public class DeskMenuClearActivity extends BaseAppActivity {

    public DeskMenuClearViewModel viewModel;
    public KMMainButton clearButton;
    public KMMainButton goSettingButton;

    @Override
    public KMBaseTitleBar createTitleBar() {
        return super.createTitleBar();
    }

    @Override
    public String getTitleBarName() {
        return "存储空间不足/卡顿怎么办？";
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_deskmenu_clear, null);

        clearButton = view.findViewById(R.id.desk_menu_clear);
        goSettingButton = view.findViewById(R.id.desk_menu_go_setting);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.reportClickEvent("widget_nospace_clean_click");
                viewModel.clearCache();
            }
        });
        goSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.reportClickEvent("widget_nospace_goclean_click");
                // ACTION_APPLICATION_SETTINGS opens the general application settings screen, not
                // this app's detail page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onLoadData() {
        // The title bar may be absent, which is why it is checked for null before its custom
        // typeface is turned off.
        if (getTitleBarView() != null) {
            getTitleBarView().setSupportTextTypeFace(false);
        }
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void setExitSwichLayout() {
        // The exit request is dropped when ClickGuard reports a fast repeated click, so a rapid
        // second tap does not run the exit layout again.
        if (ClickGuard.isFastClick()){
            return;
        }
        super.setExitSwichLayout();
    }

    @Override
    public void inject() {
        setCloseSlidingPane(true);
        viewModel = new ViewModelProvider(this).get(DeskMenuClearViewModel.class);
        viewModel.getClearState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The view model posts false when clearing starts and true after both success and
                // error. A failed clear therefore also shows the success text and leaves the
                // button disabled.
                if (aBoolean) {
                    clearButton.setText("清理成功");
                    clearButton.setEnabled(false);
                } else {
                    clearButton.setText("正在清理...");
                }
            }
        });
        CommonMethod.reportClickEvent("widget_nospace_#_show");
    }
}
