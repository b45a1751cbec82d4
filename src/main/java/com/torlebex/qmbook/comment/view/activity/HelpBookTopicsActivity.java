/*
 * Runs the help-book topic publish page on top of BookFriendViewModel. Observers registered in
 * inject react to the tags, similar topics, publish result and errors, and onLoadData asks for the
 * tags. Each title edit cancels the previous similar-topic request and starts a new one, whose
 * results show in HelpSimilarTopicView. Publishing sends the title, content and selected tag ids
 * with a check flag. The server either lists similar topics, after which the next try skips the
 * check, or returns a topic id that opens the new topic and closes this page.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmbook.comment.view.widget.HelpSimilarTopicView;
import com.torlebex.qmbook.comment.viewmodel.BookFriendViewModel;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.AppContextHolder;
import unnamed.BookDetailNavigator;
import unnamed.ClickUtil;

/**
 * 求书（求荒）话题发布页：写标题、选标签、补充说明后发布；标题有相似话题时在上方列出。
 */
public class HelpBookTopicsActivity extends BaseBookActivity {

    public String tabType;
    public BookFriendViewModel viewModel;

    public EditText titleEditText;
    public EditText contentEditText;
    public TextView tagsTitleView;
    public LinearLayout tagsLayout;
    public KMMainButton publishButton;
    public HelpSimilarTopicView similarTopicView;

    /**
     * Holds the non-null tags from the last load in display order; their selected flags are the
     * state that selectedTagIds reads.
     */
    public final List<TagEntity> tags = new ArrayList<>();
    /**
     * 标题查相似话题的请求，新的标题取消旧的
     */
    private Disposable similarDisposable;
    /**
     * 服务器已为本标题列出过相似话题：再次发布时不再查重
     */
    private boolean similarShown;

    @Override
    public String getTitleBarName() {
        return getString(R.string.bookfriend_help_title);
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        // A missing intent gives tab type "2" directly; a missing extra gets "2" as the
        // replaceNullString default.
        tabType = intent != null ? TextUtil.replaceNullString(intent.getStringExtra("INTENT_BOOK_FRIEND_TAB_TYPE"), "2") : "2";
        // The view model is scoped to this activity, so it survives configuration changes, and the
        // observers registered below follow this activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(BookFriendViewModel.class);
        viewModel.setTabType(tabType);
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel.getTopicTags().observe(this, data -> {
            // A null tag result stops here before any view is touched.
            if (data == null) {
                notifyLoadStatus(6);
                return;
            }
            // The success view is made on the first SUCCESS status, before its views are filled.
            notifyLoadStatus(2);
            tagsTitleView.setText(data.getTitle());
            showTags(data.getTags());
        });
        viewModel.getSimilarTopics().observe(this, this::showSimilarTopics);
        // A publish the server did not take because of similar topics lists them.
        viewModel.getTopicList().observe(this, topics -> {
            LoadingViewManager.removeLoadingView();
            // Marks the title as checked so the next publish of it sends "0"; the flag resets
            // whenever the title text changes.
            similarShown = true;
            showSimilarTopics(topics);
        });
        viewModel.getPublishTopicId().observe(this, topicId -> {
            // Every publish outcome removes the loading view first. Only a non-empty id opens the
            // new topic and closes this page; an empty one leaves the page as it was.
            LoadingViewManager.removeLoadingView();
            if (TextUtil.isNotEmpty(topicId)) {
                BookDetailNavigator.startBookFriendDetailActivity(this, topicId, tabType, true);
                finish();
            }
        });
        viewModel.getErrorMessage().observe(this, message -> {
            // Errors also end the loading view; an empty message removes it without showing a
            // toast.
            LoadingViewManager.removeLoadingView();
            if (TextUtil.isNotEmpty(message)) {
                SetToast.setNewToastIntShort(AppContextHolder.getContext(), message, Gravity.CENTER);
            }
        });
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_help_book_topics, null);
        titleEditText = view.findViewById(R.id.et_help_title);
        contentEditText = view.findViewById(R.id.et_help_content);
        tagsTitleView = view.findViewById(R.id.tv_help_tags_title);
        tagsLayout = view.findViewById(R.id.ll_help_tags);
        publishButton = view.findViewById(R.id.btn_help_publish);
        similarTopicView = view.findViewById(R.id.help_similar_topic_view);
        // Closing only hides the list; the next similar-topic result can show it again.
        similarTopicView.getCloseBtn().setOnClickListener(v -> similarTopicView.setVisibility(View.GONE));
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even one that only adds spaces, resets the checked state, refreshes
                // the button and starts a new query with the trimmed title.
                similarShown = false;
                updatePublishState();
                checkSimilarTopics(s.toString().trim());
            }
        });
        publishButton.setOnClickListener(v -> publish());
        // Sets the starting button state from the still empty title, so publishing is disabled
        // until non-blank text is typed.
        updatePublishState();
        return view;
    }

    @Override
    public void onLoadData() {
        viewModel.loadTopicTags();
    }

    private void showTags(List<TagEntity> tagList) {
        tags.clear();
        tagsLayout.removeAllViews();
        if (tagList == null) {
            return;
        }
        // Padding is 10dp in pixels, for example 30 px at density 3.0. The vertical padding uses
        // half of that (15 px) and the right margin uses the full value.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        for (TagEntity tag : tagList) {
            if (tag == null) {
                continue;
            }
            tags.add(tag);
            TextView tagView = new TextView(this);
            tagView.setText(tag.getName());
            tagView.setTextSize(13);
            tagView.setPadding(padding, padding / 2, padding, padding / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            renderTag(tagView, tag);
            // Each click flips only this tag's flag, so any number of tags can be selected.
            // Publishing stays enabled or disabled by the title alone.
            tagView.setOnClickListener(v -> {
                tag.setSelected(!tag.isSelected());
                renderTag(tagView, tag);
                updatePublishState();
            });
            tagsLayout.addView(tagView, params);
        }
    }

    private void renderTag(TextView tagView, TagEntity tag) {
        tagView.setBackgroundColor(tag.isSelected() ? Color.parseColor("#FFFCC800") : Color.parseColor("#FFF5F5F5"));
        tagView.setTextColor(tag.isSelected() ? Color.parseColor("#FF222222") : Color.parseColor("#FF666666"));
    }

    /**
     * Collects ids in display order; when no tag is picked, an empty list is sent.
     */
    private List<String> selectedTagIds() {
        List<String> ids = new ArrayList<>();
        for (TagEntity tag : tags) {
            if (tag.isSelected()) {
                ids.add(tag.getId());
            }
        }
        return ids;
    }

    private void updatePublishState() {
        if (publishButton != null) {
            publishButton.setEnabled(TextUtil.isNotEmpty(titleEditText.getText().toString().trim()));
        }
    }

    /**
     * 查与标题相似的话题；标题清空时收起相似话题
     */
    private void checkSimilarTopics(String title) {
        // Disposing the request for the previous title stops its answer from arriving after the
        // newer one.
        if (similarDisposable != null && !similarDisposable.isDisposed()) {
            similarDisposable.dispose();
        }
        // A blank title hides the list and starts no request.
        if (TextUtil.isEmpty(title)) {
            similarTopicView.setVisibility(View.GONE);
            return;
        }
        similarDisposable = viewModel.loadTopicsByTitle(tabType, title);
    }

    private void showSimilarTopics(List<TopicEntity> topics) {
        // A list that TextUtil.isNotEmpty rejects hides the view; otherwise the view is filled and
        // shown.
        if (TextUtil.isNotEmpty(topics)) {
            similarTopicView.setData(topics);
            similarTopicView.setVisibility(View.VISIBLE);
        } else {
            similarTopicView.setVisibility(View.GONE);
        }
    }

    public void publish() {
        // Uses the same guards as the button: a fast repeat click or a blank title returns before
        // the loading view is added.
        if (ClickUtil.isFastClick()) {
            return;
        }
        String title = titleEditText.getText().toString().trim();
        if (TextUtil.isEmpty(title)) {
            return;
        }
        InputKeyboardUtils.hideKeyboard(titleEditText);
        // The loading view stays until the publish, similar-topic or error observer removes it.
        // The title is sent trimmed, while the content is sent exactly as typed.
        LoadingViewManager.addLoadingView(this);
        // The first publish of a title asks the server to check for similar topics; once they were
        // shown, publishing again goes through without the check.
        viewModel.publishTopic(tabType, selectedTagIds(), title, contentEditText.getText().toString(), similarShown ? "0" : "1");
    }

    /**
     * 相似话题列表中关闭按钮以外的地方被按下：收起键盘，让列表可滑动、可点
     */
    public void onSimilarTopicViewTouched() {
        InputKeyboardUtils.hideKeyboard(titleEditText);
    }
}
