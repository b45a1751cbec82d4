/*
 * Shows a feedback item's images full screen in a pager, with an animated zoom in from and back to
 * each image's on-screen rectangle. initData reads the image entity from the intent, and
 * onLoadData then calls initView, which builds the adapter, the position label and the listeners.
 * The adapter and the enter animation are deferred with post. Tapping an image or pressing back
 * starts the exit animation and a backdrop fade, and the activity finishes only when the exit
 * animation reports its end. currentPosition is shared by the page listener, the tap handler and
 * the back handler, so each exit animation starts from the rectangle of the image being shown.
 */
package com.torlebex.qmuser.feedback.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.model.entity.ImageInfoEntity;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.ImageTransitionHelper;

/**
 * 意见详情中查看图片的页面
 */
@NBSInstrumented
public class FeedbackImageShowActivity extends BaseUserActivity {
    /**
     * Intent extra key under which the caller passes the parcelable image entity read in initData.
     */
    public static final String IMAGES_EXTRA = "images";

    public ViewPager viewPager;
    public TextView positionText;
    public View backView;
    public KMImageView imageView;
    public ImagePagerAdapter adapter;

    public int currentPosition;
    public ImageTransitionHelper transitionHelper;
    /**
     * Used both by the transition helper and by the backdrop fade so the two animations run
     * together; the fade's setDuration takes milliseconds.
     */
    public int animDuration = 250;
    public ImageInfoEntity imageInfo;
    public NBSTraceUnit traceUnit;


    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_activity_image_show, null);
        findView(view);
        return view;
    }

    public final void findView(View view) {
        viewPager = view.findViewById(R.id.image_vp);
        positionText = view.findViewById(R.id.image_position_tv);
        backView = view.findViewById(R.id.back_v);
        imageView = view.findViewById(R.id.image_km);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the system activity transition, because the image has already animated back
        // out before finish is called.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onLoadData() {
        initView();
    }

    public final void initView() {

        transitionHelper = new ImageTransitionHelper(animDuration);
        // With a missing or empty image list nothing is set up and adapter stays null, so the back
        // key falls through to the default handling.
        if (null != imageInfo && null != imageInfo.getImgs() && imageInfo.getImgs().size() > 0) {
            adapter = new ImagePagerAdapter(imageInfo.getImgs(), this);
            currentPosition = imageInfo.getPosition();
            // The arguments are one-based, so position 0 of 3 images passes 1 and 3 to the format
            // string.
            positionText.setText(String.format(getString(R.string.feedback_image_position), imageInfo.getPosition() + 1, imageInfo.getImgs().size()));
            imageView.setImageURI(imageInfo.getImgs().get(currentPosition).getSource_pic());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    currentPosition = position;
                    // Keeps currentPosition in sync with the swiped page so the exit animation
                    // targets the right rectangle.
                    positionText.setText(String.format(getString(R.string.feedback_image_position), position + 1, imageInfo.getImgs().size()));
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            transitionHelper.setTransitionListener(new ImageTransitionHelper.TransitionListener() {
                @Override
                public void onEnterEnd() {
                }

                @Override
                public void onExitEnd() {
                    // Closing waits for the exit animation to end, which keeps the zoom-out
                    // visible.
                    finish();
                }
            });

            // Attaching the adapter and starting the enter animation are queued on the pager, so
            // they run after the current work on the main thread rather than inside initView.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(imageInfo.getPosition());
                    // getRects is indexed like the image list and must hold an entry for every
                    // position that can be shown, or this lookup throws.
                    transitionHelper.startEnterAnimation(imageInfo.getRects().get(currentPosition), viewPager);
                    backView.setAlpha(0);
                    backView.animate().alpha(1).setDuration(animDuration).start();
                }
            });

            // Needed before any page is tapped, since each page's click handler calls the listener
            // without a null check.
            adapter.setClickListener(new ImagePagerAdapter.ImageClickListener() {
                @Override
                public void onItemClick() {
                    transitionHelper.startExitAnimation(imageInfo.getRects().get(currentPosition), viewPager);
                    backView.animate().alpha(0).setDuration(animDuration).start();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        KMScreenUtil.convertActivityToTranslucent(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when images were shown; the activity then closes once the exit
        // animation ends.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null) {
            transitionHelper.startExitAnimation(imageInfo.getRects().get(currentPosition), viewPager);
            backView.animate().alpha(0).setDuration(animDuration).start();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        // Must run before onLoadData, because initView reads imageInfo and does nothing when it is
        // null.
        imageInfo = getIntent().getParcelableExtra(IMAGES_EXTRA);

    }

    @Override
    public void inject() {

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    public static class ImagePagerAdapter extends PagerAdapter {
        public List<FeedbackInfoResponse.ImageInfo> imageList;
        public View currentView;  //当前显示视图
        public Context context;
        public ImageClickListener clickListener;

        public ImagePagerAdapter(List<FeedbackInfoResponse.ImageInfo> list, Context context) {
            this.imageList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The pager shows at most nine pages, so a list of 12 images yields 9 pages.
            return imageList.size() > 9 ? 9 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            KMImageView imageView = new KMImageView(context);
            // Each page gets both the full source picture and the thumbnail URI.
            imageView.setImageUri(imageList.get(position).getSource_pic(),imageList.get(position).getThumb_pic());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickListener.onItemClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // A width and height of -1 are MATCH_PARENT, so each page fills the pager.
            container.addView(imageView, -1, -1);
            // The page view is also returned as its key, which is why isViewFromObject compares by
            // identity.
            return imageView;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager currently treats as primary.
            currentView = (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setClickListener(ImageClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface ImageClickListener {
            void onItemClick();
        }
    }

}
