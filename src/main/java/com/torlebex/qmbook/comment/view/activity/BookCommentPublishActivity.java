/*
 * Shows a comment composer for one book, keeps the typed text in the shared CommentDraftCache and
 * sends it through PublishBookCommentViewModel. inject reads the book id and title from the
 * intent, logs the open events and drops a draft that belongs to another book. initData then
 * builds the views, restores the draft and starts keyboard-height tracking. Tapping publish checks
 * the text, shows a loading view and locks the button. The view-model's LiveData results then
 * remove the loading view and show toasts or a sensitive-word dialog; on success they post the new
 * comment as an event, clear the draft and finish. The keyboard height lifts the review tips above
 * the keyboard.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmbook.comment.viewmodel.PublishBookCommentViewModel;
import com.torlebex.qmres.edittext.CustomerDownSlideFinishEditText;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.CommentDraftCache;
import unnamed.CommentLikeHelper;
import unnamed.CommonDialog;
import unnamed.KeyboardHeightHelper;
import unnamed.StatisticsAgent;
import unnamed.UserManager;

/**
 * 发表评论
 */
public class BookCommentPublishActivity extends BaseBookActivity implements View.OnClickListener, KeyboardHeightHelper.OnKeyboardHeightListener {

	public TextView publishButton;
	public CustomerDownSlideFinishEditText editComment;
	public TextView reviewTips;
	public String commentSource;
	public String bookId;
	public String bookTitle;
	public PublishBookCommentViewModel viewModel;
	/**
	 * Cap enforced in afterTextChanged: longer input is cut back to this many characters and the
	 * cursor is put at the end.
	 */
	public final int maxLength = 2000;

	public static final int RESULT_CODE_DEFAULT = 100;
	/**
	 * Set as the activity result only when viewModel.isPublishedBefore() is true, in
	 * finishIfPublished.
	 */
	public static final int RESULT_CODE_PUBLISHED = 101;
	/**
	 * Layout params of reviewTips, fetched on the first adjustBottomMargin call and then changed
	 * in place on later calls.
	 */
	public ViewGroup.MarginLayoutParams layoutParams;

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the closing uses the slide-out-to-bottom animation instead of
		// the default one.
		overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_bottom_out_300);
	}

	@Override
	public View createSuccessView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_publish_book_comment, null);
	}

	@Override
	public String getTitleBarName() {
		return "";
	}

	@Override
	public boolean isNeedLoadCreateView() {
		return false;
	}

	@Override
	public void inject() {
		// Observers are registered before the intent is read. The draft check below needs bookId
		// from the intent.
		initObserve();
		Intent intent = getIntent();
		if (intent != null) {
			bookId = intent.getStringExtra("INTENT_BOOK_ID");
			bookTitle = intent.getStringExtra("INTENT_BOOK_TITLE");
			LogCat.d(String.format("BookCommentPublishActivity bookId=%1s, bookTitle=%2s", bookId, bookTitle));
			commentSource = intent.getStringExtra("comment_source");
			// commentSource only picks the statistics event: "1", "2" and "3" log the same event,
			// while "17" and any other value log none here.
			if ("0".equals(commentSource)) {
				StatisticsAgent.onEvent("detail_comment_writepopup_show");
			} else if ("3".equals(commentSource)) {
				StatisticsAgent.onEvent("allcomment_comment_writepopup_show");
			} else if ("2".equals(commentSource)) {
				StatisticsAgent.onEvent("allcomment_comment_writepopup_show");
			} else if ("1".equals(commentSource)) {
				StatisticsAgent.onEvent("allcomment_comment_writepopup_show");
			} else if ("17".equals(commentSource)) {

			}

		}
		StatisticsAgent.onEvent("everypages_writepopup_#_open");

		// A draft left from a different book is cleared, so initView restores only text typed for
		// this book. For example, a draft for book A followed by opening book B clears the draft
		// and claims the cache for B.
		if (TextUtil.isNotEmpty(CommentDraftCache.getInstance().bookId)
				&& !CommentDraftCache.getInstance().bookId.equals(bookId)) {
			CommentDraftCache.getInstance().clear();
		}
		CommentDraftCache.getInstance().bookId = bookId;
	}

	@Override
	public void initData() {
		super.initData();
		initView();
		setStatusBarColor(getWindow(), 0);
	}

	@Override
	public void onLoadData() {

	}

	public final void initObserve() {
		viewModel = new ViewModelProvider(this).get(PublishBookCommentViewModel.class);
		viewModel.getPublishResult().observe(this, new Observer<PublishBookCommentResponse.PublishBookCommentData>() {
			@Override
			public void onChanged(PublishBookCommentResponse.PublishBookCommentData publishBookCommentData) {
				// Null data skips building the entity, but the loading view is still removed and
				// the activity still finishes.
				if (null != publishBookCommentData) {
					// Builds a local entity from the current user and the response, with zero
					// counts, "刚刚" as its time and reviewing status. It is posted as an event so
					// it can be shown before any reload.
					BookCommentDetailEntity commentData = new BookCommentDetailEntity();
					commentData.setAvatar(UserManager.getInstance().getAvatar(AppContextHolder.getContext()));
					commentData.setNickname(UserManager.getInstance().getNickname(AppContextHolder.getContext()));
					commentData.setUid(UserManager.getInstance().getUid(AppContextHolder.getContext()));
					commentData.setComment_id(publishBookCommentData.getComment_id());
					commentData.setContent(publishBookCommentData.getContent());
					commentData.setRole(publishBookCommentData.getRole());
					commentData.addTag(publishBookCommentData.getTag_id());
					commentData.setIs_top("0");
					commentData.setComment_time("刚刚");
					commentData.setLike_count("0");
					commentData.setIs_like("0");
					commentData.setBook_id(publishBookCommentData.getBook_id());
					commentData.setReviewingStatus();

					commentData.setReply_count("0");
					commentData.setVip(UserManager.getInstance().getVipState(AppContextHolder.getContext()));

					CommentServiceEvent.post(135173, commentData);
					StatisticsAgent.onEvent("everypages_writepopup_deliver_succeed");
					CommentDraftCache.getInstance().clear();
				}
				postRemoveLoading();
				// The activity may already be closing by the time this result arrives, so
				// finishing is skipped in that case.
				if (isFinishing() || isDestroyed()) {
					return;
				}
				finishIfPublished();
			}
		});

		viewModel.getErrorData().observe(this, new Observer<BaseResponse.Errors>() {
			@Override
			public void onChanged(BaseResponse.Errors errors) {
				// A toast appears only for an error with a non-empty title, but the loading view
				// is removed either way.
				if (null != errors && !TextUtil.isEmpty(errors.getTitle())) {
					SetToast.setToastStrLong(BookCommentPublishActivity.this, errors.getTitle());
				}
				postRemoveLoading();
			}
		});

		viewModel.getToastMessage().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String s) {
				// For source "17", the view-model's message is replaced by a fixed notice that the
				// comment is under review.
				if ("17".equals(commentSource)) {
					SetToast.setToastStrShort(BookCommentPublishActivity.this, "您的评论已提交审核哦~");
				}  else {
					SetToast.setToastStrShort(BookCommentPublishActivity.this, s);
				}
				postRemoveLoading();

			}
		});
		viewModel.getLoadStatus().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer state) {
				// Only state 1 makes the button clickable again after publishComment locked it.
				if (null != state && state == 1) {
					publishButton.setClickable(true);
				}
			}
		});
		viewModel.getSensitiveData().observe(this, new Observer<SensitiveModel>() {
			@Override
			public void onChanged(SensitiveModel sensitiveModel) {
				// On a sensitive-word hit the loading view goes away and a dialog shows the
				// server's title and content. Its confirm button resends with the check turned
				// off.
				if (sensitiveModel != null) {
					postRemoveLoading();
					CommonDialog dialog = createSensitiveDialog();
					dialog.showDialog();
					dialog.setTitle(sensitiveModel.getTitle());
					dialog.setContent(sensitiveModel.getContent());
				}
			}
		});
	}

	@Override
	public void initSlidingPaneBack() {
		super.initSlidingPaneBack();
		mSlidingPaneLayout.setSwipeMode(4);
		mSlidingPaneLayout.setEdgeTrackingEnabled(4);
		mSlidingPaneLayout.setTranslucentAble(false);
	}

	@Override
	public void onSlidingPaneStart() {
		super.onSlidingPaneStart();
		// The keyboard is hidden as soon as a swipe-back starts, so it does not stay open over the
		// closing page.
		InputKeyboardUtils.hideKeyboard(editComment);
	}

	public final void initView() {
		findViewById(R.id.root_relative).setOnClickListener(this);
		ImageView closeBtn = findViewById(R.id.close);
		closeBtn.setOnClickListener(this);
		publishButton = findViewById(R.id.publish);
		publishButton.setOnClickListener(this);
		editComment = findViewById(R.id.edit_comment);
		editComment.setIsEnableSlideFinish(false); //屏蔽编辑内容时左滑关闭的功能

		reviewTips = findViewById(R.id.review_tips);

		editComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Built once on first use and then reused for every later plagiarism hint.
			private SpannableStringBuilder tipsText;
			private SpannableStringBuilder getTipsText() {
				if (null == tipsText) {
					tipsText = new SpannableStringBuilder("发现抄袭可以通过 ");
					// start and end bracket only the middle phrase, so the underline and link
					// colour apply to that phrase alone.
					int start = tipsText.length();
					tipsText.append("举报途径");
					int end = tipsText.length();
					tipsText.append(" 向我们反馈哦~");
					tipsText.setSpan(new UnderlineSpan() {
						@Override
						public void updateDrawState(@NonNull TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(true); // 显示下划线
							ds.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_4a7aac));
						}
					}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				return tipsText;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, so the publish button always matches the current text.
				refreshPublishState();

				String content = TextUtil.replaceNullString(s.toString(), "");
				// setText calls this watcher again with exactly maxLength characters, so the
				// second pass does not cut again. For example, pasting 2010 characters shows the
				// toast, keeps the first 2000 and moves the cursor to 2000.
				if (content.length() > maxLength) {
					SetToast.setToastStrShort(BookCommentPublishActivity.this, "最多输入" + maxLength + "字");
					editComment.setText(content.substring(0, maxLength));
					editComment.setSelection(maxLength);
				} else if (content.length() <= 200){
					if (viewModel.containsPlagiarismWord(content)) {
						// When a plagiarism word is found, the tip turns red with an underlined
						// link that opens the report page. Otherwise the click listener is removed
						// and the default tip comes back.
						reviewTips.setOnClickListener(BookCommentPublishActivity.this);
						reviewTips.setTextColor(ContextCompat.getColor(BookCommentPublishActivity.this, R.color.standard_font_ff4a26));
						reviewTips.setText(getTipsText());
					} else {
						reviewTips.setOnClickListener(null);
						reviewTips.setTextColor(ContextCompat.getColor(BookCommentPublishActivity.this, R.color.color_b98325));
						reviewTips.setText(getResources().getString(R.string.book_comment_publish_tips));
					}
				}
				// The draft is saved after any cut, so the cache holds at most maxLength
				// characters.
				if (null != editComment.getText()) {
					CommentDraftCache.getInstance().content = editComment.getText().toString();
				}
			}
		});

		// Restoring the draft fires the watcher, which sets the button state and the tip from the
		// cached text.
		editComment.setText(CommentDraftCache.getInstance().content);
		editComment.setSelection(CommentDraftCache.getInstance().content.length());

		InputKeyboardUtils.showKeyboard(editComment);

		final View parent = findViewById(R.id.cl_parent);
		// The panel height is the screen height minus the dp_80 size. For example, 2400 px minus
		// 240 px gives 2160 px.
		parent.getLayoutParams().height =  (getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.dp_80));
		parent.invalidate();

		final KeyboardHeightHelper keyboardHelper = new KeyboardHeightHelper(this);

		// Posted so the helper starts after the parent view has been attached and laid out.
		parent.post(new Runnable() {
			@Override
			public void run() {
				keyboardHelper.start();
			}
		});

		// The height listener is attached only while the activity is resumed, and the helper is
		// closed on destroy.
		getLifecycle().addObserver(new LifecycleObserver() {
			@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
			public void onPause() {
				keyboardHelper.setKeyboardHeightListener(null);
			}
			@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
			public void onResume() {
				keyboardHelper.setKeyboardHeightListener(BookCommentPublishActivity.this);
			}
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			public void onDestroy() {
				keyboardHelper.close();
			}
		});

		InputKeyboardUtils.showKeyboard(editComment);

		initSlidingPaneBack();
	}

	/**
	 * Nothing changes when the keyboard is hidden, the height is 0 and the margin is already 0. A
	 * shown keyboard whose height equals the current margin also returns early. For example,
	 * height 800 sets the margin to 800; another 800 returns; hiding resets it to 0.
	 */
	public final void adjustBottomMargin(boolean isShow, int bottomHeight) {
		if (this.layoutParams == null) {
			this.layoutParams = (ViewGroup.MarginLayoutParams) reviewTips.getLayoutParams();
		}
		if (isShow || bottomHeight != 0 || layoutParams.bottomMargin != 0) {
			if (isShow && bottomHeight > 0 && layoutParams.bottomMargin == bottomHeight) {
				return;
			}
			if (isShow) {
				layoutParams.bottomMargin = bottomHeight;
			} else {
				layoutParams.bottomMargin = 0;
			}
			reviewTips.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		// Quick repeat taps are dropped for every click target handled here.
		if (ClickGuard.isFastClick()) {
			return;
		}

		int id = v.getId();
		// reviewTips only has this listener while the plagiarism hint is shown.
		if (id == R.id.review_tips) {
			CommentLikeHelper.openReportPage(bookId, bookTitle, this, editComment, 1);


		} else if (id == R.id.root_relative || id == R.id.close) {
			handleBackPress();

		} else if (id == R.id.publish) {
			// A normal publish turns the sensitive-word check on; the dialog's confirm path turns
			// it off.
			viewModel.setCheckEnabled(true);
			publishComment(v);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and goes through the same path as the close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}

		// Exceptions from super.onKeyDown are swallowed, and the key is then reported as
		// unhandled.
		try {
			if (super.onKeyDown(keyCode, event)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public final void handleBackPress() {
		// Each back press closes one layer: first the loading view, then any dialogs, then the
		// activity.
		if (LoadingViewManager.hasLoadingView()) {
			LoadingViewManager.removeLoadingView();
		} else {
			if (getDialogHelper().isDialogShow()) {
				getDialogHelper().dismissAllDialog();
			} else {
				finish();
			}
		}
	}



	/**
	 * Called from the publish button and from the sensitive dialog's confirm button. view is the
	 * button that gets locked.
	 */
	public final void publishComment(View view) {
		if (editComment == null) {
			return;
		}
		// The text is read and trimmed, checked and sent on the main thread. If checkCanPublish
		// fails, nothing is sent and no loading view appears.
		String content = String.valueOf(editComment.getText()).trim();
		if (!CommentLikeHelper.checkCanPublish(bookId, content)) {
			return;
		}
		StatisticsAgent.onEvent("everypages_writepopup_deliver_click");
		// The loading view and the button lock come before the request, so a second tap sends
		// nothing.
		LoadingViewManager.addLoadingView(BookCommentPublishActivity.this);
		view.setClickable(false);
		viewModel.publishBookComment(content, bookId);
	}

	public final void finishIfPublished() {
		if (viewModel.isPublishedBefore()) {
			// The flag is reset so the published result is set only once.
			viewModel.setFirstPublished(false);
			setResult(RESULT_CODE_PUBLISHED);
		}
		finish();
	}


	/**
	 * Publish is enabled only when the trimmed text is non-empty. For example, "   " disables the
	 * button.
	 */
	public final void refreshPublishState() {
		if (editComment != null
				&& !TextUtil.isEmpty(editComment.getText())) {
			String content = editComment.getText().toString().trim();
			final boolean isInputEmpty = TextUtil.isEmpty(content);
			if (isInputEmpty) {
				publishButton.setEnabled(false);
			} else {
				publishButton.setEnabled(true);
			}
		} else {
			publishButton.setEnabled(false);
		}
	}

	/**
	 * The first listener reopens the keyboard for editing. The second turns the sensitive check
	 * off and sends the same text again through publishButton.
	 */
	public CommonDialog createSensitiveDialog() {
		CommonDialog dialog = CommentLikeHelper.createSensitiveDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputKeyboardUtils.showKeyboard(editComment);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewModel.setCheckEnabled(false);
				publishComment(publishButton);
			}
		});

		return dialog;
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		LogCat.d(String.format("onKeyboardHeightChanged h = %1s", height));
		// Heights over 200 px count as a shown keyboard. Smaller values, such as 120, count as
		// hidden and reset the margin to 0.
		if (height > 200) {
			adjustBottomMargin(true, height);
		} else {
			adjustBottomMargin(false,  height);
		}
	}

	public final void postRemoveLoading() {
		// Removal waits 200 ms and is skipped if the activity is already finishing or destroyed.
		publishButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing() || isDestroyed()) {
					return;
				}
				LoadingViewManager.removeLoadingView();
			}
		}, 200);

	}

}
