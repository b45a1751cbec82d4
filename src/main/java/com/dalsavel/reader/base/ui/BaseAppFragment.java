/*
 * Base fragment whose empty-view setup adds a no-connection tip on the network-diagnosis button,
 * tagged with the concrete fragment's class name.
 */
package com.dalsavel.reader.base.ui;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;

import unnamed.NetworkErrorTipHelper;

public abstract class BaseAppFragment extends BaseProjectFragment {

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyView) {
        super.setEmptyViewListener(emptyView);

        // super has already run even for a null view; only the tip is skipped.
        if (emptyView == null) {
            return;
        }

        NetworkErrorTipHelper.setNoConnectionTip(emptyView.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

}
