/*
 * Lets the user set an avatar in two ways. One is choosing a system avatar in the grid and saving
 * it through the view model. The other is picking an album photo, which goes to the crop screen
 * and is then compressed and uploaded. The adapter is created in createSuccessView and used by the
 * observers registered in inject, and onLoadData asks for the avatar list and the modify-count
 * text. An upload result stores the new avatar URL and closes the page.
 */
package com.torlebex.qmuser.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.ui.Image;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmuser.model.entity.AvatarSaveResultBean;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;
import com.torlebex.qmuser.view.adapter.UserAvatarChoiceAdapter;
import com.torlebex.qmuser.viewmodel.UserAvatarChoiceViewModel;
import com.torlebex.qmuser.widget.ImagePickerOptions;

import java.io.File;
import java.util.ArrayList;

import unnamed.AccountInfo;
import unnamed.PhotoPickerBuilder;

/**
 * 选择系统头像：按分类列出头像，点选一个后保存为自己的头像
 */
public class UserAvatarChoiceActivity extends BaseUserActivity {
    /**
     * Grid width in columns, and also the span a full-width row takes.
     */
    private static final int COLUMNS = 4;
    /** The crop screen (AvatarCropActivity) for a picture picked from the album. */
    private static final int REQUEST_CROP = 3;

    public UserAvatarChoiceViewModel viewModel;
    public UserAvatarChoiceAdapter adapter;

    @Override
    public String getTitleBarName() {
        return "选择头像";
    }

    @Override
    public View createSuccessView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        adapter = new UserAvatarChoiceAdapter(this);
        // Title and "more" rows take a whole line; each avatar takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With four columns, each avatar takes one span so four sit on a line, while a
                // title or "more" row takes all four and stands alone.
                return adapter.getItemViewType(position) == AvatarsListEntity.AvatarEntity.TYPE_AVATAR ? 1 : COLUMNS;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnAvatarClickListener(new UserAvatarChoiceAdapter.OnAvatarClickListener() {
            @Override
            public void avatarClick(AvatarsListEntity.AvatarEntity avatarItem, int position) {
                // A tap only changes the selection; nothing is saved until the save button is
                // tapped.
                adapter.setSelectedPosition(position);
                // The whole list is redrawn so the cell that was selected before is redrawn as
                // well as the new one.
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView saveView = new TextView(this);
        saveView.setText("保存");
        saveView.setGravity(android.view.Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        saveView.setPadding(padding, padding, padding, padding);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarsListEntity.AvatarEntity selected = adapter.getSelectedItemData();
                // With nothing selected, saving only shows a toast and sends no request.
                if (selected == null) {
                    SetToast.setToastStrShort(UserAvatarChoiceActivity.this, "请先选择一个头像");
                    return;
                }
                viewModel.saveAvatar(selected);
            }
        });
        root.addView(saveView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A picture of one's own: picked in the app's picker, cropped, then uploaded.
        TextView albumView = new TextView(this);
        albumView.setText("从相册选择");
        albumView.setGravity(android.view.Gravity.CENTER);
        albumView.setPadding(padding, padding, padding, padding);
        // Max count 1 matches onActivityResult, which uses only the first picked image.
        albumView.setOnClickListener(v -> new PhotoPickerBuilder().setMaxCount(1).start(this));
        root.addView(albumView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(UserAvatarChoiceViewModel.class);
        viewModel.categoryLiveData.observe(this, new Observer<AvatarsListEntity.CategoryListEntity>() {
            @Override
            public void onChanged(AvatarsListEntity.CategoryListEntity category) {
                // A null category is ignored and leaves the grid as it was.
                if (category == null) {
                    return;
                }
                adapter.setAvatarItems(category.getAvatar_data());
                adapter.notifyDataSetChanged();
                // The load status is reported only after the adapter has the new data.
                notifyLoadStatus(2);
            }
        });
        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                SetToast.setToastStrShort(UserAvatarChoiceActivity.this, message);
            }
        });
        viewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                // 8: no avatars came; 7: the chosen avatar was saved.
                if (code == null) {
                    return;
                }
                if (code == 8) {
                    notifyLoadStatus(3);
                } else if (code == 7) {
                    finish();
                }
            }
        });
        viewModel.allowModifyCountLiveData.observe(this, new Observer<AllowModifyCountResponse>() {
            @Override
            public void onChanged(AllowModifyCountResponse response) {
                // The line the crop screen's confirm dialog shows.
                if (response != null && response.getData() != null) {
                    ImagePickerOptions.getInstance().setDialogUpdateDesc(response.getData().getDialog_upt_num_desc());
                }
            }
        });
        viewModel.uploadResultLiveData.observe(this, new Observer<ModifyUserInfoResponse>() {
            @Override
            public void onChanged(ModifyUserInfoResponse response) {
                if (response != null && response.getData() != null) {
                    // The returned avatar URL is saved to the account before the toast and finish.
                    AccountInfo.saveAvatarUrl(response.getData().getAvatar());
                    SetToast.setToastStrShort(UserAvatarChoiceActivity.this, response.getData().getTitle());
                    finish();
                }
            }
        });
        viewModel.saveResultLiveData.observe(this, new Observer<AvatarSaveResultBean>() {
            @Override
            public void onChanged(AvatarSaveResultBean result) {
                // Runs on any result, null included; the adapter decides what to redraw.
                adapter.notifyApplyChanged();
            }
        });
    }

    @Override
    public void onLoadData() {
        // The two requests start together; the modify-count text is only needed once a picture
        // reaches the crop screen.
        viewModel.loadAvatars();
        viewModel.loadAllowModifyCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop, or one that returns no data, ends here with nothing changed.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ImagePickerOptions options = ImagePickerOptions.getInstance();
        // First step of the album path: the first picked image's file becomes the crop input in
        // ImagePickerOptions, then the crop screen opens.
        if (requestCode == PhotoPickerBuilder.REQUEST_CODE) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("extra_image_list");
            if (images != null && !images.isEmpty()) {
                // Only the first image is used; a missing or empty list does nothing.
                options.setImageUri(Uri.fromFile(new File(images.get(0).getPath())));
                startActivityForResult(new Intent(this, AvatarCropActivity.class), REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_CROP) {
            // Second step: the cropped result and the output size kept in ImagePickerOptions go to
            // the view model to be compressed and uploaded.
            viewModel.compressAndUploadAvatar(data.getStringExtra(ImagePickerOptions.EXTRA_RESULT_ITEM),
                    options.getOutputX(), options.getOutputY());
        }
    }
}
