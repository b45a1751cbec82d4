/*
 * Renders the chapter-end author-note card: avatar, name, author tag, note text clipped to a few
 * lines with a more label, reply and like counts, and a follow button. setData copies an
 * AuthorSaidEntity into the views. onClick sends clicks to the user home page, the detail page,
 * login prompts, or like and follow requests on a ChapterEndViewModel that every card in the host
 * activity shares. Results come back through four LiveData observers registered in initViewModel,
 * re-registered on attach and removed on detach. Once a value is handled, the handlers write null
 * or an empty string back so a later observe does not replay it. applyTheme recolors the card from
 * a reader color service whenever the global theme mode changes.
 */
package com.torlebex.qmbook.author_word;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.author_word.entity.AuthorSaidEntity;
import com.torlebex.qmbook.author_word.viewmodel.ChapterEndViewModel;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Observer;

import unnamed.AppRouter;
import unnamed.FollowTipDialog;
import unnamed.AdObservable;
import unnamed.ReaderBookShelfService;
import unnamed.UriRouter;
import unnamed.CommentUtil;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import unnamed.UserCacheManager;
import unnamed.GsonProvider2;
import unnamed.LoginDialogHelper;
import unnamed.AppContextHolder;
import unnamed.UserInfoManager;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;

@NBSInstrumented
public class AuthorSaidView extends FrameLayout implements View.OnClickListener, Observer, LifecycleObserver {
    public ImageView authorIcon;
    public TextView contentView;
    public TextView moreView;
    public TextView titleView;
    public TextView replyCountView;
    public ImageView likeIcon;
    public TextView likeCountView;
    public View background;
    public ImageView followStatusIcon;
    public TextView followTextView;
    public AvatarView avatarView;
    public TextView userName;
    public LinearLayout followButton;
    /**
     * Source of reader text colors; fetched in init and fetched again by applyTheme if it is still
     * null.
     */
    public ReaderBookShelfService readerThemeConfig;
    /**
     * Last theme mode applied; setData and update compare it with the global mode so applyTheme
     * runs only when the mode changes.
     */
    public int themeMode;
    /**
     * Card tint chosen by applyTheme's switch on themeMode, applied as an SRC_ATOP color filter
     * over the rounded background.
     */
    public int backgroundColor;
    /**
     * Drawable resource for the more label's background, chosen in the same switch as
     * backgroundColor.
     */
    public int moreBackgroundRes;
    /**
     * Entity currently bound; set by setData and updateEntity. onClick returns early while it is
     * null, and followResultObserver compares against it by reference.
     */
    public AuthorSaidEntity entity;
    // 文字颜色
    public int primaryTextColor;
    //昵称颜色
    public int nameColor;
    //点赞颜色
    public int likeTextColor;

    /**
     * Obtained through ViewModelProvider on the host activity, so all cards in that activity get
     * the same instance and receive each other's results.
     */
    public ChapterEndViewModel viewModel;
    /**
     * The observers are kept as fields so onDetachedFromWindow removes exactly the instances that
     * were registered.
     */
    public androidx.lifecycle.Observer<AuthorSaidEntity> likeResultObserver;
    private androidx.lifecycle.Observer<AuthorSaidEntity> followResultObserver;
    private androidx.lifecycle.Observer<String> toastObserver;
    private androidx.lifecycle.Observer<ErrorPopupInfo> popupObserver;
    /**
     * Host activity, taken from the constructor context when it is an Activity; it is the
     * LifecycleOwner for all observers and supplies the dialog helper.
     */
    public BaseProjectActivity activity;


    public AuthorSaidView(@NonNull Context context) {
        this(context, null);
    }

    public AuthorSaidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Both shorter constructors end here. init inflates the layout and wires the listeners, so
     * every view field is set as soon as construction returns.
     */
    public AuthorSaidView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 绑定所有点击事件
     */
    public void bindClickListeners(View view) {
        // 用户相关点击
        avatarView.setOnClickListener(this);
        userName.setOnClickListener(this);
        followButton.setOnClickListener(this);
        authorIcon.setOnClickListener(this);

        // 内容相关点击
        contentView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // 评论相关点击
        replyCountView.setOnClickListener(this);
        // The like row's container is not stored in a field; onClick recognises it by its id.
        view.findViewById(R.id.comment_like_layout).setOnClickListener(this);
    }

    /**
     * 解析JSON字符串为实体对象
     */
    public AuthorSaidEntity parseEntity(String cardInfo) {
        // Blank input and any Gson exception both return a new empty entity instead of throwing;
        // the exception is only logged.
        if (TextUtil.isEmpty(cardInfo)) {
            return new AuthorSaidEntity();
        }

        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            return gson.fromJson(cardInfo, AuthorSaidEntity.class);
        } catch (Exception e) {
            LogCat.e(e);
            return new AuthorSaidEntity();
        }
    }

    /**
     * Follow toggle. An author not yet followed is followed at once behind a loading overlay. A
     * followed author first gets a FollowTipDialog with show type 1, and only its unfollow
     * callback sends the unfollow request. The result arrives through followResultObserver.
     * Nothing happens when the entity or the activity is null.
     */
    public void onFollowClick(AuthorSaidEntity entity) {
        if (entity != null && activity != null) {
            // Statuses "0" and "1" log the same click event and "2" logs the mutual-follow event;
            // the branch below is chosen by isFollowed, not by this string.
            if ("0".equals(entity.getFollow_status())) {
                EventTracker5.trackEvent("reader_authorsay_follow_click");
            } else if ("1".equals(entity.getFollow_status())) {
                EventTracker5.trackEvent("reader_authorsay_follow_click");
            } else if ("2".equals(entity.getFollow_status())) {
                EventTracker5.trackEvent("reader_authorsay_followeachother_click");
            }
            if (!entity.isFollowed()) {
                LoadingViewManager.addLoadingView(activity);
                viewModel.followAuthor(entity, entity.getUid(), true);
            } else {
                KMDialogHelper kmDialogHelper = activity.getDialogHelper();
                // If the dialog helper or the dialog cannot be obtained, no dialog appears and no
                // request is sent.
                if (kmDialogHelper != null) {
                    kmDialogHelper.addDialog(FollowTipDialog.class);
                    FollowTipDialog followTipDialog = kmDialogHelper.getDialog(FollowTipDialog.class);
                    if (followTipDialog != null) {
                        followTipDialog.setShowType(1);
                        followTipDialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
                            @Override
                            public void onLoginClick() {

                            }

                            @Override
                            public void onFollowSuccess() {

                            }

                            @Override
                            public void onUnFollowClick() {
                                LoadingViewManager.addLoadingView(activity);
                                viewModel.followAuthor(entity, entity.getUid(), false);
                            }
                        });
                        kmDialogHelper.showDialog(FollowTipDialog.class);
                    }
                }
            }
        }
    }

    /**
     * Null when no entity is bound; onLikeClick passes this value as the chapter id of the like
     * request.
     */
    public String getChapterId() {
        if (entity != null) {
            return entity.getChapterId();
        }
        return null;
    }

    /**
     * Turns a count string into a non-negative int. Blank, non-numeric or null input throws inside
     * the try (trim on null throws too) and leaves count at 0. Negative values are clamped: " 12 "
     * gives 12, "-3" gives 0, "abc" gives 0.
     */
    public int parseCount(String strCount) {

        int count = 0;
        try {
            count = Integer.valueOf(strCount.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count <= 0) {
            return 0;
        } else {
            return count;
        }
    }

    /**
     * Order matters. activity must be assigned before initViewModel, which uses it as
     * ViewModelStoreOwner and LifecycleOwner. All views must be found before bindClickListeners
     * and applyTheme, which dereference them.
     */
    public final void init(Context context) {
        if (context instanceof Activity) {
            activity = (BaseProjectActivity) context;
        }
        readerThemeConfig = UriRouter.getReaderBookShelfService();
        initViewModel();
        // The theme mode is recorded at creation so later setData and update calls can detect a
        // change.
        themeMode = AdObservable.getInstance().getThemeMode();
        // With attachToRoot true the returned view is this FrameLayout, so the findViewById calls
        // below search its inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reader_end_author_said, this, true);
        background = view.findViewById(R.id.background);

        avatarView = view.findViewById(R.id.image_user_avatar);
        userName = view.findViewById(R.id.user_name);
        followButton = view.findViewById(R.id.follow_button);
        contentView = view.findViewById(R.id.comment);
        moreView = view.findViewById(R.id.more);
        authorIcon = view.findViewById(R.id.author_icon);
        replyCountView = view.findViewById(R.id.tv_comment_reply_count);
        likeCountView = view.findViewById(R.id.tv_comment_like);
        likeIcon = view.findViewById(R.id.image_comment_like);
        titleView = view.findViewById(R.id.title);
        followStatusIcon = view.findViewById(R.id.iv_follow_status);
        followTextView = view.findViewById(R.id.tv_follow_content);

        // A rounded drawable with a fixed base color; applyTheme tints it with an SRC_ATOP filter,
        // which keeps the rounded shape and replaces only the color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#F0DBAE"));
        gradientDrawable.setCornerRadius(KMScreenUtil.getDimensPx(context, R.dimen.dp_8));
        background.setBackground(gradientDrawable);
        bindClickListeners(view);
        applyTheme();
        // The card itself is clickable; onClick's last branch matches this view's id and opens the
        // detail page.
        setOnClickListener(this);
    }

    /**
     * Registers the four LiveData observers with the activity as owner. They stay registered for
     * the activity's lifecycle until onDetachedFromWindow removes them.
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(activity).get(ChapterEndViewModel.class);
        likeResultObserver = new androidx.lifecycle.Observer<AuthorSaidEntity>() {
            @Override
            public void onChanged(AuthorSaidEntity authorSaidEntity) {
                if (authorSaidEntity == null) {
                    return;
                }
                // Any result, success or failure, ends the loading overlay if one is showing.
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                // Clears the in-flight flag that onLikeClick set, before the success check, so it
                // is reset on both outcomes.
                authorSaidEntity.setProcessingLikes(false);
                if (authorSaidEntity.isSuccess()) {
                    // On success the count moves in the direction of the entity's isLike flag: up
                    // by one through increaseCount when liked, down through decreaseCount
                    // otherwise.
                    if (authorSaidEntity.isLike()) {
                        authorSaidEntity.setLike_count(CommentUtil.increaseCount(authorSaidEntity.getLike_count()));
                    } else {
                        authorSaidEntity.setLike_count(CommentUtil.decreaseCount(authorSaidEntity.getLike_count()));
                    }
                    //重置数据
                    viewModel.getLikeResult().setValue(null);
                    // Posts the updated entity on CommentServiceEvent so other listeners can
                    // refresh; this observer does not redraw the like views itself.
                    CommentServiceEvent.post(135175, authorSaidEntity);
                } else {
                    SetToast.setToastStrShort(activity, authorSaidEntity.getErrorTitle());
                    // Reset as well, so a card observing again on attach does not repeat the toast.
                    viewModel.getLikeResult().setValue(null);
                }

            }
        };
        viewModel.getLikeResult().observe(activity, likeResultObserver);

        followResultObserver = new androidx.lifecycle.Observer<AuthorSaidEntity>() {
            @Override
            public void onChanged(AuthorSaidEntity authorSaidEntity) {
                // Reference comparison with the bound entity: results for entities shown by other
                // cards that share this ViewModel are ignored here.
                if (authorSaidEntity == null || authorSaidEntity != entity) {
                    return;
                }
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                // The toast or dialog comes first; then the button is redrawn from the
                // follow_status that the result entity carries.
                showFollowSuccessDialog(authorSaidEntity);
                updateFollowStatus(authorSaidEntity.getFollow_status());
                viewModel.getFollowResult().setValue(null);
            }
        };
        viewModel.getFollowResult().observe(activity, followResultObserver);

        toastObserver = new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The empty string is the reset value written at the end of this handler, so it is
                // skipped.
                if (TextUtil.isEmpty(s)) {
                    return;
                }
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (TextUtil.isNotEmpty(s)) {
                    SetToast.setToastStrShort(activity, s);
                }
                // Resetting to "" stops the same message from being shown again when an observer
                // re-registers.
                viewModel.getKMToastLiveData().setValue("");
            }
        };
        viewModel.getKMToastLiveData().observe(activity, toastObserver);

        // An ErrorPopupInfo opens a FollowTipDialog with show type 3. Its login callback runs the
        // login flow and, once login succeeds, calls onFollowClick again with the bound entity.
        popupObserver = new androidx.lifecycle.Observer<ErrorPopupInfo>() {
            @Override
            public void onChanged(ErrorPopupInfo errorPopupInfo) {
                if (errorPopupInfo == null) {
                    return;
                }

                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                KMDialogHelper mDialogHelper = activity.getDialogHelper();
                if (mDialogHelper != null) {
                    mDialogHelper.addDialog(FollowTipDialog.class);
                    FollowTipDialog followTipDialog = mDialogHelper.getDialog(FollowTipDialog.class);
                    if (followTipDialog != null) {
                        followTipDialog.updatePopupInfo(errorPopupInfo);
                        followTipDialog.setShowType(3);
                        followTipDialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
                            @Override
                            public void onLoginClick() {
                                // The filter passes only true, so a cancelled login does nothing;
                                // the error consumer below ignores any error.
                                LoginDialogHelper.startLogin(activity, activity.getString(R.string.login_tip_title_follow), 80, false)
                                        .filter(new Predicate<Boolean>() {
                                            @Override
                                            public boolean test(Boolean b) throws Exception {
                                                return b;
                                            }
                                        })
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                LoadingViewManager.addLoadingView(activity);
                                                onFollowClick(entity);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                            }
                                        });
                            }

                            @Override
                            public void onFollowSuccess() {

                            }

                            @Override
                            public void onUnFollowClick() {

                            }
                        });
                        followTipDialog.showDialog();
                    }
                    // The popup value is cleared only inside this branch, that is, when the
                    // activity returned a dialog helper.
                    viewModel.getKMBasePopupLiveData().setValue(null);
                }
            }
        };
        viewModel.getKMBasePopupLiveData().observe(activity, popupObserver);
    }

    /**
     * 点赞评论
     */
    public void onLikeClick(AuthorSaidEntity entity, ImageView likeIcon, boolean isLikeBeforeLogin) {
        // Marks the entity as in flight and sends the like toggle with its comment and book ids,
        // an empty string, and the chapter id of the card's bound entity. likeResultObserver
        // clears the flag when the result arrives.
        if (entity == null) {
            return;
        }
        entity.setProcessingLikes(true);
        viewModel.likeComment(entity, entity.getComment_id(), entity.getBook_id(), "", getChapterId());
    }

    /**
     * Chains the login prompt with the bind-phone prompt. A declined login short-circuits to
     * false; otherwise the bind-phone dialog's result decides. The final filter drops false, so a
     * subscriber's success consumer runs only when both steps pass.
     */
    public Observable<Boolean> checkLogin(String title) {
        return LoginDialogHelper.startLogin(getContext(), title, 80, false)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            return Observable.just(false);
                        }
                        return UriRouter.getUserService().tipBindPhoneDialog(getContext());
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean b) throws Exception {
                        return b;
                    }
                });
    }

    /**
     * 设置数据
     */
    public void setData(AuthorSaidEntity entity) {
        // The entity is stored before the guards, so onClick and getChapterId see it even when the
        // views are missing; binding null clears it.
        this.entity = entity;

        if (contentView == null) {
            return;
        }

        if (entity == null) {
            return;
        }
        if (activity != null) {
            // Portrait shows up to 4 lines of content and any other requested orientation 2; the
            // requested orientation is read, not the current one.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                contentView.setMaxLines(4);
            } else {
                contentView.setMaxLines(2);
            }
        }
        boolean isAuthorSelf = entity.isYourSelf();
        avatarView.setPlaceholderImage(R.drawable.user_icon_portraits_default);
        // For the signed-in user's own note, the avatar URL and the review flag come from local
        // user info instead of the entity.
        if (isAuthorSelf) {
            avatarView.setImageURI(UserInfoManager.getInstance().getAvatarUrl(getContext()), avatarView.getWidth(), avatarView.getHeight());
            avatarView.setReviewStatus(UserInfoManager.getInstance().isNicknameAvatarFlag());
        } else {
            avatarView.setImageURI(entity.getAvatar(), avatarView.getWidth(), avatarView.getHeight());
        }
        userName.setText(entity.getNickname());

        ViewGroup.LayoutParams layoutParams = authorIcon.getLayoutParams();
        // Two tag styles with their own sizes: the QM author tag is 37x16 dp, the other tag 23x14
        // dp.
        if (entity.isQMAuthor()) {
            authorIcon.setImageResource(R.drawable.comment_tag_author);
            layoutParams.width = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_37);
            layoutParams.height = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_16);
            authorIcon.setLayoutParams(layoutParams);
        } else {
            authorIcon.setImageResource(R.drawable.homepage_tag_outside_author);
            layoutParams.width = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_23);
            layoutParams.height = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_14);
            authorIcon.setLayoutParams(layoutParams);
        }

        setContent(contentView, entity);

        // Posted so it runs after the TextView has laid out the new text, when getLayout and
        // getLineCount are valid. If the last shown line was cut with an ellipsis, the more label
        // appears; otherwise it becomes INVISIBLE and keeps its space. Example: max 4 lines, text
        // needing 6, line index 3 reports ellipsis, more is shown.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = contentView.getLayout();
                int lines = contentView.getLineCount();
                if (lines > 0) {
                    int ellipsisCount = layout.getEllipsisCount(lines - 1);
                    moreView.setVisibility(ellipsisCount > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        // 更新回复数
        updateReplyCount(entity.getReply_count());

        // An empty follow status hides the follow button with GONE, so it takes no space.
        if (TextUtil.isNotEmpty(entity.getFollow_status())) {
            followButton.setVisibility(VISIBLE);
            updateFollowStatus(entity.getFollow_status());
        } else {
            followButton.setVisibility(GONE);
        }

        // 更新点赞状态
        updateLikeView(entity, likeIcon, likeCountView);

        // 记录曝光埋点
        EventTracker5.trackEvent("reader_authorsay_#_show");
        // Re-applies the theme if the global mode changed since the last apply, for instance while
        // the card was detached and not observing.
        if (themeMode != AdObservable.getInstance().getThemeMode()) {
            themeMode = AdObservable.getInstance().getThemeMode();
            applyTheme();
        }
    }

    /**
     * An unfollow result shows only a toast. A follow result shows the success dialog (show type
     * 2) while the stored count is below 3 and then raises the count; after that only a toast.
     * Example: stored 2 shows the dialog and stores 3; the next follow sees 3 >= 3 and toasts. The
     * count rises only when the dialog was obtained.
     */
    public final void showFollowSuccessDialog(AuthorSaidEntity entity) {
        if (!entity.isFollowed()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "取消关注成功");
            return;
        }
        int showCount = UserCacheManager.getUserMmkvSettings().getInt("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT", 0);
        if (showCount >= 3) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "关注成功");
            return;
        }
        KMDialogHelper mDialogHelper = activity.getDialogHelper();
        if (mDialogHelper != null) {
            mDialogHelper.addDialog(FollowTipDialog.class);
            FollowTipDialog followTipDialog = mDialogHelper.getDialog(FollowTipDialog.class);
            if (followTipDialog != null) {
                followTipDialog.setShowType(2);
                mDialogHelper.showDialog(FollowTipDialog.class);
                UserCacheManager.getUserMmkvSettings().putInt("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT", showCount + 1);
            }
        }
    }

    /**
     * 刷新关注的ui
     */
    public void refreshFollowView() {
        // Redraws the follow button from the bound entity and forces a relayout; applyTheme calls
        // it last so the button colors follow the new primaryTextColor.
        if (followButton == null || followStatusIcon == null) {
            return;
        }

        // 更新关注状态
        if (entity != null) {
            if (TextUtil.isNotEmpty(entity.getFollow_status())) {
                followButton.setVisibility(VISIBLE);
                updateFollowStatus(entity.getFollow_status());
            } else {
                followButton.setVisibility(GONE);
            }
        }

        requestLayout();
    }

    /**
     * 更新关注状态
     *
     * @param status 关注状态
     */
    public void updateFollowStatus(String status) {
        // Status text color is primaryTextColor at 30% alpha: (int)(0.3*255) = 76 = 0x4C, so
        // primary 0xFF333333 gives 0x4C333333.
        int colorWhite = withAlpha(0.3f, primaryTextColor);
        if (followTextView == null || followButton == null) {
            return;
        }
        // "0" gets the accent style with the add icon; "1" and "2" get a grey pill whose fill is
        // primaryTextColor at 5% alpha ((int)(0.05*255) = 12). Any other value matches no case and
        // leaves the button as it was.
        switch (status) {
            case "0":
                // 未关注
                followButton.setAlpha(1.0f);
                followTextView.setText(getResources().getString(R.string.comment_follow));
                followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_green_3ad7b7));
                followStatusIcon.setImageResource(R.drawable.bookfriend_ico_add);
                followTextView.setTypeface(Typeface.DEFAULT_BOLD);
                followStatusIcon.setVisibility(VISIBLE);
                followButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_bg_ffb028_14dp));
                break;
            case "1":
                // 已关注
                followTextView.setText("已关注");
                followTextView.setTextColor(colorWhite);
                followTextView.setTypeface(Typeface.DEFAULT);
                followStatusIcon.setVisibility(GONE);
                GradientDrawable grayBg = new GradientDrawable();
                grayBg.setColor(withAlpha(0.05f, primaryTextColor));
                grayBg.setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10));
                followButton.setBackground(grayBg);
                break;
            case "2":
                // 已互相关注
                followTextView.setText("互相关注");
                followTextView.setTextColor(colorWhite);
                followTextView.setTypeface(Typeface.DEFAULT);
                followStatusIcon.setVisibility(GONE);
                GradientDrawable greyBg2 = new GradientDrawable();
                greyBg2.setColor(withAlpha(0.05f, primaryTextColor));
                greyBg2.setCornerRadius(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10));
                followButton.setBackground(greyBg2);
                break;

        }
    }

    @Override
    public void onAttachedToWindow() {
        // Restores the theme observer and the LiveData observers removed on detach. LiveData
        // returns silently when the same observer is registered again with the same owner, so the
        // first attach after initViewModel does not throw. A re-registered observer receives the
        // current value, which is why the handlers reset it.
        super.onAttachedToWindow();
        AdObservable.getInstance().addObserver(this);
        viewModel.getLikeResult().observe(activity, likeResultObserver);
        viewModel.getFollowResult().observe(activity, followResultObserver);
        viewModel.getKMToastLiveData().observe(activity, toastObserver);
        viewModel.getKMBasePopupLiveData().observe(activity, popupObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the observers stops a detached card from handling results or showing dialogs.
        super.onDetachedFromWindow();
        AdObservable.getInstance().deleteObserver(this);
        viewModel.getLikeResult().removeObserver(likeResultObserver);
        viewModel.getFollowResult().removeObserver(followResultObserver);
        viewModel.getKMToastLiveData().removeObserver(toastObserver);
        viewModel.getKMBasePopupLiveData().removeObserver(popupObserver);

    }

    @Override
    public void update(java.util.Observable observable, Object o) {
        // AdObservable passes the new theme mode as the argument, which is unboxed to int here;
        // applyTheme runs only if it differs from the stored mode.
        int currentThemeMode = (int) o;

        if (themeMode != currentThemeMode) {
            themeMode = currentThemeMode;
            applyTheme();
        }
    }

    /**
     * Replaces the bound entity and redraws only the like row; the other views keep what setData
     * last put in them.
     */
    public void updateEntity(AuthorSaidEntity entity) {
        this.entity = entity;
        if (entity != null) {
            updateLikeView(entity, likeIcon, likeCountView);
        }
    }

    /**
     * 更新回复数
     */
    public void updateReplyCount(String replyCount) {
        // 0 shows the reply label, which onClick also checks; 1 to 99 show the number; 100 or more
        // show "99+". Example: "250" gives "99+", "" gives the label.
        if (replyCountView == null) {
            return;
        }
        int count = parseCount(replyCount);
        replyCountView.setVisibility(VISIBLE);
        if (count == 0) {
            replyCountView.setText("回复");
        } else {
            if (count < 100) {
                replyCountView.setText(count + "");
            } else {
                replyCountView.setText("99+");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (entity == null) {
            return;
        }

        // Avatar, name and author tag all open the author's home page, with fast repeat clicks
        // ignored; only the avatar logs its own event. The page opens only when the uid is not
        // empty.
        if (v.getId() == R.id.image_user_avatar || v.getId() == R.id.user_name || v.getId() == R.id.author_icon) {
            if (ClickThrottle.isFastClick()) {
                return;
            }
            if (v.getId() == R.id.image_user_avatar) {
                EventTracker5.trackEvent("reader_authorsay_head_click");
            } else {
                EventTracker5.trackEvent("reader_authorsay_author_click");
            }
            // 用户信息点击
            if (!TextUtil.isEmpty(entity.getUid())) {
                AppRouter.openUserHomeChecked(getContext(), entity.getUid(), entity.getBook_id());
            }
        } else if (v.getId() == R.id.comment || v.getId() == R.id.more) {
            if (ClickThrottle.isFastClick()) {
                return;
            }
            EventTracker5.trackEvent("reader_authorsay_content_click");
            // 内容点击
            AppRouter.openAuthorWordsDetail(getContext(),
                    entity.getBook_id(), entity.getComment_id(), entity.getChapter_id(), false);
        } else if (v.getId() == R.id.tv_comment_reply_count) {
            // 回复点击
            if (ClickThrottle.isFastClick()) {
                return;
            }
            EventTracker5.trackEvent("reader_authorsay_reply_click");
            // The label text acts as state: when it shows the zero-count label, the detail page
            // opens with the last flag true. Non-normal users must first pass checkLogin, that is,
            // log in and bind a phone.
            boolean replyOpen = replyCountView.getText() != null
                    && "回复".equals(replyCountView.getText().toString());
            if (replyOpen) {
                if (UserInfoManager.getInstance().isNormalUser()) {
                    AppRouter.openAuthorWordsDetail(getContext(),
                            entity.getBook_id(), entity.getComment_id(), entity.getChapter_id(), replyOpen);
                } else {
                    checkLogin(getContext().getResources().getString(R.string.login_tip_title_comment))
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    AppRouter.openAuthorWordsDetail(getContext(),
                                            entity.getBook_id(), entity.getComment_id(), entity.getChapter_id(), true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                }
            } else {
                AppRouter.openAuthorWordsDetail(getContext(),
                        entity.getBook_id(), entity.getComment_id(), entity.getChapter_id(), false);
            }
        } else if (v.getId() == R.id.follow_button) {
            // Users with no user id go through checkLogin first; onFollowClick runs only if both
            // login and phone binding succeed.
            if (ClickThrottle.isFastClick()) {
                return;
            }
            // 关注点击
            if (UserInfoManager.getInstance().hasUserId()) {
                onFollowClick(entity);
            } else {
                checkLogin(getContext().getResources().getString(R.string.login_tip_title_comment))
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                onFollowClick(entity);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        } else if (v.getId() == R.id.comment_like_layout) {
            // Unlike the other branches there is no fast-click check here; repeated taps each send
            // a like request.
            EventTracker5.trackEvent("reader_authorsay_like_click");
            // 点赞点击
            if (UserInfoManager.getInstance().hasUserId()) {
                onLikeClick(entity, likeIcon, false);
            } else {
                checkLogin(getContext().getResources().getString(R.string.login_tip_title_zan))
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                onLikeClick(entity, likeIcon, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        } else if (v.getId() == this.getId()) {
            // Fallback for a tap on the card itself, outside the child views handled above.
            AppRouter.openAuthorWordsDetail(getContext(),
                    entity.getBook_id(), entity.getComment_id(), entity.getChapter_id(), false);
        }
    }

    /**
     * Replaces the alpha byte of color. alpha 0.4 gives (int)102 = 0x66, so 0x66000000 plus the
     * RGB bits. Out-of-range values are clamped, so alpha 1.2 gives 255. The addition works like a
     * bitwise OR because the low 24 bits of a are zero.
     */
    public static int withAlpha(float alpha, int color) {
        int alphaInt = (int) (alpha * 255);
        int a = Math.min(255, Math.max(0, alphaInt)) << 24;
        int rgb = 0x00ffffff & color;
        return a + rgb;
    }

    /**
     * 设置章末评论内容
     */
    public void setContent(@NonNull TextView tv, @NonNull AuthorSaidEntity entity) {
        // Empty content sets the TextView's height to 0 and sets no new text; otherwise the
        // content is set as text.
        if (tv.getContext() == null) {
            return;
        }

        SpannableStringBuilder finalContent = new SpannableStringBuilder();
        finalContent.append(entity.getContent());

        if (TextUtils.isEmpty(finalContent)) {
            tv.setHeight(0);
        } else {
            tv.setText(finalContent);
        }
    }

    /**
     * 更新点赞ui
     */
    public void updateLikeView(AuthorSaidEntity entity, ImageView likeIcon, TextView likeCountView) {
        // Liked: filled icon, accent-colored count, no tint, full opacity. Not liked: outline icon
        // tinted with the reply label's current text color at 40% opacity and the count in
        // likeTextColor. The tint matches the theme only after applyTheme has colored
        // replyCountView.
        if (likeIcon == null || likeCountView == null) {
            return;
        }
        likeCountView.setText(CommentUtil.formatCount(entity.getLike_count()));
        if (entity.isLike()) {
            likeIcon.setImageResource(R.drawable.comment_icon_already_likes);
            likeCountView.setTextColor(ContextCompat.getColor(likeIcon.getContext(), R.color.panda_green_3ad7b7));
            likeIcon.clearColorFilter();
            likeIcon.setAlpha(1.0f);
        } else {
            likeIcon.setImageResource(R.drawable.comment_icon_no_likes);
            likeIcon.setColorFilter(replyCountView.getCurrentTextColor());
            likeIcon.setAlpha(0.4f);
            likeCountView.setTextColor(likeTextColor);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (getParent() != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                    layout(getLeft(), getTop(), getRight(), getBottom());
                }
            });
        }
    }

    /**
     * 应用主题样式
     */
    public void applyTheme() {
        // A null titleView means the views have not been found yet; init calls this only after
        // finding them.
        if (titleView == null) {
            return;
        }
        if (readerThemeConfig == null) {
            readerThemeConfig = UriRouter.getReaderBookShelfService();
        }
        // The three base colors come from the reader color service; if any of them is -1, the
        // method returns before changing anything and the previous colors stay.
        primaryTextColor = readerThemeConfig.parseColor(true, 0);
        nameColor = readerThemeConfig.parseColor(false, 173);
        likeTextColor = readerThemeConfig.parseColor(false, 102);
        if (primaryTextColor == -1 || nameColor == -1 || likeTextColor == -1) {
            return;
        }
        // Each theme mode code picks a card color and a more-label background; unknown codes use
        // the same pair as mode 0.
        switch (themeMode) {
            case 0:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_default);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_parchment;
                break;
            case 1:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_eye);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_green;
                break;
            case 2:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_fresh);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_white;
                break;
            case -1:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_desert);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_desert;
                break;
            case 8:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_star);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_star;
                break;
            case 5:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_brown);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_brown;
                break;
            case 6:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_dark);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_blue;
                break;
            case 4:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_yellow);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_yellow;
                break;
            case 7:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_pink);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_pink;
                break;
            case 9:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_snow);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_snow;
                break;
            case 3:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_night);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_night;
                break;
            default:
                backgroundColor = ContextCompat.getColor(getContext(), R.color.author_said_bg_default);
                moreBackgroundRes = R.drawable.reader_chapter_say_morebg_parchment;
                break;
        }
        titleView.setTextColor(primaryTextColor);
        contentView.setTextColor(primaryTextColor);
        userName.setTextColor(nameColor);

        PorterDuffColorFilter bgFilter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same drawable; SRC_ATOP keeps the drawable's alpha and shape.
        Drawable bgDrawable = background.getBackground().mutate();
        bgDrawable.setColorFilter(bgFilter);

        moreView.setBackgroundResource(moreBackgroundRes);

        replyCountView.setTextColor(primaryTextColor);
        likeCountView.setTextColor(likeTextColor);
        PorterDuffColorFilter textFilter = new PorterDuffColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
        // Tints the reply label's compound icons with primaryTextColor so they match its text.
        Drawable[] drawables = replyCountView.getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(textFilter);
            }
        }
        // The whole reply label, text and icons, is drawn at 40% opacity.
        replyCountView.setAlpha(0.4f);

        // The like row is redrawn because its unliked tint and count color come from the new theme
        // colors.
        if (this.entity != null) {
            updateLikeView(entity, likeIcon, likeCountView);
        }
        refreshFollowView();
    }
}
