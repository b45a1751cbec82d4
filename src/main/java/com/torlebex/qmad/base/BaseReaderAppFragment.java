/*
 * Base fragment that runs the inherited empty-view setup, even for null, then binds a non-null
 * view's net-diagnosis button, tagged with the concrete fragment's simple class name.
 */
package com.torlebex.qmad.base;

import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;

/**
 * @Description fragment基类
 */
public abstract class BaseReaderAppFragment extends BaseProjectFragment {

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView view) {
        super.setEmptyViewListener(view);
        if (view == null) {
            return;
        }
        AdUtil.bindNetDiagnosis(view.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

}
