/*
 * Shows an error panel for a page that failed to load, with a message and a retry button.
 * bindError sets the message with the error code appended and remembers the page. A click on the
 * panel or the button triggers a retry, unless it is a rapid repeat or no page is bound. The retry
 * first asks the paragraph comment manager to reload, when the view sits under a ReaderView and a
 * network is available, and then asks the page's factory to reload the page. Every constructor
 * calls initView, which must run before bindError because it looks up the text and button views.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;

import java.lang.ref.WeakReference;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.FastClickChecker;
import unnamed.NetworkUtil;

@NBSInstrumented
public class LoadFailView extends FrameLayout implements View.OnClickListener {

    public PageWrapper pageWrapper;

    public TextView errorMessageView;
    public Button retryButton;

    public LoadFailView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // The reader view is this view's grandparent
    private ReaderView getParentView() {
        ViewParent parent = getParent();
        // Returns null unless this view sits exactly two levels under a ReaderView, and
        // openParaComment treats null as nothing to do.
        if (parent != null && parent.getParent() != null && parent.getParent() instanceof ReaderView) {
            return ((ReaderView) parent.getParent());
        }

        return null;
    }

    public final void initView() {
        setOnClickListener(this);
        // Attaching to this view makes the inflated layout a child, so findViewById below can
        // resolve its views.
        LayoutInflater.from(getContext()).inflate(R.layout.reader_loading_fail, this, true);
        errorMessageView = (TextView) findViewById(R.id.error_message);
        retryButton = (Button) findViewById(R.id.retry);
    }


    public final void openParaComment() {
        if (getParentView() == null || !NetworkUtil.isNetworkAvailable()) {
            return;
        }
        WeakReference<FBReader> fbReader = getParentView().getSelectionHelper().getReaderRef();
        // The reader is held weakly and may already be gone, so each link in the chain is checked
        // before onLoadRetry is called.
        if (fbReader != null && fbReader.get() != null && fbReader.get().getParaCommentManager() != null) {
            fbReader.get().getParaCommentManager().onLoadRetry();
        }
    }

    public void bindError(String errorMessage, int errorCode, final PageWrapper pageWrapper) {
        // For example, "Network error" with code 404 shows "Network error[404]". An empty or null
        // message leaves the previous text as it was.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMessage = errorMessage + "[" + errorCode + "]";
            errorMessageView.setText(errorMessage);

        }
        this.pageWrapper = pageWrapper;

        // The panel already listens from initView. Registering the button here routes its clicks
        // to the same onClick handler.
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, including the
        // early-exit path.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks before bindError has bound a page, and rapid repeat clicks, are ignored.
        if (!FastClickChecker.isFastClick(v) && pageWrapper != null) {
            // The comment retry runs before the page reload, and it does not depend on whether the
            // page has a factory.
            openParaComment();

            PageFactory pageFactory = pageWrapper.getFactory();
            if (pageFactory != null) {
                pageFactory.retryLoad(pageWrapper);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
