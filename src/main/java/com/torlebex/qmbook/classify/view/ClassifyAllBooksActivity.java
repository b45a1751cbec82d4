/*
 * Shows the books of one category by hosting a ClassifyAllBooksFragment built from the
 * IntentBookCategory in the intent extra. The category title fills the title bar, and the fragment
 * can replace it through a listener. An empty name from the fragment puts the category title back.
 */
package com.torlebex.qmbook.classify.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

/**
 * 分类列表书籍页
 */
public class ClassifyAllBooksActivity extends BaseBookActivity {
	public static final String MODULE_TAG = "ClassifyAllBooks";
	public String title = "";

	public String getModuleTag() {
		return MODULE_TAG;
	}

	@Override
	public View createSuccessView() {
		return LayoutInflater.from(this).inflate(R.layout.classify_activity_layout, null);
	}

	@Override
	public String getTitleBarName() {
		return title;
	}

	@Override
	public boolean needInject() {
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies whatever value title holds at this point; onLoadData is where it is set from the
		// intent.
		if (getTitleBarView() != null) {
			getTitleBarView().setTitleBarName(title);
			getTitleBarView().setSupportTextTypeFace(false);
		}
	}

	@Override
	public void onLoadData() {
		IntentBookCategory intentBookCategory = (IntentBookCategory) getIntent().getParcelableExtra("INTENT_BOOK_MODULE_DATA");
		// A missing extra falls back to an empty category, so the fragment is still created.
		if(intentBookCategory == null){
			intentBookCategory = new IntentBookCategory();
		}
		title = intentBookCategory.getTitle();

		ClassifyAllBooksFragment categoryAllBooksFragment = ClassifyAllBooksFragment
				.newInstance(intentBookCategory,intentBookCategory.isBookChangTitle(),getModuleTag());
		categoryAllBooksFragment.setOnTitleBarNameListener(new ClassifyAllBooksFragment.OnTitleBarNameListener() {
			@Override
			public void onTitleBarName(String name) {
				// Nothing changes while there is no title bar view.
				if (getTitleBarView() != null) {
					if (TextUtil.isNotEmpty(name)) {
						getTitleBarView().setTitleBarName(name);
					} else {
						getTitleBarView().setTitleBarName(title);
					}
				}
			}
		});
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, categoryAllBooksFragment).commit();
		// Load status 2 is set right after the commit, without waiting for the fragment's data.
		notifyLoadStatus(2);
	}

	@Override
	public boolean isTitleBarBrandColorEnable() {
		return true;
	}

	@Override
	public void inject() {

	}
}
