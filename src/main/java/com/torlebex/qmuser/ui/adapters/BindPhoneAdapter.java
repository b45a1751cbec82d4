/*
 * Feeds a ViewPager two binding pages: position 0 gets a new one-click binding view, and any other
 * position gets a phone-number binding view. Each page is built with the activity as its context
 * and added to the pager container. The newest instance of each page is kept in a public field so
 * the activity can reach it through the getters. setPrimaryItem records the page currently shown
 * in currentView.
 */
package com.torlebex.qmuser.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torlebex.qmuser.ui.BindPhoneActivity;
import com.torlebex.qmuser.ui.widget.OneClickBindPhoneView;
import com.torlebex.qmuser.ui.widget.PhoneNumberBindView;

public class BindPhoneAdapter extends PagerAdapter {

    public BindPhoneActivity activity;

    public PhoneNumberBindView phoneNumberBindView;
    public OneClickBindPhoneView oneClickBindView;

    public View currentView;

    public BindPhoneAdapter(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so positions are only 0 and 1. Any position other than 0 builds the
        // phone-number page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout v;
        if (position == 0) {
            OneClickBindPhoneView view = new OneClickBindPhoneView(activity);
            // Overwritten each time the pager rebuilds this page, so the field always points at
            // the latest instance.
            oneClickBindView = view;
            v = view;
        } else {
            PhoneNumberBindView view = new PhoneNumberBindView(activity);
            phoneNumberBindView = view;
            v = view;
        }
        // Both -1 arguments equal ViewGroup.LayoutParams.MATCH_PARENT, so the page fills the pager
        // in width and height.
        container.addView(v, -1, -1);
        return v;
    }
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Called by the pager whenever the visible page settles; the key is the view, so the cast
        // is direct.
        currentView = (View) object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    public PhoneNumberBindView getPhoneNumberBindView() {
        return phoneNumberBindView;
    }

    public OneClickBindPhoneView getOneClickBindPhoneView() {
        return oneClickBindView;
    }

    public interface OnActionListener {

        void onAction();
    }
}
