/*
 * Reader fragment base that adds a no-network hint, keyed by the concrete class name, to an empty
 * view's diagnosis button. super runs first even for a null view; only the hint is skipped.
 */
package com.torlebex.qmreader.base;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;

/**
 * 阅读器 Fragment 的基类
 */
public abstract class BaseReaderAppFragment extends BaseProjectFragment{
    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataButton) {
        super.setEmptyViewListener(emptyDataButton);
        if (emptyDataButton == null) return;
        ReaderUtil.setNoNetworkHint(emptyDataButton.getNetDiagnosisButton(), getClass().getSimpleName());
    }
}
