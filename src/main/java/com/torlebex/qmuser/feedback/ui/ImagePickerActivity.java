/*
 * Lets the user pick JPEG or PNG images from the device media store, browse them by folder, and
 * hands the chosen ones back to the caller as an activity result. initData reads the options from
 * the intent and, once storage permission is granted, starts a cursor loader. ImageLoaderCallbacks
 * rebuilds the shared images and folders lists from the cursor; images backs the grid adapter and
 * folders feeds the folder popup. Checking items updates selectedImages, choosing a folder swaps
 * the grid contents, and the title bar's right button returns the selection. onActivityResult
 * routes the results of the camera, preview and capture screens by request code.
 */
package com.torlebex.qmuser.feedback.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMPrimaryTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.model.Folder;
import com.torlebex.qmuser.feedback.ui.adapter.FolderAdapter;
import com.torlebex.qmuser.feedback.ui.adapter.ImageAdapter;
import com.torlebex.qmutil.devices.SDCardUtil;
import com.torlebex.qmutil.rom.RomUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.FolderPopupWindow;
import unnamed.LoginNavigator;

/**
 * 图片选择。可选图片、拍照。可按文件夹浏览。
 */
@NBSInstrumented
public class ImagePickerActivity extends BaseUserActivity implements FolderAdapter.FolderSelectListener, ImageAdapter.ItemCheckListener, ImageAdapter.SelectionCounter {
    /**
     * Request codes for screens started from here; onActivityResult compares results against them,
     * so each must stay distinct.
     */
    public final int requestCodeCamera = 200;
    public final int requestCodePreview = 201;
    public final int requestCodeCapture = 202;

    /**
     * Permission request codes matched in onRequestPermissionsResult.
     */
    public final int requestCodeCameraPermission = 300;
    public final int requestCodeStoragePermission = 301;

    public RecyclerView recyclerView;
    public TextView folderNameView;
    public LinearLayout bottomLayout;
    public KMPrimaryTitleBar titleBar;
    public ImageAdapter imageAdapter;
    public FolderPopupWindow folderPopup;
    public int selectMode;
    public boolean cropEnable;
    public int cropOutputX;
    public int cropOutputY;
    /**
     * Static, so it is shared by every instance, and each readIntentParams call overwrites it for
     * all of them.
     */
    public static int maxSelectSize;
    public File cameraOutputFile;
    public File capturedFile;
    public NBSTraceUnit traceUnit;
    /**
     * After a load, holds the all-images folder at index 0, then one entry per parent directory;
     * it is rebuilt on each load.
     */
    public ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Handed to ImageAdapter at construction and afterwards only cleared and refilled in place,
     * each time followed by notifyDataSetChanged, never reassigned.
     */
    public List<Image> images = new ArrayList<>();
    /**
     * Kept when a folder is chosen, so checks made in other folders still count; this list is what
     * the right title button returns.
     */
    public ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Set from the preview screen's result and passed back to the caller together with the
     * selection.
     */
    public boolean fullImage = false;

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_activity_imagepicker, null);
        findView(view);
        initView();
        return view;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (titleBar != null) {
            titleBar.setLeftResource(R.drawable.km_ui_title_bar_selector_nav_back);
            titleBar.setRightText(R.string.feedback_image_picker_title_right);
        }
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // Created once, so repeated calls return the same bar that initTitleBar and
        // setTitleBtnListener configure.
        if (titleBar == null) {
            titleBar = new KMPrimaryTitleBar(this);
        }
        return titleBar;
    }

    public final void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_image_picker_grid_image);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_image_picker_bottom_layout);
        folderNameView = (TextView) view.findViewById(R.id.tv_image_picker_folder_name);
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                // Opens or closes the folder popup at the bottom of the screen, anchored to the
                // bottom layout.
                toggleFolderPopup(bottomLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(saveInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void inject() {
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void initData() {
        readIntentParams();
        // Loading starts at once only if storage permission is already held; otherwise the loader
        // starts from onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getLoaderManager().initLoader(0, null, new ImageLoaderCallbacks());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCodeStoragePermission);
        }
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void setTitleBtnListener() {
        if (titleBar != null) {
            getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // The left button closes an open folder popup first and only leaves the screen
                    // when no popup is showing.
                    if (folderPopup.isShowing()) {
                        folderPopup.dismiss();
                    } else {
                        setExitSwichLayout();
                    }
                }

                @Override
                public void onRightClick(View v, int index) {
                    // Returning with nothing checked is refused with a toast, so this button never
                    // hands the caller an empty list.
                    if (getSelectedCount() <= 0) {
                        SetToast.setToastStrShort(ImagePickerActivity.this, getString(R.string.feedback_no_select_picture));
                    } else {
                        returnSelectedImages();
                    }
                }
            });
        }
    }

    public void initView() {
        imageAdapter = new ImageAdapter(images, this);
        // Three-column grid; the activity itself receives item events from the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);

        folderPopup = new FolderPopupWindow(this, folders);
        folderPopup.setOnFolderSelectedListener(this);
    }

    public final void readIntentParams() {
        // Defaults when the caller passes nothing: mode 1, up to 9 images, no crop, and a 400 by
        // 400 crop output.
        selectMode = getIntent().getIntExtra("param_select_mode", 1);
        maxSelectSize = getIntent().getIntExtra("param_max_select_size", 9);
        cropEnable = getIntent().getBooleanExtra("param_crop_enable", false);
        cropOutputX = getIntent().getIntExtra("param_crop_output_x", 400);
        cropOutputY = getIntent().getIntExtra("param_crop_output_y", 400);
    }

    /**
     * Builds the media-store query and turns its cursor into Image and Folder objects for the grid
     * and the popup.
     */
    public class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        public final String[] projection = getProjection();

        public final String[] getProjection() {
            // onCreateLoader and onLoadFinished read this array by index (0 path, 1 name, 2 date,
            // 3 MIME type, 4 size, 5 id), so reordering it breaks both; slot 2 reads the modified
            // date instead of the added date on devices matched by the RomUtil check.
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    RomUtil.isXiaomi() ? MediaStore.Images.Media.DATE_MODIFIED : MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media._ID};
            return projection;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Keeps only rows with a positive size whose MIME type is image/jpeg or image/png,
            // sorted by the date column newest first, so the first row is the most recent image.
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, projection[4] + ">0 AND (" + projection[3] + "=? OR " + projection[3] + "=?) ",
                    new String[]{"image/jpeg", "image/png"}, projection[2] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
            // Everything is cleared and both views notified before the cursor is read, so a reload
            // never mixes old and new rows; on a null or empty cursor the lists stay empty and the
            // folder name is not updated.
            folders.clear();
            images.clear();
            imageAdapter.notifyDataSetChanged();
            folderPopup.refresh();

            List<Image> imageList = new ArrayList<>();

            // 沙盒模式下以媒体库 Uri 作为图片路径，且不按文件夹归类
            boolean sandboxModel = SDCardUtil.isSandboxModel();
            if (data != null && data.getCount() > 0) {

                while (data.moveToNext()) {
                    long ID = data.getLong(data.getColumnIndexOrThrow(projection[5]));
                    String path = "";
                    if (sandboxModel) {
                        path = buildImageUri(ID);
                    } else {
                        path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                    }
                    String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                    String mime = data.getString(data.getColumnIndexOrThrow(projection[3]));
                    long size = data.getLong(data.getColumnIndexOrThrow(projection[4]));

                    Image image = new Image();
                    image.setPath(path);
                    image.setName(name);
                    image.setTime(dateTime);
                    image.setMimeType(mime);
                    image.setSize(size);
                    image.setId(ID);
                    imageList.add(image);

                    // Grouping uses the file's parent directory, and contains and indexOf rely on
                    // Folder's equality. The first image seen for a folder, the newest given the
                    // sort, becomes its cover. Example: 1.jpg and 2.jpg under /a/x and 3.jpg under
                    // /a/y give folder x with two images and folder y with one.
                    if (!sandboxModel) {
                        File imageFile = new File(path);
                        File folderFile = imageFile.getParentFile();
                        Folder folder = new Folder();
                        folder.setName(folderFile.getName());
                        folder.setPath(folderFile.getAbsolutePath());
                        if (!folders.contains(folder)) {
                            List<Image> imageList1 = new ArrayList<>();
                            imageList1.add(image);
                            folder.setImageList(imageList1);
                            folder.setCover(image);
                            folders.add(folder);
                        } else {
                            folders.get(folders.indexOf(folder)).getImageList().add(image);
                        }
                    }
                }

                // The all-images folder gets path "/" and is inserted at index 0, so the example
                // above ends as [all (3), x, y]; in sandbox mode it is the only folder.
                Folder folder = new Folder();
                if (imageList.size() > 0) {
                    folder.setCover(imageList.get(0));
                }
                folder.setPath("/");
                folder.setImageList(imageList);
                folder.setName(getString(R.string.feedback_all_pictures));
                folders.add(0, folder);

                // The grid starts on the all-images folder, whose name is then shown.
                images.addAll(imageList);
                imageAdapter.notifyDataSetChanged();
                folderPopup.refresh();

                folderNameView.setText(folder.getName());
            }
        }

        public final String buildImageUri(long id) {
            // Appends the row id as a path segment to the external images content Uri, so id 42
            // gives that Uri followed by "/42".
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {
        }
    }

    public final void toggleFolderPopup(View anchorView) {
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            folderPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onFolderSelected(Folder folder) {
        folderPopup.dismiss();
        images.clear();
        images.addAll(folder.getImageList());
        imageAdapter.notifyDataSetChanged();
        folderNameView.setText(folder.getName());
    }

    @Override
    public void onItemChecked(int position, Image image, boolean isChecked) {
        // Unchecking removes by equality, so an equal Image drops the stored one even if it is a
        // different object.
        if (isChecked) {
            selectedImages.add(image);
        } else {
            selectedImages.remove(image);
        }
    }

    @Override
    public int getSelectedCount() {
        return selectedImages.size();
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.feedback_image_picker_title);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are only examined for OK and canceled results; any other result code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeCamera) {
                // The new photo is broadcast to the media scanner, and in single-select mode any
                // earlier choice is dropped.
                scanMediaFile(cameraOutputFile);
                if (selectMode == 1) {
                    selectedImages.clear();
                }

            } else if (requestCode == requestCodePreview) {
                // The preview's result intent is forwarded unchanged, so the caller receives
                // whatever list and flag the preview put in it.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == requestCodeCapture) {
                returnCapturedImage();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == requestCodePreview) {
                //back from preview view, refresh selected images
                fullImage = data.getBooleanExtra("extra_full_image", false);
                selectedImages = data.getParcelableArrayListExtra("extra_image_list");
                for (Image image : images) {
                    image.setSelected(selectedImages.contains(image));
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestCodeCameraPermission) {
            // Only the first grant result is examined.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                sendOpenCameraIntent();
            } else {
                SetToast.setToastStrShort(this, getString(R.string.setting_no_camera_permission));
            }
        } else if (requestCode == requestCodeStoragePermission) {
            // Granting storage starts the same loader that initData starts when the permission is
            // already held.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                getLoaderManager().initLoader(0, null, new ImageLoaderCallbacks());
            } else {
                SetToast.setToastStrShort(this, getString(R.string.setting_no_sdcard_permission));
            }
        }
    }

    public final void returnCapturedImage() {
        Image image = new Image();
        // The result carries only the path and name; other Image fields keep their defaults.
        image.setPath(capturedFile.getAbsolutePath());
        image.setName(capturedFile.getName());
        ArrayList<Image> resultList = new ArrayList<>();
        resultList.add(image);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_image_list", resultList);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // finish only schedules closing, so the scan broadcast still runs afterwards.
        scanMediaFile(capturedFile);
    }

    public final void returnSelectedImages() {
        Intent intent = new Intent();
        // The selection goes under "extra_image_list", the same key read back from the preview's
        // result, and the flag goes under "extra_full_image".
        intent.putParcelableArrayListExtra("extra_image_list", selectedImages);
        intent.putExtra("extra_full_image", fullImage);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void scanMediaFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uses a file Uri, so the scanner is pointed at the file's path on disk.
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    public final File createImageFile() {
        // The name is the current time to the second as 14 digits plus ".jpg", so two files made
        // within the same second get the same name.
        String imageFileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + ".jpg";
        String cacheDirectory;
        // The public DCIM directory is used when external storage is mounted, otherwise the data
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else {
            cacheDirectory = Environment.getDataDirectory().getAbsolutePath();
        }
        return new File(cacheDirectory, imageFileName);
    }

    public final void sendOpenCameraIntent() {
        // The file is stored in cameraOutputFile before the camera opens, because onActivityResult
        // scans it on success.
        cameraOutputFile = createImageFile();
        LoginNavigator.openCamera(this, cameraOutputFile);
    }
}
