/*
 * Lazy-load fragment base that, after the parent's empty-view setup, attaches a network-diagnosis
 * link to the empty view's button, tagged with the concrete fragment's class name; a null view
 * gets only the parent call.
 */
package com.torlebex.qmuser.base;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseLazyLoadFragment;

import unnamed.UserUtils;

public abstract class BaseUserLazyLoadFragment extends BaseLazyLoadFragment {

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataButton) {
        super.setEmptyViewListener(emptyDataButton);
        if (emptyDataButton == null) {
            return;
        }
        UserUtils.setNetworkErrorLink(emptyDataButton.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

}
