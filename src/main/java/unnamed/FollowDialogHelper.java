package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.BookCommentViewModel;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Following a user (a book's author, a commenter) from the book module's pages: the follow itself
 * (an unfollow is confirmed first), the login a visitor is asked for before following, the answer
 * shown after a follow, and the follow state written into the comment lists a page keeps cached.
 */
public class FollowDialogHelper {
    /**
     * How many times the follow success dialog has been shown; the user module counts the same.
     */
    private static final String KEY_SUCCESS_DIALOG_SHOW_COUNT = "KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT";
    /**
     * After this many success dialogs a toast says it.
     */
    private static final int MAX_SUCCESS_DIALOGS = 3;

    /**
     * The page's own way to follow, used after the login instead of the view model's.
     */
    public interface FollowListener {
        void onFollow(String uid, boolean isFollow);
    }

    /**
     * A follow succeeded: the success dialog the first three times, then a toast; an unfollow
     * shows nothing.
     */
    public static void showFollowResult(BaseProjectActivity activity, boolean isFollowed) {
        if (!isFollowed || activity == null) {
            return;
        }
        MmkvEditor settings = UserCacheManager.getUserMmkvSettings();
        int showCount = settings.getInt(KEY_SUCCESS_DIALOG_SHOW_COUNT, 0);
        if (showCount >= MAX_SUCCESS_DIALOGS) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "关注成功");
            return;
        }
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (dialogHelper == null) {
            return;
        }
        dialogHelper.addDialog(FollowTipDialog.class);
        FollowTipDialog dialog = dialogHelper.getDialog(FollowTipDialog.class);
        if (dialog != null) {
            dialog.setShowType(FollowTipDialog.FollowTipType.TYPE_FOLLOW_SUCCESS);
            dialog.showDialog();
            settings.putInt(KEY_SUCCESS_DIALOG_SHOW_COUNT, showCount + 1);
        }
    }

    /**
     * Follows (isFollow) or unfollows uid through the view model, behind a loading view; an
     * unfollow is confirmed in a dialog first. The result comes back through the view model.
     */
    public static void follow(final BaseProjectActivity activity, final BookCommentViewModel<?> viewModel, final String uid, boolean isFollow) {
        if (activity == null || viewModel == null || TextUtil.isEmpty(uid)) {
            return;
        }
        if (isFollow) {
            LoadingViewManager.addLoadingView(activity);
            viewModel.followUser2(uid, true);
            return;
        }
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (dialogHelper == null) {
            return;
        }
        dialogHelper.addDialog(FollowTipDialog.class);
        FollowTipDialog dialog = dialogHelper.getDialog(FollowTipDialog.class);
        if (dialog == null) {
            return;
        }
        dialog.setShowType(FollowTipDialog.FollowTipType.TYPE_UNFOLLOW);
        dialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
            @Override
            public void onLoginClick() {
            }

            @Override
            public void onUnFollowClick() {
                LoadingViewManager.addLoadingView(activity);
                viewModel.followUser2(uid, false);
            }

            @Override
            public void onFollowSuccess() {
            }
        });
        dialog.showDialog();
    }

    /**
     * A visitor wants to follow: the dialog (title, content) asks them to log in; once logged in
     * the follow goes on, through listener when given, else through the view model.
     */
    public static void showFollowDialog(final BaseProjectActivity activity, final BookCommentViewModel<?> viewModel, final String uid,
                                        final boolean isFollow, String title, String content, final FollowListener listener) {
        if (activity == null) {
            return;
        }
        KMDialogHelper dialogHelper = activity.getDialogHelper();
        if (dialogHelper == null) {
            return;
        }
        dialogHelper.addDialog(FollowTipDialog.class);
        FollowTipDialog dialog = dialogHelper.getDialog(FollowTipDialog.class);
        if (dialog == null) {
            return;
        }
        ErrorPopupInfo popupInfo = new ErrorPopupInfo();
        popupInfo.setPopupTitle(title);
        popupInfo.setPopupDetail(content);
        dialog.updatePopupInfo(popupInfo);
        dialog.setShowType(FollowTipDialog.FollowTipType.TYPE_LOGIN);
        dialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
            @Override
            public void onLoginClick() {
                LoginDialogHelper.requireLogin(activity, true, false).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean signedIn) {
                        if (!signedIn) {
                            return;
                        }
                        if (listener != null) {
                            listener.onFollow(uid, isFollow);
                        } else {
                            follow(activity, viewModel, uid, isFollow);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
            }

            @Override
            public void onUnFollowClick() {
            }

            @Override
            public void onFollowSuccess() {
            }
        });
        dialog.showDialog();
    }

    public static void showFollowTipDialog(BaseProjectActivity activity, BookCommentViewModel<?> viewModel, String uid,
                                           boolean isFollow, String title, String content, FollowListener listener) {
        showFollowDialog(activity, viewModel, uid, isFollow, title, content, listener);
    }

    /**
     * A commenter's follow state changed: the comment lists kept in cache (Gson text of
     * BookCommentResponse by tag and sort) get it on every comment of that user.
     */
    public static void follow(Map<String, String> cache, BookCommentDetailEntity changed) {
        if (cache == null || changed == null || TextUtil.isEmpty(changed.getUid())) {
            return;
        }
        Gson gson = GsonHolder2.getInstance().getGson();
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            if (TextUtil.isEmpty(entry.getValue())) {
                continue;
            }
            BookCommentResponse response = gson.fromJson(entry.getValue(), BookCommentResponse.class);
            if (response != null && updateComments(response, changed)) {
                entry.setValue(gson.toJson(response));
            }
        }
    }

    public static void updateFollowState(Map<String, String> cache, BookCommentDetailEntity changed) {
        follow(cache, changed);
    }

    public static void updateFollowStatus(Map<String, String> cache, BookCommentDetailEntity changed) {
        follow(cache, changed);
    }

    /**
     * Sets the changed user's follow state on their comments of the list; true when one changed.
     */
    private static boolean updateComments(@NonNull BookCommentResponse response, @NonNull BookCommentDetailEntity changed) {
        if (response.getComment_list() == null) {
            return false;
        }
        boolean updated = false;
        for (BookCommentDetailEntity comment : response.getComment_list()) {
            if (comment != null && changed.getUid().equals(comment.getUid())) {
                comment.setFollow_status(changed.getFollow_status());
                updated = true;
            }
        }
        return updated;
    }
}
