/*
 * Reports item exposures for a RecyclerView. attachRecyclerView stores the listener and registers
 * a scroll listener that sets scrollDirection from dy and calls exposeByDirection, which then
 * checks only the leading item for that direction. refreshExpose and forceRefreshExpose post a
 * full pass (direction -1) that clears recorded state and checks every visible position.
 * exposeItem decides visibility from the item's on-screen rect against visibleFraction, reports
 * each position as exposed only once through exposedPositions, and reports failed checks every
 * time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听recyclerView滑动并上报item曝光
 */
public class RecyclerExposeHelper {
    /**
     * Static, so the 200 ms throttle in isRapidCall is shared by every helper instance in the
     * process.
     */
    public static long lastCallTime;
    public static final String TAG = "ExposeHelper";
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    /**
     * -1 means a full-screen pass; otherwise DIRECTION_UP or DIRECTION_DOWN as set by the last
     * non-zero dy. exposeItem reads this field, not its caller's argument, so the two must agree.
     */
    public int scrollDirection = -1;
    public ExposeListener exposeListener;
    public RecyclerView recyclerView;
    /**
     * Positions already reported as exposed; cleared by resetExposeState at the start of each full
     * pass, so a position is reported again only after a refresh.
     */
    public List<Integer> exposedPositions = new ArrayList<>();
    /**
     * Last edge positions handled while scrolling up and down, so repeated scroll callbacks on the
     * same edge item are not reprocessed; -1 means none yet.
     */
    public int lastUpPosition = -1;
    public int lastDownPosition = -1;

    //recyclerView是否在逻辑上可见
    public boolean visibleInLogic = true;

    //view在容器中占多少才算展示
    public int visibleFraction = 2;

    public RecyclerExposeHelper(boolean visibleInLogic) {
        this.visibleInLogic = visibleInLogic;
    }

    public RecyclerExposeHelper() {
        this.visibleInLogic = true;
    }

    //合并最前和最后
    public final int[] mergeRange(int[] first, int[] last) {
        // Takes the minimum of the per-span first positions and the maximum of the per-span last
        // positions; both arrays must be non-empty. Example: first {4, 2, 3} and last {9, 11, 10}
        // give {2, 11}.
        int firstIndex = first[0];
        int lastIndex = last[0];
        for (int i = 1; i < first.length; i++) {
            if (firstIndex > first[i])
                firstIndex = first[i];
        }
        for (int i = 1; i < last.length; i++) {
            if (lastIndex < last[i])
                lastIndex = last[i];
        }
        return new int[]{firstIndex, lastIndex};
    }


    public final int[] getLinearVisiblePositions(LinearLayoutManager layoutManager) {
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstIndex, lastIndex};
    }

    public final int[] getGridVisiblePositions(GridLayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so the cast reuses the linear lookups.
        int firstIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int lastIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return new int[]{firstIndex, lastIndex};
    }

    // 获取可见项的位置范围 - StaggeredGridLayoutManager
    public final int[] getStaggeredVisiblePositions(StaggeredGridLayoutManager layoutManager) {
        int[] startPositions = new int[layoutManager.getSpanCount()];
        int[] endPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(startPositions);
        layoutManager.findLastVisibleItemPositions(endPositions);
        return mergeRange(startPositions, endPositions);
    }

    @SuppressLint("WrongConstant")
    public void exposeByDirection(int scrollDirection) {
        // A full pass starts from cleared state, so every visible item can be reported again.
        if (scrollDirection == -1) {
            resetExposeState();
        }

        // Nothing is checked while the list is hidden, not shown in its window, or has no
        // on-screen area.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            int[] visiblePositions = new int[2];
            // Stays -1 for any other layout manager, which makes exposeItem treat every item as
            // not visible.
            int orientation = -1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                visiblePositions = getLinearVisiblePositions(linearLayoutManager);
                orientation = linearLayoutManager.getOrientation();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
                visiblePositions = getGridVisiblePositions(gridLayoutManager);
                orientation = gridLayoutManager.getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
                visiblePositions = getStaggeredVisiblePositions(staggeredGridLayoutManager);
                orientation = staggeredGridLayoutManager.getOrientation();
            }
            // DIRECTION_DOWN comes from dy < 0, content moving toward earlier items, so the item
            // entering view is the first visible one.
            if (scrollDirection == DIRECTION_DOWN) {
                // 下滑时，只检测第一个可见的
                View firstView = layoutManager.findViewByPosition(visiblePositions[0]);
                if (firstView != null) {
                    exposeItem(firstView, visiblePositions[0], orientation);
                }
            } else if (scrollDirection == DIRECTION_UP) {
                // 上滑时，只检测最后一个可见的
                View lastView = layoutManager.findViewByPosition(visiblePositions[1]);
                if (lastView != null) {
                    exposeItem(lastView, visiblePositions[1], orientation);
                }
            } else if (scrollDirection == -1) {
                // The loop covers the merged first-to-last range; positions with no view give
                // null, which exposeItem ignores.
                for (int i = visiblePositions[0]; i <= visiblePositions[1]; i++) {
                    View childAt = layoutManager.findViewByPosition(i);
                    exposeItem(childAt, i, orientation);
                }
            }


        } catch (Exception e) {
            // Failures in the pass are logged here instead of propagating into the scroll callback
            // or posted runnable.
            e.printStackTrace();
            LogCat.d(e.getMessage());
        }
    }

    public final boolean isRapidCall() {
        long now = System.currentTimeMillis();
        // A call within 200 ms of the previous one is rejected yet still updates lastCallTime, so
        // calls at t, t+150 and t+300 ms reject the last two; a gap of at least 200 ms is needed
        // before one passes.
        if (now - lastCallTime < 200) {
            lastCallTime = now;
            return true;
        }
        lastCallTime = now;
        return false;
    }

    public void refreshExpose() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            if (isRapidCall()) {
                return;
            }
            // The field is set because exposeItem reads the direction from it rather than from the
            // argument.
            scrollDirection = -1;
            // Posted to run later on the UI thread instead of inline with the caller.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    exposeByDirection(scrollDirection);
                }
            });
        }
    }

    public void forceRefreshExpose() {
        // Unlike refreshExpose, skips the rapid-call throttle and the global-rect check here;
        // exposeByDirection still checks the rect before doing any work.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown()) {
            scrollDirection = -1;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    exposeByDirection(scrollDirection);
                }
            });
        }
    }

    public final void resetExposeState() {
        lastUpPosition = -1;
        lastDownPosition = -1;
        exposedPositions.clear();
    }

    public final void exposeItem(View view, int position, int orientation) {
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            Rect rect = new Rect();
            // An item counts as visible only if its on-screen extent along the list's orientation
            // exceeds its measured size divided (integer) by visibleFraction. Example: a height of
            // 300 with visibleFraction 2 needs more than 150 px on screen.
            boolean exposed = view.getGlobalVisibleRect(rect);
            // 是否超过item在容器中的可视化占比
            boolean verticalFraction =orientation == RecyclerView.VERTICAL && rect.height() > (view.getMeasuredHeight() / visibleFraction);
            boolean horizontalFraction = orientation == RecyclerView.HORIZONTAL && rect.width() > (view.getMeasuredWidth() / visibleFraction);
            boolean itemVisible = verticalFraction || horizontalFraction;
            if (exposed && visibleInLogic && itemVisible) {
                // lastDownPosition stops repeated scroll callbacks on the same first item from
                // being handled again; exposedPositions keeps a second exposed report from being
                // sent even if the edge item changes and comes back.
                if (scrollDirection == DIRECTION_DOWN && lastDownPosition != position) {
                    lastDownPosition = position;
                    if (!exposedPositions.contains(position)) {
                        exposedPositions.add(position);
                        exposeListener.onExpose(true, position);
                    }
                    LogCat.d("TAG", "-->下滑曝光position： " + position);
                } else if (scrollDirection == DIRECTION_UP && lastUpPosition != position) {
                    lastUpPosition = position;
                    if (!exposedPositions.contains(position)) {
                        exposedPositions.add(position);
                        exposeListener.onExpose(true, position);
                    }
                    LogCat.d("TAG", "-->上滑曝光position： " + position);
                } else if (scrollDirection == -1) {
                    // In a full pass positions arrive in ascending order: the first qualifying
                    // item sets lastDownPosition and each later one raises lastUpPosition.
                    // Example: after a reset with items 3 to 6 visible, 3 is reported by this
                    // branch and 4, 5 and 6 by the next, each once.
                    if (lastDownPosition == -1) {
                        lastDownPosition = position;
                        if (!exposedPositions.contains(position)) {
                            exposedPositions.add(position);
                            exposeListener.onExpose(true, position);
                        }
                    }
                    if (lastUpPosition < position) {
                        lastUpPosition = position;
                        if (!exposedPositions.contains(position)) {
                            exposedPositions.add(position);
                            exposeListener.onExpose(true, position);
                        }
                    }
                    LogCat.d("TAG", "-->一屏曝光position： " + position);
                }

            } else {
                // Sent on every failed check with no deduplication, and also whenever
                // visibleInLogic is false.
                exposeListener.onExpose(false, position);
            }
        }
    }

    public void attachRecyclerView(RecyclerView recyclerView, ExposeListener exposeListener) {
        this.exposeListener = exposeListener;
        this.recyclerView = recyclerView;
        // The references are kept even when the list is null or not visible, but then no scroll
        // listener is added, so only the refresh methods can run passes for it unless attach is
        // called again.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only dy is read: a dy of 0, including purely horizontal scrolling, is ignored,
                // so horizontal lists rely on refresh passes. Positive dy moves content up,
                // revealing later items, which DIRECTION_UP checks through the last visible
                // position.
                super.onScrolled(recyclerView, dx, dy);
                // 判断滑动方向（上滑或下滑）
                if (dy == 0) {
                    return;
                }
                if (dy > 0) {
                    // 上滑
                    if (scrollDirection != DIRECTION_UP) {
                        scrollDirection = DIRECTION_UP;
                        LogCat.d("TAG", "-->上滑");
                    }


                } else {
                    // 下滑
                    if (scrollDirection != DIRECTION_DOWN) {
                        scrollDirection = DIRECTION_DOWN;
                        LogCat.d("TAG", "-->下滑");
                    }

                }
                exposeByDirection(scrollDirection);
            }
        });
    }

    public void setVisibleInLogic(boolean visible) {
        this.visibleInLogic = visible;
    }

    /**
     *
     * @param visibleFraction item在容器中的可视化占比
     */
    public void setVisibleFraction(int visibleFraction) {
        // Zero or negative values are ignored, which also keeps the division in exposeItem from
        // dividing by zero.
        if (visibleFraction <= 0) {
            return;
        }
        this.visibleFraction = visibleFraction;
    }
}
