/*
 * Tracks asynchronous page-drawing tasks in one concurrent map, each keyed by the bitmap it draws
 * into. addTask builds a task and registers it, and executeTask runs it on a shared background
 * thread. checkTaskQueue drops tasks whose bitmap no longer belongs to any current page. cancelAll
 * tears everything down, including recycling the bitmaps. The find methods look tasks up by page
 * identity or by the cover chapter id.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.geometerplus.fbreader.util.ReaderThreadFactory;

public class PageDrawTaskManager {
    public static final String TAG = "DrawTaskManager";
    /**
     * Keyed by target bitmap, so at most one task is tracked per bitmap; ConcurrentHashMap allows
     * reads and changes from more than one thread.
     */
    public final ConcurrentHashMap<Bitmap, AsyncDrawTask> taskMap = new ConcurrentHashMap<>(5);
    /**
     * Static and single-threaded, so every manager instance shares it and submitted tasks run one
     * after another in submission order.
     */
    public static Executor EXECUTOR = Executors.newSingleThreadExecutor(new ReaderThreadFactory("Reader_Async"));
    /**
     * Read once when the manager is created; it only gates the debug logs.
     */
    public boolean debug = ReaderApplicationLike.isDebug();

    public AsyncDrawTask addTask(PageWrapper wrapper, ReaderTextRenderer textDrawHelper
            , ReaderDrawContext readerDrawContext) {
        PageCanvas canvas = textDrawHelper.getCanvas();
        AsyncDrawTask asyncDrawTask = new AsyncDrawTask(textDrawHelper)
                .setDrawContext(readerDrawContext)
                .setPageInfo(wrapper)
                .setDrawParams(readerDrawContext.getDrawParams());
        // Only a present, unrecycled bitmap is registered. Otherwise the task is still returned,
        // but cancelTask, checkTaskQueue and the find methods never see it. A second task for the
        // same bitmap replaces the earlier map entry.
        if (canvas != null && canvas.getBitmapHolder() != null && canvas.getBitmapHolder().getBitmap() != null && !canvas.getBitmapHolder().getBitmap().isRecycled()) {
            taskMap.put(canvas.getBitmapHolder().getBitmap(), asyncDrawTask);
        } else {
            if (debug) {
                LogCat.e(TAG, " addTaskToMap -- > 添加任务的 bitmap 画布无效！");
            }
        }

        return asyncDrawTask;
    }

    public void cancelTask(Bitmap bitmap) {
        AsyncDrawTask task = taskMap.get(bitmap);
        if (task != null) {
            task.setCanceled(true);
            taskMap.remove(bitmap);
        }
    }

    /**
     * Collects the bitmaps of the given pages, then cancels, releases and removes every tracked
     * task whose bitmap is not among them.
     */
    public void checkTaskQueue(SparseArray<PageWrapper> pageInfo) {
        List<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < pageInfo.size(); ++i) {
            PageWrapper wrapper = pageInfo.valueAt(i);
            BitmapHolder bitmapHolder = wrapper.getBitmapHolder();
            if (bitmapHolder != null) {
                Bitmap bitmap = bitmapHolder.getBitmap();
                if (bitmap != null) {
                    bitmapList.add(bitmap);
                }
            }
        }

        Iterator<Map.Entry<Bitmap, AsyncDrawTask>> iteratorTask = taskMap.entrySet().iterator();
        while (iteratorTask.hasNext()) {
            Map.Entry<Bitmap, AsyncDrawTask> entry = iteratorTask.next();
            if(!bitmapList.contains(entry.getKey())){
                entry.getValue().setCanceled(true);
                entry.getValue().release();
                iteratorTask.remove();

                if (debug) {
                    LogCat.d(TAG, " checkTaskQueue -- > 删除无效任务！");
                }
            }
        }
    }

    /**
     * Cancels and releases every task before recycling each unrecycled key bitmap, then empties
     * the map.
     */
    public void cancelAll() {
        for (AsyncDrawTask task : taskMap.values()) {
            task.setCanceled(true);
            task.release();
        }
        for (Bitmap bitmap : taskMap.keySet()) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        taskMap.clear();
    }

    public AsyncDrawTask findTaskByPage(ReaderPage page) {
        for (Bitmap bitmap : taskMap.keySet()) {
            AsyncDrawTask task = taskMap.get(bitmap);
            // Compares by reference, so only the same ReaderPage object matches; returns null when
            // none does.
            if (page == task.getPage()) {
                return task;
            }
        }
        if (debug) {
            LogCat.e(TAG, " containsTask -- > 不包含该页的任务！");
        }

        return null;
    }

    /**
     * Returns the first task whose page's chapter id is "COVER"; map iteration order is
     * unspecified, so with several cover tasks any one may come back.
     */
    public AsyncDrawTask findCoverTask() {
        for (AsyncDrawTask task : taskMap.values()) {
            ReaderPage page = task.getPage();
            if(page!=null){
                if(page.getChapter()!=null){
                    if("COVER".equals(page.getChapter().getChapterId())){
                        return task;
                    }
                }
            }

        }
        return null;
    }

    public void executeTask(AsyncDrawTask task) {
        task.executeOnExecutor(EXECUTOR);
    }

    public int getTaskCount() {
        return taskMap.size();
    }
}
