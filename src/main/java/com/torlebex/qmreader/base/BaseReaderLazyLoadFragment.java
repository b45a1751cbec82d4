/*
 * Lazy-loading counterpart of BaseReaderAppFragment with the same empty-view rule: super always
 * runs first, and the no-network hint is added only for a non-null view.
 */
package com.torlebex.qmreader.base;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseLazyLoadFragment;

/**
 * 阅读器 Lazy Fragment 的基类
 */
public abstract class BaseReaderLazyLoadFragment extends BaseLazyLoadFragment {
    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataButton) {
        super.setEmptyViewListener(emptyDataButton);
        if (emptyDataButton == null) return;
        ReaderUtil.setNoNetworkHint(emptyDataButton.getNetDiagnosisButton(), getClass().getSimpleName());
    }
}
