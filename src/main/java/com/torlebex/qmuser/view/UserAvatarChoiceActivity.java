package com.torlebex.qmuser.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmuser.model.entity.AvatarSaveResultBean;
import com.torlebex.qmuser.view.adapter.UserAvatarChoiceAdapter;
import com.torlebex.qmuser.viewmodel.UserAvatarChoiceViewModel;

/**
 * 选择系统头像：按分类列出头像，点选一个后保存为自己的头像
 */
public class UserAvatarChoiceActivity extends BaseUserActivity {
    private static final int COLUMNS = 4;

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
                return adapter.getItemViewType(position) == AvatarsListEntity.AvatarEntity.TYPE_AVATAR ? 1 : COLUMNS;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnAvatarClickListener(new UserAvatarChoiceAdapter.OnAvatarClickListener() {
            @Override
            public void avatarClick(AvatarsListEntity.AvatarEntity avatarItem, int position) {
                adapter.setSelectedPosition(position);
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
                if (selected == null) {
                    SetToast.setToastStrShort(UserAvatarChoiceActivity.this, "请先选择一个头像");
                    return;
                }
                viewModel.saveAvatar(selected);
            }
        });
        root.addView(saveView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(UserAvatarChoiceViewModel.class);
        viewModel.categoryLiveData.observe(this, new Observer<AvatarsListEntity.CategoryListEntity>() {
            @Override
            public void onChanged(AvatarsListEntity.CategoryListEntity category) {
                if (category == null) {
                    return;
                }
                adapter.setAvatarItems(category.getAvatar_data());
                adapter.notifyDataSetChanged();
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
        viewModel.saveResultLiveData.observe(this, new Observer<AvatarSaveResultBean>() {
            @Override
            public void onChanged(AvatarSaveResultBean result) {
                adapter.notifyApplyChanged();
            }
        });
    }

    @Override
    public void onLoadData() {
        viewModel.loadAvatars();
    }
}
