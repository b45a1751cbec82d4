/*
 * Switches between a loading view, an empty-data view in three styles, and an external success
 * view, chosen by an integer status. setLoadStatus ignores a repeat of the current status and
 * leaves unknown codes without effect. The container itself is visible in every known state except
 * success, when it hides and shows the success view set by setSuccessView.
 */
package com.torlebex.qmuser.tasklist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMInnerLoadingView;
import com.torlebex.qmuser.R;

public class TaskListLoadStatusView extends ConstraintLayout {

    public KMInnerLoadingView loadingView;
    public KMMainEmptyDataView emptyDataView;
    public View successView;

    public KMMainEmptyDataView getmEmptyDataView() {
        return emptyDataView;
    }

    public TaskListLoadStatusView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TaskListLoadStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts at -1, so the first known status always applies.
     */
    public int loadStatus = -1;

    // 1: loading, 2: success, 3, 4 and 6: empty view with different show styles
    public void setLoadStatus(int status) {
        // A repeated status returns early, so a second setLoadStatus(1) does not restart the
        // loading animation.
        if (loadStatus == status) {
            return;
        }
        switch (status) {
            // Like 1, 3 and 6, this case makes the container itself visible.
            case 4:
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadingView.controlAnimation(false);
                // Status 4 uses empty style 1, status 3 uses style 0 and status 6 uses style 3.
                emptyDataView.setShowStyle(1);
                emptyDataView.setVisibility(View.VISIBLE);
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadStatus = 4;
                break;
            case 2:
                // On success the whole container hides, leaving only the success view visible.
                setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingView.controlAnimation(false);
                emptyDataView.setVisibility(View.GONE);
                if (successView != null) {
                    successView.setVisibility(View.VISIBLE);
                }
                loadStatus = 2;
                break;
            case 1:
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                // The animation runs only in the loading state; every other known state stops it.
                loadingView.controlAnimation(true);
                emptyDataView.setVisibility(View.GONE);
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadStatus = 1;
                break;
            case 3:
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadingView.controlAnimation(false);
                emptyDataView.setShowStyle(0);
                emptyDataView.setVisibility(View.VISIBLE);
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadStatus = 3;
                break;
            case 6:
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadingView.controlAnimation(false);
                emptyDataView.setShowStyle(3);
                emptyDataView.setVisibility(View.VISIBLE);
                if (successView != null) {
                    successView.setVisibility(View.GONE);
                }
                loadStatus = 6;
                break;
            // An unknown code such as 5 leaves loadStatus unchanged, so the previous status still
            // counts for the repeat check.
            default:
                // do nothing
        }
    }

    public final void init(Context context) {
        // attachToRoot is true, so the returned view is this container and the lookups find its
        // new children.
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_load_status_view, this, true);
        loadingView = view.findViewById(R.id.loading_view);
        emptyDataView = view.findViewById(R.id.empty_view);
    }

    /**
     * Until this is set, status changes leave the success view untouched.
     */
    public void setSuccessView(View mSuccessView) {
        successView = mSuccessView;
    }
}
