/*
 * Shows one feedback thread, chosen by the "id" intent extra: the user's message and pictures, an
 * optional smart answer that can be marked solved or not, and a staff reply or a reminder text.
 * initData reads the id, createSuccessView inflates and binds the views, and inject creates the
 * view model and registers three LiveData observers. onLoadData asks the view model for the
 * thread, and the info observer decides which sections become visible. The smart buttons send a
 * status through submitFeedbackStatus, and the submit-result observer updates the smart section.
 * findView must run before initView, and inject must have set viewModel before onLoadData or the
 * button handlers run.
 */
package com.torlebex.qmuser.feedback.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.itemdecoration.GridSpacingItemDecoration;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.model.entity.ImageInfoEntity;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;
import com.torlebex.qmuser.feedback.ui.adapter.FeedbackImageListAdapter;
import com.torlebex.qmuser.feedback.viewmodel.FeedbackInfoViewModel;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AdManager2;
import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.LoginRequest;

@NBSInstrumented
public class FeedbackInfoActivity extends BaseUserActivity {
    /**
     * is_solve values: the info observer compares them with the resolved reply's status, and the
     * buttons send them. The cancel button sends STATUS_PENDING, so "0" in a submit result means
     * the user marked the answer as not solved.
     */
    public static final String STATUS_PENDING = "0";
    public static final String STATUS_SOLVED = "1";
    public static final String STATUS_UNSOLVED = "2";
    /**
     * Upper bound on reply pictures; showReply trims longer lists in place to their first nine
     * entries.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    
    public NBSTraceUnit traceUnit;
    
    public FeedbackInfoViewModel viewModel;
    
    /**
     * Read from the "id" extra in initData and replaced in onNewIntent; it is used for loading,
     * submitting and the go-to-feedback link.
     */
    public String feedbackId;
    /**
     * Cached pixel spacing for both image grids; 0 means getSpacing has not computed it yet.
     */
    public int spacing;
    
    public LinearLayout goLayout;
    public TextView userNameView;
    public TextView userTimeView;
    public KMImageView userAvatarView;
    public TextView userContentView;
    public RecyclerView userImagesRv;
    public TextView remindView;
    public LinearLayout replyLayout;
    public KMImageView replyAvatarView;
    public TextView replyNameView;
    public TextView replyTimeView;
    public TextView replyContentView;
    public RecyclerView replyImagesRv;
    public LinearLayout smartLayout;
    public TextView smartHeadTimeView;
    public TextView smartMainTextView;
    public TextView smartOkView;
    public TextView smartCancelView;
    public TextView smartOkTextView;
    public LinearLayout smartButtonsView;
    public TextView smartCheckTextView;
    
    /**
     * Created in the setup methods and refilled with replaceData when a response arrives.
     */
    public FeedbackImageListAdapter userImageAdapter;
    public FeedbackImageListAdapter replyImageAdapter;
    
    @Override
    public String getTitleBarName() {
        return getString(R.string.feedback_info_title);
    }
    
    @Override
    public boolean needInject() {
        return true;
    }
    
    @Override
    public boolean isSlidingPaneBackEnable() {
        // Sliding back is enabled only when AdManager2 reports containMainActivity.
        return AdManager2.getInstance().containMainActivity();
    }
    
    @Override
    public void setExitSwichLayout() {
        // When AdManager2 reports no main activity and fewer than two activities are tracked by
        // AppManager, the home activity is started with argument 1 before this one finishes.
        if (!AdManager2.getInstance().containMainActivity()
                && AppManager.getInstance().getActivityCount() < 2) {
            LoginNavigator.startHomeActivity(this, 1);
        }
        finish();
    }
    
    @Override
    public View createSuccessView() {
        // Inflated with no parent; findView fills the view fields first, because initView uses
        // them.
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_activity_info, null);
        findView(view);
        initView();
        return view;
    }
    
    @Override
    public void initData() {
        super.initData();
        if (getIntent() != null) {
            // With no "id" extra, feedbackId stays null and is passed as it is to the load and
            // submit calls.
            feedbackId = getIntent().getStringExtra("id");
        }
    }
    
    public final void findView(View view) {
        goLayout = view.findViewById(R.id.feedback_go_ll);
        userNameView = view.findViewById(R.id.feedback_chat_right_name_tv);
        userTimeView = view.findViewById(R.id.feedback_chat_right_time_tv);
        userAvatarView = view.findViewById(R.id.feedback_chat_right_avatar_tv);
        userContentView = view.findViewById(R.id.feedback_chat_right_tv);
        remindView = view.findViewById(R.id.feedback_remind_tv);
        replyAvatarView = view.findViewById(R.id.feedback_chat_left_avatar_tv);
        replyNameView = view.findViewById(R.id.feedback_chat_left_name_tv);
        replyTimeView = view.findViewById(R.id.feedback_chat_left_time_tv);
        replyContentView = view.findViewById(R.id.feedback_chat_left_tv);
        replyLayout = view.findViewById(R.id.feedback_chat_left_layout);
        userImagesRv = view.findViewById(R.id.feedback_chat_right_imgs_rv);
        replyImagesRv = view.findViewById(R.id.feedback_chat_left_imgs_rv);
        smartLayout = view.findViewById(R.id.feedback_smart_layout);
        smartHeadTimeView = view.findViewById(R.id.feedback_smart_head_time);
        smartMainTextView = view.findViewById(R.id.feedback_smart_main_text);
        smartOkView = view.findViewById(R.id.feedback_smart_main_ok);
        smartCancelView = view.findViewById(R.id.feedback_smart_main_cancel);
        smartOkTextView = view.findViewById(R.id.feedback_smart_ok_text);
        smartButtonsView = view.findViewById(R.id.feedback_smart_main_button_view);
        smartCheckTextView = view.findViewById(R.id.feedback_smart_check_text);
        
        // The listener reads feedbackId at tap time, so an id replaced by onNewIntent is the one
        // passed, together with two empty strings.
        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                LoginNavigator.startFeedbackActivity(FeedbackInfoActivity.this, feedbackId, "", "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    
    public final void initView() {
        setupReplyImageList();
        setupUserImageList();
        
        // Both sections start hidden, and only the info observer makes them visible.
        smartLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void inject() {
        // The view model is scoped to this activity, and each observer uses the activity as its
        // lifecycle owner.
        viewModel = new ViewModelProvider(this).get(FeedbackInfoViewModel.class);
        initObserve();
    }
    
    public final void initObserve() {
        viewModel.getInfoLiveData().observe(this, new Observer<FeedbackInfoResponse>() {
            @Override
            public void onChanged(FeedbackInfoResponse result) {
                // Load status 2 is reported for every result, including one with no data, before
                // the null check returns.
                notifyLoadStatus(2);
                
                FeedbackInfoResponse.DataBean data = result.getData();
                if (data == null) {
                    return;
                }
                
                if (data.getUser() != null) {
                    userNameView.setText(data.getUser().getNickname());
                    userTimeView.setText(data.getUser().getCdate());
                    // The avatar is requested at 30 dp on each side, for example 90 px on a screen
                    // with density 3.
                    userAvatarView.setImageURI(data.getUser().getAvatar(), KMScreenUtil
                            .dpToPx(FeedbackInfoActivity.this, 30f), KMScreenUtil
                            .dpToPx(FeedbackInfoActivity.this, 30f));
                    userContentView.setText(data.getUser().getContent());
                    userImageAdapter.replaceData(data.getUser().getPics());
                }
                // With a resolved reply, is_solve "0" shows the buttons, "1" shows the solved text
                // with resolved_info, and "2" shows the unsolved text followed by the staff reply
                // or the reminder. Any other value shows only the time and the text. Without a
                // resolved reply, the staff reply or the reminder is shown.
                if (data.getResolved_reply() != null) {
                    smartLayout.setVisibility(View.VISIBLE);
                    smartHeadTimeView.setText(nullToEmpty(data.getResolved_reply().getReply_date()));
                    smartMainTextView.setText(nullToEmpty(data.getResolved_reply().getContent()));
                    if (STATUS_PENDING.equals(data.getResolved_reply().getIs_solve())) {
                        smartButtonsView.setVisibility(View.VISIBLE);
                        // The listeners capture this data, so a later tap submits it with the
                        // chosen status.
                        bindSmartButtons(data);
                        
                    } else if (STATUS_SOLVED.equals(data.getResolved_reply().getIs_solve())) {
                        smartButtonsView.setVisibility(View.GONE);
                        showSmartCheckResult(true);
                        smartOkTextView.setVisibility(View.VISIBLE);
                        smartOkTextView.setText(nullToEmpty(data.getResolved_info()));
                        
                    } else if (STATUS_UNSOLVED.equals(data.getResolved_reply().getIs_solve())) {
                        smartButtonsView.setVisibility(View.GONE);
                        showSmartCheckResult(false);
                        if (data.getReply() != null) {
                            showReply(data);
                        } else {
                            showRemindText(data.getUnsolved_info());
                        }
                    }
                } else {
                    if (data.getReply() != null) {
                        showReply(data);
                    } else {
                        showRemindText(data.getUnsolved_info());
                    }
                }
            }
        });
        
        viewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only positive codes reach notifyLoadStatus; null and 0 are ignored.
                if (integer != null && integer > 0) {
                    notifyLoadStatus(integer);
                }
            }
        });
        
        viewModel.getSubmitResultLiveData()
                .observe(this, new Observer<Pair<String, FeedbackInfoResponse.DataBean>>() {
                    @Override
                    public void onChanged(Pair<String, FeedbackInfoResponse.DataBean> pair) {
                        // The buttons are hidden before the null check, so they disappear even
                        // when the result is null.
                        smartButtonsView.setVisibility(View.GONE);
                        if (pair == null) {
                            return;
                        }
                        String status = pair.first;
                        FeedbackInfoResponse.DataBean data = pair.second;
                        
                        // pair.first is the status the tapped button sent. "0" shows the reminder
                        // with unsolved_info and the not-solved text but never the staff reply,
                        // unlike status "2" on the info path. "1" shows the solved text. Any other
                        // status only hides the buttons.
                        if (STATUS_PENDING.equals(status)) {
                            if (data != null) {
                                showRemindText(data.getUnsolved_info());
                            }
                            showSmartCheckResult(false);
                        } else if (STATUS_SOLVED.equals(status)) {
                            showSmartCheckResult(true);
                            smartOkTextView.setVisibility(View.VISIBLE);
                            if (data != null) {
                                smartOkTextView.setText(nullToEmpty(data.getResolved_info()));
                            }
                        }
                    }
                });
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent replaces the stored one, so later getIntent calls see it. A missing extra
        // sets feedbackId to null.
        feedbackId = intent.getStringExtra("id");
        
        // Reloads with the feedbackId of the new intent.
        onLoadData();
    }
    
    @Override
    public void onLoadData() {
        viewModel.loadFeedbackInfo(feedbackId);
    }
    
    /**
     * Converts 10 dp once, for example to 30 px at density 3. A result of 0 would leave the cache
     * empty, and the next call would convert again.
     */
    public final int getSpacing() {
        if (spacing == 0) {
            spacing = KMScreenUtil.dpToPx(this, 10f);
        }
        return spacing;
    }
    
    /**
     * Each call replaces both listeners. When ClickGuard.isFastClick is true, the tap returns
     * early, and the exit hook is still called so every enter has a matching exit.
     */
    public final void bindSmartButtons(FeedbackInfoResponse.DataBean data) {
        smartOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                submitFeedbackStatus(STATUS_SOLVED, data);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        smartCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                submitFeedbackStatus(STATUS_PENDING, data);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    
    public final void showSmartCheckResult(boolean isSolved) {
        smartCheckTextView.setVisibility(View.VISIBLE);
        // true selects the solved text and false the not-solved text; either way the view becomes
        // visible.
        smartCheckTextView.setText(isSolved
                ? R.string.feedback_smart_check_ok : R.string.feedback_smart_check_nook);
    }
    
    public final void submitFeedbackStatus(String is_solve,
            FeedbackInfoResponse.DataBean data) {
        // Sized for three entries, although only two are put.
        HashMap<String, String> hashMap = new HashMap<>(HashMapUtils.getCapacity(3));
        hashMap.put("id", feedbackId);
        hashMap.put("is_solve", is_solve);
        
        LoginRequest requestBody = new LoginRequest();
        // The map is wrapped into a LoginRequest body. The status and data also go to the view
        // model, so the submit-result observer can show matching text.
        requestBody.create(hashMap);
        
        viewModel.submitFeedback(requestBody, is_solve, data);
    }
    
    /**
     * The caller must make sure data.getReply() is not null; both callers check this before
     * calling.
     */
    public final void showReply(FeedbackInfoResponse.DataBean data) {
        replyLayout.setVisibility(View.VISIBLE);
        replyAvatarView.setImageURI(data.getReply().getAvatar(), KMScreenUtil
                .dpToPx(FeedbackInfoActivity.this, 30f), KMScreenUtil
                .dpToPx(FeedbackInfoActivity.this, 30f));
        replyNameView.setText(data.getReply().getNickname());
        replyTimeView.setText(data.getReply().getReply_date());
        replyContentView.setText(data.getReply().getContent());
        // Keep at most MAX_IMAGE_COUNT reply pictures
        if (data.getReply().getReply_pics() != null
                && data.getReply().getReply_pics().size() > MAX_IMAGE_COUNT) {
            // Removes from the end down to index MAX_IMAGE_COUNT, so earlier indexes never shift.
            // For example, 12 pictures lose indexes 11, 10 and 9, which leaves 0 to 8. The
            // response's own list is changed.
            for (int i = data.getReply().getReply_pics().size() - 1; i > MAX_IMAGE_COUNT - 1; i--) {
                data.getReply().getReply_pics().remove(i);
            }
        }
        
        replyImageAdapter.replaceData(data.getReply().getReply_pics());
    }
    
    public final void showRemindText(String remindText) {
        // A null or empty text keeps whatever text the view already has, but the view is still
        // made visible.
        if (!TextUtil.isEmpty(remindText)) {
            remindView.setText(remindText);
        }
        remindView.setVisibility(View.VISIBLE);
    }
    
    public final void setupReplyImageList() {
        // Three columns, with the cached spacing passed to the decoration along with a false flag.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        replyImagesRv.setLayoutManager(gridLayoutManager);
        replyImagesRv.setNestedScrollingEnabled(false);
        replyImagesRv.addItemDecoration(new GridSpacingItemDecoration(3, getSpacing(), false));
        replyImageAdapter = new FeedbackImageListAdapter(this);
        replyImagesRv.setAdapter(replyImageAdapter);
        replyImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                    int position) {
                ImageInfoEntity entity = new ImageInfoEntity();
                // The preview gets the full list, the tapped index and the type "staff".
                entity.setImgs(replyImageAdapter.getData());
                entity.setPosition(position);
                entity.setType("staff");
                
                ArrayList<Rect> list = new ArrayList<>();
                // One screen rectangle per adapter item, taken from the layout manager by
                // position, in the same order as the image list.
                for (int i = 0; i < replyImageAdapter.getItemCount(); i++) {
                    Rect rect = new Rect();
                    gridLayoutManager.findViewByPosition(i).getGlobalVisibleRect(rect);
                    list.add(rect);
                }
                entity.setRects(list);
                LoginNavigator.startImagePreviewActivity(FeedbackInfoActivity.this, entity);
                // Passing 0, 0 replaces the default window transition for the preview launch with
                // none.
                overridePendingTransition(0, 0);
            }
        });
    }
    
    public final void setupUserImageList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        userImagesRv.setLayoutManager(gridLayoutManager);
        userImagesRv.setNestedScrollingEnabled(false);
        userImagesRv.addItemDecoration(new GridSpacingItemDecoration(3, getSpacing(), false));
        userImageAdapter = new FeedbackImageListAdapter(this);
        userImagesRv.setAdapter(userImageAdapter);
        userImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                    int position) {
                ImageInfoEntity entity = new ImageInfoEntity();
                entity.setImgs(userImageAdapter.getData());
                entity.setPosition(position);
                // Same flow as the reply grid, but the type "user" marks the pictures as the
                // user's own.
                entity.setType("user");
                
                ArrayList<Rect> list = new ArrayList<>();
                for (int i = 0; i < userImageAdapter.getItemCount(); i++) {
                    Rect rect = new Rect();
                    gridLayoutManager.findViewByPosition(i).getGlobalVisibleRect(rect);
                    list.add(rect);
                }
                entity.setRects(list);
                LoginNavigator.startImagePreviewActivity(FeedbackInfoActivity.this, entity);
                overridePendingTransition(0, 0);
            }
        });
    }
    
    public final String nullToEmpty(String str) {
        // Passes "" as the replacement for a null string, so the smart texts are set from non-null
        // values.
        return TextUtil.replaceNullString(str, "");
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        // The trace starts before super.onCreate and the end marker comes after it, so together
        // they bracket the base class's creation work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRestart() {
        // Begin and end instrumentation calls around super.onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onStart() {
        // The state monitor is told about the start before super.onStart, and the end marker
        // follows it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    public void onResume() {
        // Begin and end instrumentation calls around super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    @Override
    public void onStop() {
        // Reports the stop to the state monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
