/*
 * Home screen view that plays the splash "eye" ad. The image animates from the splash image's
 * height and then turns into a small clickable icon. splashImageHeight comes from the launching
 * intent and later from view-model LiveData; the eye is shown only while the height is positive,
 * and the height is reset to 0 once the animation ends, so each height plays at most once.
 * bindViews must run before showSplashEye, because it fills the view fields and starts the
 * LiveData observers. A click reports the event and opens the deeplink when possible, otherwise
 * the target URL; the eye is hidden on stop and its animation listeners are removed on destroy.
 */
package com.dalsavel.reader.home.splasheye;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.dalsavel.reader.R;
import com.dalsavel.reader.home.view.HomeBaseView;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.EyeAnimationCallback;
import unnamed.LinkNavigator;
import unnamed.PopupTaskManager;
import unnamed.SplashEyeAnimator;

public class HomePointEyeView extends HomeBaseView {

    public ConstraintLayout eyeLayout;
    public KMImageView eyeImageView;
    public View closeEyeView;
    public SplashEyeAnimator eyeAnimator;
    public int splashImageHeight;

    public HomePointEyeView(BaseProjectActivity projectActivity) {
        super(projectActivity);
        // If the launching intent has no height extra, this defaults to 0 and the eye stays hidden
        // until LiveData supplies a height.
        splashImageHeight = getActivity().getIntent().getIntExtra("INTENT_PARAMS_SPLASH_IMAGE_HEIGHT", 0);
    }

    public void bindViews(View contentView) {
        eyeImageView = contentView.findViewById(R.id.share_element);
        closeEyeView = contentView.findViewById(R.id.close_eye_iv);
        eyeLayout = contentView.findViewById(R.id.splash_eye_cl);
        observeLiveData();
    }

    /**
     * 展示启动开屏眼
     */
    public void showSplashEye(EyeAnimationCallback eyeAnimationCallback) {
        // A destroyed or finishing activity must not start animations or change views.
        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (splashImageHeight <= 0) {
            return;
        }

        //点击关闭
        closeEyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyeLayout.setVisibility(View.GONE);
            }
        });

        Map<String, String> stringMap = PopupTaskManager.getSplashAdService().getSplashEyeData(getActivity());
        // With no ad data, nothing is animated and neither the exposure report nor the click
        // handler is set up.
        if (stringMap == null) {
            return;
        }
        String imageUrl = stringMap.get("imageUrl");
        String iconUrl = stringMap.get("iconUrl");

        // The animation runs only when the image URL is set and its file is already stored
        // locally; otherwise the code still continues below to report exposure and set the click
        // handler.
        if (!TextUtils.isEmpty(imageUrl) && PopupTaskManager.getSplashAdService().isSplashImageFileExist(getActivity(), imageUrl)) {
            eyeAnimator = new SplashEyeAnimator(getActivity(), eyeImageView, splashImageHeight, imageUrl);
            //动画结束回调
            eyeAnimator.setAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // eyeAnimator is null after onDestroy, so an animation that ends late does not
                    // touch the views.
                    if (eyeAnimator != null) {
                        eyeLayout.setVisibility(View.VISIBLE);
                        eyeAnimator.reset();
                        // After the animation, the same image view shows the icon at 60dp square
                        // (180px on a 3x-density screen).
                        eyeImageView.setImageURI(iconUrl, KMScreenUtil.dpToPx(getActivity(), 60), KMScreenUtil.dpToPx(getActivity(), 60));
                        if (eyeAnimationCallback != null) {
                            eyeAnimationCallback.onEyeShow();
                        }
                    }
                    // The reset happens whether or not the eye was shown, so showEyeOnHomeTab will
                    // not replay it until a new positive height arrives.
                    splashImageHeight = 0;
                }
            });
            // The layout stays invisible while the animator runs and becomes visible only in
            // onAnimationEnd.
            eyeLayout.setVisibility(View.INVISIBLE);
            eyeAnimator.start();
        }

        String targetUrl = stringMap.get("targetUrl");
        String deeplinkUrl = stringMap.get("deeplinkUrl");
        String statid = stringMap.get("statid");
        String adtype = stringMap.get("adtype");

        //统计
        HashMap<String, String> map = new HashMap<>();
        // The exposure report and the click report share this same map.
        map.put("statid", statid);
        map.put("adtype", adtype);
        map.put("sectionid", "1");
        map.put("page", "1");
        CommonMethod.reportClickEventWithMap("launch_addeyes_#_adexpose", map);

        eyeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.reportClickEventWithMap("launch_addeyes_#_adclick", map);
                PopupTaskManager.getSplashAdService().clickAdEye(getActivity());
                // handleUrl runs inside the condition, and its result decides the outcome: if the
                // deeplink is empty, cannot be handled by the device, or handleUrl returns false,
                // the target URL is opened instead.
                if (!TextUtils.isEmpty(deeplinkUrl) && DevicesUtil.deviceCanHandleIntent(getActivity(), deeplinkUrl) && LinkNavigator.create(getActivity(), false, false).handleUrl(deeplinkUrl)) {
                } else {
                    LinkNavigator.create(getActivity(), false, false).handleUrl(targetUrl);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop can come before bindViews, in which case eyeLayout is still null.
        if (eyeLayout != null) {
            eyeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eyeAnimator != null) {
            //清除动画监听
            eyeAnimator.getAnimationHelper().clearListeners();
            eyeAnimator = null;
        }
    }

    public void showEyeOnHomeTab() {
        // The eye is shown here only when the first home tab value is 1 and a positive height is
        // still pending.
        if (PopupTaskManager.getHomeService().getFirstHomeTab() == 1 && splashImageHeight > 0) {
            showSplashEye(null);
        }
    }

    public final void observeLiveData() {
        // Both observers follow the activity's lifecycle; each new height is stored and then tries
        // to show the eye again.
        getHomeMainViewModel().getSplashImageHeightLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer height) {
                splashImageHeight = height;
                showSplashEye(null);
            }
        });
        getHomeMainViewModel().getHideEyeLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The layout is hidden only if it is currently visible; an invisible layout during
                // the animation is left as it is.
                if (eyeLayout != null) {
                    if (eyeLayout.getVisibility() == View.VISIBLE) {
                        eyeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
