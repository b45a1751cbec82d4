package com.torlebex.newreader.selection.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.newreader.selection.entity.BookCorrectEntity;
import com.torlebex.newreader.selection.viewmodel.BookCorrectViewModel;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderConstants;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import unnamed.ClickUtil;

/**
 * 内容纠错: shows the text the user selected in the reader, lets the user pick the kind of fault
 * and add a note, and posts it through {@link BookCorrectViewModel}. The page closes once the
 * server took it; on a failure it stays open so the user can send again.
 */
public class BookCorrectActivity extends BaseQMReaderActivity {

    public static final String TYPE_TYPO = "1";
    public static final String TYPE_MISSING = "2";
    public static final String TYPE_GARBLED = "3";
    public static final String TYPE_OTHER = "4";

    public KMBook book;
    /**
     * The text posted: the selection's paragraphs as the reader extracted them.
     */
    public String content;
    /**
     * The selected words, shown on the page; content when absent.
     */
    public String selectedContent;
    public int paragraphIndex;

    public BookCorrectViewModel viewModel;
    public TextView contentText;
    public RadioGroup typeGroup;
    public EditText noteEdit;
    public TextView submitText;
    /**
     * Set while a submit is on its way, so a second tap does not post it twice.
     */
    public boolean submitting;

    @Override
    public String getTitleBarName() {
        return getString(R.string.reader_correct_title);
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            book = (KMBook) intent.getSerializableExtra(ReaderConstants.ReaderIntentConstants.intentCorrectBookKey);
            content = intent.getStringExtra(ReaderConstants.ReaderIntentConstants.intentCorrectContentKey);
            selectedContent = intent.getStringExtra(ReaderConstants.ReaderIntentConstants.intentCorrectAdjoinContentKey);
            paragraphIndex = intent.getIntExtra(ReaderConstants.ReaderIntentConstants.intentCorrectParaIndexKey, 0);
        }
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.reader_book_correct_activity, null);
        contentText = view.findViewById(R.id.tv_correct_content);
        typeGroup = view.findViewById(R.id.rg_correct_type);
        noteEdit = view.findViewById(R.id.et_correct_note);
        submitText = view.findViewById(R.id.tv_correct_submit);
        contentText.setText(TextUtils.isEmpty(selectedContent) ? content : selectedContent);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                submit();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this).get(BookCorrectViewModel.class);
        viewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state == null) {
                    return;
                }
                submitting = false;
                if (state == BookCorrectViewModel.STATE_SUCCESS) {
                    SetToast.setToastIntShort(BookCorrectActivity.this, R.string.reader_correct_success);
                    finish();
                } else if (state == BookCorrectViewModel.STATE_NET_ERROR) {
                    SetToast.setToastIntShort(BookCorrectActivity.this, R.string.reader_correct_net_error);
                } else {
                    SetToast.setToastIntShort(BookCorrectActivity.this, R.string.reader_correct_fail);
                }
            }
        });
    }

    @Override
    public void onLoadData() {
    }

    /**
     * Posts the correction; a kind of fault must be picked first.
     */
    public void submit() {
        if (submitting || book == null) {
            return;
        }
        String type = getPickedType();
        if (type == null) {
            SetToast.setToastIntShort(this, R.string.reader_correct_pick_type);
            return;
        }
        BookCorrectEntity entity = new BookCorrectEntity();
        entity.setBookId(book.getBookId());
        entity.setChapterId(book.getBookChapterId());
        entity.setParagraphIndex(paragraphIndex);
        entity.setContent(content);
        entity.setType(type);
        entity.setNote(noteEdit.getText().toString().trim());
        submitting = true;
        viewModel.submitCorrection(entity);
    }

    /**
     * The code of the picked kind of fault; null when none is picked.
     */
    public String getPickedType() {
        int id = typeGroup.getCheckedRadioButtonId();
        if (id == R.id.rb_correct_typo) {
            return TYPE_TYPO;
        } else if (id == R.id.rb_correct_missing) {
            return TYPE_MISSING;
        } else if (id == R.id.rb_correct_garbled) {
            return TYPE_GARBLED;
        } else if (id == R.id.rb_correct_other) {
            return TYPE_OTHER;
        }
        return null;
    }
}
