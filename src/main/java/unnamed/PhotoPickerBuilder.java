package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.qmuser.feedback.ui.ImagePickerActivity;

/**
 * Opens the app's own picture picker (ImagePickerActivity) for a result; the picked pictures come
 * back under "extra_image_list" with request code {@link #REQUEST_CODE}.
 */
public class PhotoPickerBuilder {
    public static final int REQUEST_CODE = 2;

    private int mode = 1;
    private int maxCount = 9;
    private int columns = 4;

    /**
     * 1 picks several pictures; other modes are the picker's own.
     */
    public PhotoPickerBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public PhotoPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoPickerBuilder setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("param_select_mode", mode);
        intent.putExtra("param_max_select_size", maxCount);
        intent.putExtra("param_columns", columns);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
