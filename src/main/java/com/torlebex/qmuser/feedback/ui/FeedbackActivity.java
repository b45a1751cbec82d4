/*
 * Runs a feedback form: the user describes a problem, gives a QQ number or a phone number, and can
 * attach photos from the camera or the gallery before submitting. createSuccessView wires the
 * views, inject creates the view model and subscribes to its results, and initData reads the
 * intent extras and builds the image grid, whose data observer keeps the counter label and
 * maxImageCount in sync. Submission passes from commitFeedback, which validates and may encrypt
 * the phone, to submitWithBookInfo and then buildAndUploadFeedback, which hands multipart parts to
 * the view model. The observers in initObserve then close the screen or report the error. Camera
 * captures keep photoFile and photoUri in fields until onActivityResult reads them.
 */
package com.torlebex.qmuser.feedback.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.itemdecoration.GridSpacingItemDecoration;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.model.response.FeedbackResponse;
import com.torlebex.qmuser.feedback.ui.adapter.ImagePickerAdapter;
import com.torlebex.qmuser.feedback.viewmodel.FeedbackViewModel;
import com.torlebex.qmutil.BitmapUtil;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenBangsAdaptationUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.devices.SDCardUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import unnamed.AdManager2;
import unnamed.AlertDialogBuilder;
import unnamed.AppContextHolder;
import unnamed.CacheKeyGenerator;
import unnamed.ClickGuard;
import unnamed.DataLoader;
import unnamed.ExitConfirmDialog;
import unnamed.GsonProvider2;
import unnamed.LoginNavigator;
import unnamed.NetworkUtil;
import unnamed.PermissionUtil;
import unnamed.PhoneEncryptor;
import unnamed.PhotoPickerBuilder;
import unnamed.RouteAnnotation;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.StatusBarUtil2;
import unnamed.StoragePathUtil;
import unnamed.UserCacheManager;
import unnamed.UserUtils;

/**
 * 问题反馈
 */
@RouteAnnotation(host = "user", path = "/feedback")
public class FeedbackActivity extends BaseUserActivity implements
        ImagePickerAdapter.ItemActionListener, PermissionUtil.PermissionCallback {
    /**
     * Request code handled in onActivityResult: on RESULT_OK the camera is reopened into the
     * current photoFile, but only if camera permission is held.
     */
    public final static int REQUEST_PHOTO_CROP = 998;

    public KMSubPrimaryTitleBar titleBar;

    public FeedbackViewModel feedbackViewModel;
    public NestedScrollView scrollView;
    public View bottomView;
    public EditText contentEdit;
    public TextView contentNumText;

    public EditText qqEdit;
    public EditText phoneEdit;
    public View shadeView;
    public LinearLayout photoChoiceLayout;
    public RecyclerView imageRecyclerView;
    public TextView imageNumText;
    public ImagePickerAdapter imagePickerAdapter;
    /**
     * Registered on the adapter in initData so that changes, range changes and removals all call
     * refreshImageCountText.
     */
    public RecyclerView.AdapterDataObserver imageDataObserver;
    public final int defaultImageLimit = 4;
    public final int minImageLimit = 2;
    /**
     * How many more images the photo picker may return. refreshImageCountText recomputes it and
     * seletPicter reads it; it starts at the full capacity.
     */
    public int maxImageCount = 6;
    /**
     * Capacity given to the adapter, and the upper figure shown in the image counter label.
     */
    public static final int MAX_IMAGE_COUNT = 6;

    /**
     * Set before the camera is launched and read again in onActivityResult. handleCapturedPhoto
     * needs it and photoUri to be non-null before it adds the capture.
     */
    public File photoFile;
    public RelativeLayout photoChoiceContainer;
    public Uri photoUri;

    /**
     * Sent as the last_id form field, or as an empty string when the "id" extra is absent.
     */
    public String recordId;
    /**
     * Text from the "info" extra. When present, it prefills the content box and, together with
     * bindFrom, makes the source page get prefixed to the submitted content.
     */
    public String infoText;
    public String bindFrom;
    /**
     * Character limit of the content box, 200 or 2000. It is used by the length filter and by the
     * "n/max" counter.
     */
    public int maxTextLength;

    @Override
    public String getTitleBarName() {
        return getString(R.string.feedback_title);
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public View createSuccessView() {
        // The layout is inflated without a parent. findView must run before initView because
        // initView uses the fields that findView assigns.
        View rootView = LayoutInflater.from(this).inflate(R.layout.feedback_activity_edit, null);
        findView(rootView);
        initView();
        return rootView;
    }

    /**
     * 获取TitleBar
     */
    @Override
    public KMBaseTitleBar createTitleBar() {
        // The title bar is built only once; later calls return the same instance.
        if (titleBar == null) {
            titleBar = new KMSubPrimaryTitleBar(this);
            View statusBarView = titleBar.getStatusBar();
            titleBar.setAttachToWindowListener(new KMSubPrimaryTitleBar.AttachToWindowListener() {
                @Override
                public void attachToWindow(View view) {
                    // Colours the status bar view once the title bar is attached to the window.
                    StatusBarUtil2.setStatusBarViewColor(FeedbackActivity.this, statusBarView, -1);
                }
            });
        }
        return titleBar;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (titleBar != null) {
            titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // The back button hides the keyboard and then goes through the exit check
                    // instead of finishing directly, so typed input is not lost without
                    // confirmation.
                    InputKeyboardUtils.hideKeyboard(contentEdit);
                    setExitSwichLayout();
                }

                @Override
                public void onRightClick(View v, int src) {

                }
            });
        }
    }

    /**
     * Caches the form views and attaches the click handlers for the photo-choice sheet (shade,
     * camera, album, cancel) and the submit button.
     */
    public final void findView(View rootView) {
        scrollView = rootView.findViewById(R.id.scrollview);
        bottomView = rootView.findViewById(R.id.bottom_view);

        contentEdit = rootView.findViewById(R.id.et_edit_feedback_content);
        contentNumText = rootView.findViewById(R.id.tv_edit_feedback_content_num);
        imageRecyclerView = rootView.findViewById(R.id.rv_edit_feedback_grid_image);

        qqEdit = rootView.findViewById(R.id.et_edit_feedback_qq);
        phoneEdit = rootView.findViewById(R.id.et_edit_feedback_phone);

        shadeView = rootView.findViewById(R.id.change_photo_shade);
        photoChoiceLayout = rootView.findViewById(R.id.ll_change_photo_choice_item);
        photoChoiceContainer = rootView.findViewById(R.id.rl_change_photo_layout);

        imageNumText = rootView.findViewById(R.id.tv_edit_feedback_image_num);

        // Tapping the dimmed shade closes the photo-choice sheet, the same as the cancel button
        // does.
        rootView.findViewById(R.id.change_photo_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePhotoChoice();

            }
        });

        //拍照
        rootView.findViewById(R.id.ll_change_photo_take_a_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        //相册选择
        rootView.findViewById(R.id.ll_change_photo_from_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromAlbum();
            }
        });

        rootView.findViewById(R.id.ll_change_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPhotoChoice();
            }
        });

        rootView.findViewById(R.id.rl_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitFeedback(v);

            }
        });

        KMScreenBangsAdaptationUtil.register(this);
    }

    @Override
    public void inject() {
        // The view model is scoped to this activity. initObserve must come after the assignment
        // because it subscribes to the view model's LiveData.
        feedbackViewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        initObserve();
    }

    @Override
    public void onLoadData() {
        DataLoader.loadData(this);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        // A missing extra leaves moreWords null, and "MORE_WORDS".equalsIgnoreCase(null) is simply
        // false, so the 200 limit applies.
        String moreWords = "";
        if (intent != null) {
            recordId = intent.getStringExtra("id");
            infoText = intent.getStringExtra("info");
            bindFrom = intent.getStringExtra("EXTRA_BIND_FROM");
            moreWords = intent.getStringExtra("MORE_WORDS");
        }

        LogCat.d("诊断页面from", bindFrom);

        // Example: info present and MORE_WORDS extra "more_words" gives 2000, since the match
        // ignores case. Info present without that extra, or no info at all, gives 200.
        if (!TextUtil.isEmpty(infoText)) {
            if ("MORE_WORDS".equalsIgnoreCase(moreWords)) {
                maxTextLength = 2000;
            } else {
                maxTextLength = 200;
            }

            // The prefill runs in a posted runnable, so it runs after the length filter below has
            // been installed. A longer infoText is therefore cut to maxTextLength. The cursor is
            // then put at the end and the box takes focus.
            contentEdit.post(new Runnable() {
                @Override
                public void run() {
                    contentEdit.setText(infoText);
                    int textSize = contentEdit.getText().length();
                    contentEdit.setSelection(textSize, textSize);
                    if (null != contentEdit) {
                        contentEdit.requestFocus();
                    }
                }
            });
        } else {
            maxTextLength = 200;
        }
        // The filter is installed synchronously, before the posted prefill runs, and it also
        // limits what the user types.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});

        // The adapter gets the six-image capacity, and this activity receives its item actions
        // through onPhotoAction.
        imagePickerAdapter = new ImagePickerAdapter(MAX_IMAGE_COUNT, this);
        imagePickerAdapter.setOnItemClickListener(this);

        // The counter is refreshed on a general change, a range change or a removal.
        imageDataObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                refreshImageCountText();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                refreshImageCountText();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                refreshImageCountText();
            }
        };
        imagePickerAdapter.registerAdapterDataObserver(imageDataObserver);
        // 每行多少列
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageRecyclerView.setLayoutManager(layoutManager);
        // 图片分割线
        int spacing = KMScreenUtil.dpToPx(this, 15);
        imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        // Nested scrolling is turned off so the grid scrolls as part of the outer NestedScrollView
        // instead of on its own.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setAdapter(imagePickerAdapter);
    }

    /**
     * Treats the adapter list as real images plus, while not full, one trailing add-slot whose
     * path is empty. With 3 entries, imgCount is 2 and maxImageCount is 6-3+1=4. With 6 entries
     * where the last path is empty, the label shows 5 and the picker may add 1. With 6 real
     * images, the label shows 6/6 and maxImageCount is 0.
     */
    public final void refreshImageCountText() {
        int currentCount = imagePickerAdapter.getImages().size();
        int imgCount = currentCount - 1;
        if (currentCount < MAX_IMAGE_COUNT) {
            maxImageCount = MAX_IMAGE_COUNT - currentCount + 1;
            imageNumText.setText(
                    TextUtil.getString(getString(R.string.feedback_image_remind), imgCount, MAX_IMAGE_COUNT));
        } else if (currentCount == MAX_IMAGE_COUNT) {
            Image image = imagePickerAdapter.getImages().get(currentCount - 1);
            if (image != null && TextUtil.isEmpty(image.getPath())) {
                maxImageCount = MAX_IMAGE_COUNT - currentCount + 1;
                imageNumText.setText(
                        TextUtil.getString(getString(R.string.feedback_image_remind), imgCount, MAX_IMAGE_COUNT));
            } else {
                maxImageCount = MAX_IMAGE_COUNT - currentCount;
                imageNumText.setText(
                        TextUtil.getString(getString(R.string.feedback_image_remind), MAX_IMAGE_COUNT,
                                MAX_IMAGE_COUNT));
            }
        } else {
            maxImageCount = MAX_IMAGE_COUNT;
            imageNumText.setText(
                    TextUtil.getString(getString(R.string.feedback_image_remind), 0, MAX_IMAGE_COUNT));
        }
    }

    public void commitFeedback(View view) {
        // Rapid repeat taps are dropped before tracking or validation, so one submission yields
        // one click event.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Each failed check below shows a toast and returns. The order is network, content
        // present, content at least 5 characters after trimming, a contact given, phone format, QQ
        // length, then the view model's cooldown.
        StatisticsEventTracker.trackClick("feedback_#_submit_click");
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.net_error));
        } else {
            String content = contentEdit.getText().toString().trim();
            if (TextUtil.isEmpty(content)) {
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_fill_in_content));
                return;
            }
            int contentLen = content.length();
            // Example: "abcd" (4 characters after trim) is rejected. "abcde" passes.
            if (contentLen < 5) {
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_fill_in_content_remind));
                return;
            }
            // The source-page prefix is added only after the length check, so the minimum length
            // applies to the user's own text. It is added only when both infoText and bindFrom are
            // non-empty.
            if (TextUtil.isNotEmpty(infoText) && TextUtil.isNotEmpty(bindFrom)) {
                content = String.format("错误来源页面： %1s\n%2s", bindFrom, content);
            }
            String qq = qqEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();

            if (TextUtil.isEmpty(qq) && TextUtil.isEmpty(phone)) {//qq和手机至少填写一个
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_contact_remind));
                InputKeyboardUtils.hideKeyboard(contentEdit);
                return;
            }

            if (!TextUtil.isEmpty(phone) && !TextUtil.isMobile(phone)){
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_fill_in_correct_phone));
                return;
            }
            if (!TextUtil.isEmpty(qq) && qq.length() < 5){
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_fill_in_correct_qq));
                return;
            }
            // isCooldownOver relies on the time that recordSubmitTime stores after a successful
            // submission, which blocks quick repeat submissions.
            if (!feedbackViewModel.isCooldownOver()) {
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_submit_wait));
                return;
            }
            InputKeyboardUtils.hideKeyboard(contentEdit);
            // With no phone given, an empty phone string is passed on. Otherwise the phone is
            // encrypted asynchronously and the first result replaces it. An empty result stops the
            // submission without a toast.
            if (TextUtil.isEmpty(phone)) {
                submitWithBookInfo(content, phone, qq);
            } else {
                // content is reassigned above, so it is copied into a final local before the
                // anonymous callback can capture it.
                final String contentText = content;
                PhoneEncryptor.encrypt(new String[]{phone}, new EncryptCallback() {
                    @Override
                    public void onResult(@NonNull List<String> result) {
                        String phone = result.get(0);
                        if (TextUtil.isEmpty(phone)) {
                            return;
                        }
                        submitWithBookInfo(contentText, phone, qq);
                    }
                });
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void submitWithBookInfo(final String content, final String phone, final String qq) {
        // The loading overlay stays up across the book lookup and the upload. Only the success or
        // exception observers in initObserve remove it.
        LoadingViewManager.addLoadingView(FeedbackActivity.this);
        // Looks up the most recently read book. A null record or an error both lead to an upload
        // with empty book info, so the feedback is sent either way.
        AdManager2.getReaderService().getRecentlyBook()
                .subscribe(new SimpleObserver<KMBookRecord>() {
                    @Override
                    public void doOnNext(KMBookRecord record) {

                        if (record == null) {
                            buildAndUploadFeedback("", content, phone, qq);
                        } else {
                            // Example: book name N, author A and chapter C give "《N》-A-C".
                            String bookInfo = String.format("《%s》-%s-%s", record.getBookName(), record.getBookAuthor(), record.getBookChapterName());
                            buildAndUploadFeedback(bookInfo, content, phone, qq);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        buildAndUploadFeedback("", content, phone, qq);
                    }
                });
    }

    /**
     * Builds the upload request. App info, reader parameters, the mobile-network video switch and
     * the recent book are gathered into one map, serialized with Gson into client_extend_info, and
     * sent next to the plain form fields.
     */
    public final void buildAndUploadFeedback(String bookInfo, String content, String phone, String qq) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The cast requires the app-info service to return an actual HashMap. Extra keys are then
        // added to this same map.
        HashMap<String, String> params = (HashMap<String, String>) AdManager2.getAppInfoService().getAppNowInfo(this);

        AdManager2.getReaderService().addReaderParamsToFeedbackMap(this, params);

        // The switch defaults to true when it was never set, so an unset value is sent as "1".
        boolean isMobileNetPlayVideo = UserCacheManager.getUserMmkvSettings().getBoolean("MOBILE_PLAY_AD_SWITCH", true);
        params.put("adv_mobile_net_video_status", isMobileNetPlayVideo ? "1" : "0");

        params.put("reader_recent_book", TextUtil.replaceNullString(bookInfo, ""));
        Gson gson = GsonProvider2.getInstance().getGson();
        parts.add(MultipartBody.Part.createFormData("client_extend_info", gson.toJson(params)));
        parts.add(MultipartBody.Part.createFormData("content", content));
        parts.add(MultipartBody.Part.createFormData("encrypt_phone", phone));
        parts.add(MultipartBody.Part.createFormData("qq", qq));
        // Screen size is sent as width*height, for example "1080*2340".
        parts.add(MultipartBody.Part.createFormData("ratio", KMScreenUtil.getScreenWidth(this) + "*" + KMScreenUtil.getScreenHeight(this)));
        parts.add(MultipartBody.Part.createFormData("network", String.valueOf(NetworkUtil.getNetworkType())));
        parts.add(MultipartBody.Part.createFormData("last_id", TextUtil.replaceNullString(recordId, "")));
        // The images are not added here; the view model receives the adapter and reads the chosen
        // images from it.
        feedbackViewModel.submitFeedback(parts, imagePickerAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        // Makes the content box scroll its own text, with the per-brand rule in enableEditScroll.
        enableEditScroll();

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int contentLen = 0;
                if (!TextUtil.isEmpty(s)) {
                    contentLen = s.length();
                }
                // Shows the count against the current limit, for example "37/200". Locale.US keeps
                // the digits ASCII whatever the device locale.
                contentNumText.setText(String.format(Locale.US, "%d/%d", contentLen, maxTextLength));
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the content box can scroll its text, the parent is asked not to intercept
                // the drag, so the text scrolls instead of the NestedScrollView. Returning false
                // still lets the EditText handle the touch normally.
                if (canScrollEditText(contentEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        qqEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 300 ms after the contact field is touched, the page scrolls to the bottom of
                // bottomView. The scroll is posted to the main handler, so the touch itself is not
                // held up.
                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, bottomView.getBottom());
                    }
                }, 300);
                return false;
            }
        });
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, bottomView.getBottom());
                    }
                }, 300);
                return false;
            }
        });
    }

    /**
     * 处理反馈数据
     */
    public final void initObserve() {
        // On success, the server's title (if any) is shown as a toast. Then the image cache is
        // cleared, the post-submit navigation hook runs, the overlay is removed, the submit time
        // is stored for the cooldown check, and the screen closes.
        feedbackViewModel.getResponseLiveData().observe(this, new Observer<FeedbackResponse>() {
            @Override
            public void onChanged(@Nullable FeedbackResponse feedbackResponse) {
                if ((feedbackResponse.getData() != null) && !TextUtil.isEmpty(feedbackResponse.getData().getTitle())) {
                    SetToast.setToastStrShort(FeedbackActivity.this, feedbackResponse.getData().getTitle());
                }
                feedbackViewModel.clearImageCache();
                LoginNavigator.afterFeedbackSubmit(FeedbackActivity.this);
                LoadingViewManager.removeLoadingView();
                feedbackViewModel.recordSubmitTime();
                finish();
            }
        });
        // Any exception value is only reported. Removing the overlay while keeping the form lets
        // the user try again.
        feedbackViewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                LoadingViewManager.removeLoadingView();
                SetToast.setToastStrShort(FeedbackActivity.this, getString(R.string.feedback_submit_exception));
            }
        });
    }

    /**
     * On the three listed brands, the scrolling movement method is set only from API 23 up. All
     * other devices always get it.
     */
    public final void enableEditScroll() {
        if ("oppo".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND) || "oneplus".equalsIgnoreCase(Build.BRAND)) {
            if (Build.VERSION.SDK_INT >= 23) {
                contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        } else {
            contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * The delete icon of a grid item removes that image. Any other view of the item opens the
     * photo-choice sheet with its animation and hides the keyboard.
     */
    @Override
    public void onPhotoAction(View view, int position) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int action = view.getId();
        if (R.id.iv_grid_recycle_item_del == action) {
            imagePickerAdapter.removeImage(position);
        } else {
            photoChoiceContainer.setVisibility(View.VISIBLE);
            showCustomDialogView(shadeView, photoChoiceLayout);
            InputKeyboardUtils.hideKeyboard(photoChoiceContainer);
        }
    }


    /**
     * A fresh photoFile is created even when permission is missing. After a grant,
     * onPermissionsGranted creates another one and opens the camera. The sheet is hidden in both
     * cases.
     */
    public void takePhoto() {
        photoFile = createPhotoFile();
        if (UserUtils.hasCameraPermission(FeedbackActivity.this)) {
            photoUri = LoginNavigator.openCamera(FeedbackActivity.this, photoFile);
        } else {
            requestCameraPermission();
        }
        photoChoiceContainer.setVisibility(View.GONE);
    }

    /**
     * Both storage permissions are requested together. Because CAMERA is not in that list, a grant
     * reaches the picker branch of onPermissionsGranted.
     */
    public void chooseFromAlbum() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (UserUtils.hasStoragePermission(FeedbackActivity.this)) {
            seletPicter();
        } else {
            PermissionUtil.requestPermissions(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        photoChoiceContainer.setVisibility(View.GONE);
    }

    public void cancelPhotoChoice() {
        photoChoiceContainer.setVisibility(View.GONE);
    }

    /**
     * Has the same effect as cancelPhotoChoice; it is used for taps on the shade.
     */
    public void hidePhotoChoice() {
        photoChoiceContainer.setVisibility(View.GONE);
    }


    /**
     * Request codes matched in onActivityResult against results from the camera, the photo picker
     * and the system gallery pick.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private static final int REQUEST_CODE_PHOTO_PICKER = 2;
    private static final int REQUEST_CODE_PICK_IMAGE_FOR_SANDBOX = 4;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera or picker leaves the
        // images unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO_PICKER) {
                // The photo picker returns its selection under "extra_image_list", and all of it
                // is appended to the grid.
                ArrayList<Image> images = data.getParcelableArrayListExtra("extra_image_list");
                imagePickerAdapter.addImages(images);
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                // A camera result is used only when the SD card is present and a photoFile was
                // prepared; otherwise the user gets a long toast.
                if (SDCardUtil.isSDCardExist() && photoFile != null) {
                    handleCapturedPhoto();
                } else {
                    SetToast.setToastStrLong(this, getString(R.string.setting_photo_not_found_sdcard));
                }
            } else if (requestCode == REQUEST_PHOTO_CROP) {
                if (UserUtils.hasCameraPermission(this)) {
                    photoUri = LoginNavigator.openCamera(this, photoFile);
                }
            }else if (requestCode == REQUEST_CODE_PICK_IMAGE_FOR_SANDBOX) {
                final Uri uri = data.getData();
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        CacheKeyGenerator.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Hashing the URI string gives the same cache key, and so the same
                                // cache file name, each time that URI is picked.
                                String cacheKey = MD5Util.string2MD5(uri.toString());
                                String picturePath = BitmapUtil.CompressImageByQ(FeedbackActivity.this.getApplicationContext()
                                        , uri.toString(), StoragePathUtil.getImageCacheDir(AppContextHolder.getContext()), cacheKey, 1280, 1280);
                                final Image image = new Image();
                                image.setPath(picturePath);
                                image.setName(FileUtil.getFileName(picturePath));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imagePickerAdapter.addImage(image);
                                    }
                                });
                            }
                        });
                    } else {
                        String picturePath = uri.getPath();
                        final Image image = new Image();
                        image.setPath(picturePath);
                        image.setName(FileUtil.getFileName(picturePath));
                        imagePickerAdapter.addImage(image);
                    }
                }
            }
        }
    }

    /**
     * Camera and storage permissions are requested separately, so the CAMERA entry tells the two
     * flows apart. A camera grant makes a new photoFile and opens the camera; any other grant
     * opens the picker.
     */
    @Override
    public void onPermissionsGranted(List<String> permissionList) {
        if (permissionList.contains(Manifest.permission.CAMERA)) {
            photoFile = createPhotoFile();
            photoUri = LoginNavigator.openCamera(FeedbackActivity.this, photoFile);
        } else {
            seletPicter();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> permissions) {
        // A plain denial and a "don't ask again" denial both get the same rationale dialog.
        showRationaleDialog(permissions);
    }

    @Override
    public void onPermissionsDontAskAgain(List<String> permissions) {
        showRationaleDialog(permissions);
    }


    public final void requestCameraPermission() {
        PermissionUtil.requestPermissions(this, this, Manifest.permission.CAMERA);
    }

    /**
     * In sandbox mode, the system ACTION_PICK gallery returns a single image URI under its own
     * request code. Otherwise the photo picker is started in a two-column grid, with the selection
     * capped at maxImageCount.
     */
    public final void seletPicter() {
        if (SDCardUtil.isSandboxModel()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_FOR_SANDBOX);
        } else {
            new PhotoPickerBuilder()
                    .setMode(1)
                    .setMaxCount(maxImageCount)
                    .setColumns(2)
                    .start(this);
        }
    }

    /**
     * The screen closes straight away when all three text fields are empty and the adapter holds
     * at most one entry, which is just the add-slot. Otherwise an exit confirmation dialog is
     * shown.
     */
    @Override
    public void setExitSwichLayout() {
        if (TextUtil.isEmpty(contentEdit.getText().toString())
                && TextUtil.isEmpty(phoneEdit.getText().toString())
                && TextUtil.isEmpty(qqEdit.getText().toString())
                && imagePickerAdapter.getImages().size() <= 1) {
            finish();
            return;
        }
        getDialogHelper().addAndShowDialog(ExitConfirmDialog.class);
        final ExitConfirmDialog dialog = getDialogHelper().getDialog(ExitConfirmDialog.class);
        dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                //按钮：确认退出
                finish();
            }

            @Override
            public void onRightClick(View v) {
                //按钮：继续编辑
                dialog.dismissDialog();
            }
        });
    }

    /**
     * The shade fades from fully transparent to 0.7 alpha over 400 ms and stays there because of
     * fillAfter, while the choice panel plays its slide animation.
     */
    public final void showCustomDialogView(View shadeView, LinearLayout dialog) {
        // shadeView显示缓动动画
        AlphaAnimation shadeViewAnimation = new AlphaAnimation(0F, 0.7F);
        shadeViewAnimation.setDuration(400);
        shadeViewAnimation.setFillAfter(true);
        shadeView.startAnimation(shadeViewAnimation);
        // dialog显示缓动动画
        Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_fy100_ty0_300);
        dialog.startAnimation(dialogAnimation);
    }

    public final void showRationaleDialog(final List<String> permissionList) {

        // The message is built from the permissions that were denied. The dialog's positive "去设置"
        // button opens the app's settings page, and the negative button only closes it.
        String message = PermissionUtil.getRationaleMessage(this, permissionList);

        PermissionUtil.PermissionDialogParams params = new PermissionUtil.PermissionDialogParams(-1, message, "去设置", false, false);
        AlertDialogBuilder.AlertBuilder builder = new AlertDialogBuilder.AlertBuilder(this);
        Dialog permissionDialog = builder.setParams(params)
                .setPositiveAction(new AlertDialogBuilder.DialogClickAction() {
                    @Override
                    public void onClick() {
                        PermissionUtil.openAppSettings(null, FeedbackActivity.this);
                    }
                })
                .setNegativeAction(new AlertDialogBuilder.DialogClickAction() {
                    @Override
                    public void onClick() {
                    }
                }).create();
        permissionDialog.show();
    }

    /**
     * The Image takes its path and name from photoFile. It is added through the main handler so
     * the adapter change happens on the UI thread.
     */
    public final void addCapturedPhoto() {
        final Image image = new Image();
        image.setPath(photoFile.getPath());
        image.setName(photoFile.getName());
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                imagePickerAdapter.addImage(image);
            }
        });
    }

    public final void handleCapturedPhoto() {
        // All three of photoUri, its path and photoFile must be present; otherwise the capture is
        // silently skipped.
        if (photoUri != null && photoUri.getPath() != null && photoFile != null) {
            addCapturedPhoto();
        }
    }

    /**
     * Reports whether the text inside the box can still scroll. The range is the text layout
     * height minus the visible content height. Example: layout 800, view 400, paddings 20+20 gives
     * 800-360=440, so the result is true while scrollY is above 0 or below 439. A shorter text
     * gives a range of zero or less, which returns false.
     */
    public boolean canScrollEditText(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /**
     * Makes sure the photo directory exists and returns a File named from the current time down to
     * the second, a 14-digit name plus ".jpg". Only the path is built; the file itself is not
     * created here. Two calls in the same second return the same name.
     */
    public File createPhotoFile() {
        String photoFileDir = StoragePathUtil.PHOTO_DIR;
        File photoFile;
        File photoDirFile = new File(photoFileDir);
        String photoFileName;
        if (!photoDirFile.exists()) {
            photoDirFile.mkdirs();
        }
        photoFileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        photoFileName = TextUtil.appendStrings(photoFileName, ".jpg");
        photoFile = new File(photoFileDir, photoFileName);
        return photoFile;
    }
}
