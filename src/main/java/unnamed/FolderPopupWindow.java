/*
 * Shows the picture folders as a white, full-width vertical list in a popup. The adapter is kept
 * so the page can give it a selection listener, and refresh redraws every row after the folders
 * change.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.feedback.model.Folder;
import com.torlebex.qmuser.feedback.ui.adapter.FolderAdapter;

import java.util.List;

/**
 * 选图页底部弹出的相册目录列表；选中目录由 FolderSelectListener 处理（选图页自己关闭弹窗）
 */
public class FolderPopupWindow extends PopupWindow {
    private final FolderAdapter adapter;

    public FolderPopupWindow(Activity activity, List<Folder> folders) {
        super(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setBackgroundColor(Color.WHITE);
        // One adapter backs the list, the listener setter and refresh.
        adapter = new FolderAdapter(folders, activity);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The list takes up to three fifths of the screen height.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        // Being focusable and outside-touchable lets back or a tap outside close the popup. Older
        // Android versions only dismiss on an outside tap when a background drawable is set, so a
        // transparent one is used.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnFolderSelectedListener(FolderAdapter.FolderSelectListener listener) {
        adapter.setOnFolderSelectedListener(listener);
    }

    /**
     * 目录列表变了之后刷新
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
