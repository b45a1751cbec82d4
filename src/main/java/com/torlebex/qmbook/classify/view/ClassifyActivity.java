/*
 * Category screen opened through the book/all-classify route; it hosts one
 * BookStoreClassifyFragment for the tab type taken from the intent.
 */
package com.torlebex.qmbook.classify.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;

import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;

@RouteAnnotation(host = "book", path = "/all-classify")
public class ClassifyActivity extends BaseBookActivity {

	/**
	 * Stays empty when the activity has no intent; otherwise initData sets it to "1" or "2".
	 */
	public String mTabType = "";
	
	@Override
	public View createSuccessView() {
		return LayoutInflater.from(this).inflate(R.layout.classify_activity, null);
	}

	@Override
	public String getTitleBarName() {
		return "";
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			// Only "boy" maps to "1"; "girl", any other value and a missing extra all map to "2".
			mTabType = intent.getStringExtra("INTENT_TAB_TYPE");
			if ("boy".equals(mTabType)) {
				mTabType = "1";
			} else if ("girl".equals(mTabType)) {
				mTabType = "2";
			} else {
			    mTabType = "2";
            }
		}
	}

	@Override
	public boolean isActivityTitleBarEnable() {
		return false;
	}

	@Override
	public void onLoadData() {
		StatisticsAgent.reportEvent("section_#_#_open");
		// Reports the open event, then hosts the fragment in fl_container and sets load status 2
		// without waiting for any data.
		final BookStoreClassifyFragment classifyFragment = BookStoreClassifyFragment.newInstance(mTabType, "2");
		classifyFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Passes true for every page except the first.
				setCloseSlidingPane(position == 0 ? false : true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, classifyFragment).commit();
		notifyLoadStatus(2);
	}

	@Override
	public void inject() {

	}
}
