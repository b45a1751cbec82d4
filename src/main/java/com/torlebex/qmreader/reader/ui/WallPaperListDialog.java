/*
 * Holds the wallpaper grid and slides its container in and out. show() first cancels any removal
 * still pending from hideWithAnimation(), then adds the view to a parent and starts the enter
 * animation. hideWithAnimation() starts the exit animation and removes the view only after its
 * duration has passed. The adapter owns the rows: bind() and setData() feed it, and refreshData()
 * redraws every row. Insets arrive two ways: show() pads for the navigation bar in full screen,
 * and the listener from getNavigationStateListener() pads when the bar's state changes.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.entity.WallPaperEntity;
import com.torlebex.qmreader.reader.viewmodel.VipWallPaperViewModel;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import java.util.List;

import unnamed.WallPaperListener;

/**
 * The list of all reader wallpapers, slid up over the reader's menu from the settings panel's
 * "more" button; a row picked is handed to the listener bound with {@link #bind}.
 */
public class WallPaperListDialog extends ConstraintLayout {

    /**
     * A grid of three columns; footer rows span all three.
     */
    private RecyclerView recyclerView;
    private WallPaperAdapter adapter;
    /**
     * The layout is inflated with this view as root and attached, so inflate returns this view
     * itself, and padding rootView pads the whole dialog.
     */
    private View rootView;
    /**
     * Only this child is animated, not the dialog as a whole.
     */
    private View wallPaperContainer;
    /**
     * The removal posted by hideWithAnimation. show() cancels it, so a dialog reopened during the
     * exit animation is not taken off its new parent.
     */
    private Runnable pendingRemoval;

    public WallPaperListDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WallPaperListDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void hideWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.reader_push_bottom_out);
        wallPaperContainer.startAnimation(animation);
        // Removal waits for the exit animation.
        pendingRemoval = new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        };
        // The delay equals the animation's duration, so the view leaves its parent as the
        // slide-out ends.
        ReaderApplicationLike.getMainThreadHandler().postDelayed(pendingRemoval, animation.getDuration());
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.reader_wallpaper_list_layout, this, true);
        recyclerView = rootView.findViewById(R.id.rv_item);
        wallPaperContainer = rootView.findViewById(R.id.wallpaper_container);
        adapter = new WallPaperAdapter(rootView.getContext());
        // Three spans per row; the lookup below gives each wallpaper one span.
        final GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer rows take the whole width.
                return adapter.isBottomPosition(position) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The close button runs the same animated hide that callers use.
        rootView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
    }

    /**
     * Gives the rows the view model they download and select wallpapers through, and the listener
     * told of the wallpaper picked.
     */
    public void bind(VipWallPaperViewModel viewModel, WallPaperListener listener) {
        adapter.bindViewModel(viewModel, listener);
    }

    public void setData(List<WallPaperEntity> data) {
        adapter.setData(data);
    }

    /**
     * The rows show their download and selection state afresh, e.g. after a wallpaper finished
     * downloading elsewhere.
     */
    public void refreshData() {
        // Redraws every row without changing the data set.
        adapter.notifyDataSetChanged();
    }

    private final KMSystemBarUtil.OnNavigationStateListener navigationStateListener = new KMSystemBarUtil.OnNavigationStateListener() {
        @Override
        public void onNavigationBarState(WindowInsets windowInsets, boolean isShowing, Rect navRectOrientation) {
            // Only a showing bar changes the padding: the rect's left, top, right and bottom
            // become the root's padding on those sides.
            if (rootView != null && isShowing) {
                rootView.setPadding(navRectOrientation.left, navRectOrientation.top, navRectOrientation.right, navRectOrientation.bottom);
            }
        }
    };

    /**
     * The same listener object is returned on every call, so it can be registered and unregistered
     * by identity.
     */
    public KMSystemBarUtil.OnNavigationStateListener getNavigationStateListener() {
        return navigationStateListener;
    }

    public void show(ViewGroup parent, boolean fullScreen, boolean isShowingNavigationBar, Rect navRect) {
        if (pendingRemoval != null) {
            ReaderApplicationLike.getMainThreadHandler().removeCallbacks(pendingRemoval);
            pendingRemoval = null;
        }
        // A view can have only one parent, so it is detached before being added again; addView
        // would throw otherwise.
        removeFromParent();
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding for the navigation bar is set only in full screen, with the bar showing and a
        // rect given; otherwise the current padding is kept.
        if (fullScreen && isShowingNavigationBar && navRect != null) {
            setPadding(navRect.left, navRect.top, navRect.right, navRect.bottom);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in_300);
        wallPaperContainer.startAnimation(animation);
    }
}
