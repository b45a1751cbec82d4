/*
 * Offers a nickname-change dialog when the server reports that the user still has a system
 * nickname and has changes left. The view model is scoped to the activity, so repeated calls on
 * one activity share its state; if it says the dialog was already shown, the callback is dismissed
 * at once. Otherwise the observers are attached first and the count is loaded afterward, so the
 * response reaches an observer. The callback gets onShow when the dialog opens and dismiss in
 * every case where it does not.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.view.dialog.ModifyNickNameDialog;
import com.torlebex.qmuser.viewmodel.ModifyNicknameViewModel;
import com.sankuai.waimai.router.annotation.RouterService;

/**
 * <pre>
 *     修改昵称的接口实现
 * </pre>
 */
@RouterService(key = "user/modify-service", interfaces = UserModifyService.class, singleton = true)
public class NicknameModifier implements UserModifyService {
    @Override
    public void modifyNickName(final FragmentActivity activity, final NicknameModifyCallback listener) {
        final ModifyNicknameViewModel model = new ViewModelProvider(activity).get(ModifyNicknameViewModel.class);

        if (model.isModifyNicknameShowed()) {
            //已经弹窗展示了
            if (listener != null) {
                listener.dismiss();
            }

        } else {
            // The activity must be this subclass, which provides the dialog helper; any other
            // activity type throws here.
            BaseProjectActivity baseProjectActivity = (BaseProjectActivity) activity;
            initModifyNickObserve(baseProjectActivity, model, listener);
            model.loadAllowModifyCount();
        }
    }

    private void initModifyNickObserve(final BaseProjectActivity activity, final ModifyNicknameViewModel model, final NicknameModifyCallback callback) {
        // Old observers are removed before new ones are added, so calling this again does not
        // leave several listeners reacting to one response.
        model.getAllowModifyCountLiveData().removeObservers(activity);
        model.getKMToastLiveData().removeObservers(activity);
        model.getAllowModifyCountLiveData().observe(activity, new Observer<AllowModifyCountResponse>() {
            @Override
            public void onChanged(@Nullable AllowModifyCountResponse allowModifyCountResponse) {

                boolean isShowDialog = true;
                //可修改数量小于等于0 或者  不是系统昵称 都不弹窗
                if (allowModifyCountResponse != null && allowModifyCountResponse.getData() != null) {
                    AllowModifyCountResponse.AllowModifyCountData data = allowModifyCountResponse.getData();
                    int leftModifyCount = 0;
                    try {
                        // A missing or non-numeric count stays 0, which means no dialog.
                        leftModifyCount = Integer.parseInt(data.getUpt_num());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //当前使用系统昵称 并且还有改名次数 时才弹窗
                    if (leftModifyCount > 0 && "1".equals(data.getIs_system_nickname())) {
                        ModifyNickNameDialog modifyNickNameDialog = activity.getDialogHelper().getDialog(ModifyNickNameDialog.class);
                        //获取不到弹窗 则继续创建
                        if (modifyNickNameDialog == null) {
                            activity.getDialogHelper().addDialog(ModifyNickNameDialog.class);
                            modifyNickNameDialog = activity.getDialogHelper().getDialog(ModifyNickNameDialog.class);
                        }

                        // If the helper still returns no dialog, isShowDialog stays true and the
                        // callback is dismissed below.
                        if (modifyNickNameDialog != null) {
                            //弹窗提示文案
                            modifyNickNameDialog.setTipsContent(data.getUpt_num_desc(), data.getDialog_upt_num_desc());
                            // The entered nickname goes to the view model, and its messages reach
                            // the user through the toast observer.
                            modifyNickNameDialog.setModifyListener(new ModifyNickNameDialog.ModifyListener() {
                                @Override
                                public void modify(@NonNull String nickname) {
                                    //修改昵称
                                    model.modifyNickname(nickname);
                                }
                            });

                            modifyNickNameDialog.setDismissListener(callback);
                            activity.getDialogHelper().showDialog(ModifyNickNameDialog.class);
                            // Clearing the flag skips the dismiss call below; the dialog holds the
                            // callback as its dismiss listener instead.
                            isShowDialog = false;

                            if (callback != null) {
                                callback.onShow();
                            }
                        }
                    }
                }
                if (isShowDialog) {
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            }
        });
        model.getKMToastLiveData().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Every message the view model posts is shown as a short toast.
                SetToast.setToastStrShort(activity,s);
            }
        });
    }
}
