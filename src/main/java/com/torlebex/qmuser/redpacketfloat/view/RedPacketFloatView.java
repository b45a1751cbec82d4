/*
 * Shows a floating, draggable badge that displays a RedPacketStatus as a coin count, a button
 * label and a progress bar. dispatchTouchEvent moves the view by translation as the finger moves.
 * On release it snaps the view to the nearer side edge and clamps it vertically, and it forwards
 * the release to child views only when the gesture stayed within touch slop, so a drag never fires
 * their clicks. update picks colors, text size and bar fill from the status code. When two
 * consecutive reports both have report type "2", it keeps the in-progress bar from moving
 * backwards. CloseListener receives close taps and button taps.
 */
package com.torlebex.qmuser.redpacketfloat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.redpacketfloat.model.response.RedPacketDurationResponse;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickUtil;
import unnamed.StatusBarUtil2;

public class RedPacketFloatView extends RelativeLayout {
  public static final float DEFAULT_OFFSET = 0F;
  public static final float MIDDLE_THRESHOLD_PX = 150.0F;
  public static final float MAX_THRESHOLD_PX = 275.0F;
  public Context context;
  public ImageView flashView;
  public TextView coinText, buttonText;
  public View buttonContainer;
  public ProgressBar progressBar;
  public View clickView;
  public ObjectAnimator flashAnimator;
  public CloseListener closeListener;

  /**
   * Status passed to the previous update call; used to compare report types between consecutive
   * updates.
   */
  public RedPacketDurationResponse.RedPacketStatus lastStatus;

  /**
   * 按钮字体大小
   */
  public int smallTextSize;
  public int mediumTextSize;
  public int flashDistance;
  /**
   * Last progress value applied by updateProgress or by the in-progress branch of update; the
   * other status branches leave it unchanged.
   */
  public int progress;
  /**
   * 记录屏幕宽
   */
  public int screenWidth;
  /**
   * 记录拖动的手指X,Y坐标
   */
  public int lastRawX;
  public int lastRawY;
  /**
   * 记录按下的手指X,Y坐标
   */
  public int downRawX;
  public int downRawY;

  /**
   * True from ACTION_DOWN until the finger moves past touch slop on either axis, so at release it
   * means the gesture was a tap.
   */
  public boolean isDragging = false;
  public int minTopY;
  public int maxTopY;
  /**
   * 底部距离
   */
  public int bottomMarginPx;

  public RedPacketFloatView(Context context) {
    this(context, null);
    this.context = context;
  }

  public RedPacketFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews(context);

  }

  /**
   * Has no effect unless the hosting context is a BaseProjectActivity.
   */
  private void setCloseSlidingPane(boolean close) {
    if (getContext() instanceof BaseProjectActivity) {
      ((BaseProjectActivity) getContext()).setCloseSlidingPane(close);
    }
  }

  /**
   * The Context passed in must be an Activity, because it is cast for the window height; any other
   * context throws ClassCastException.
   */
  public final void initViews(Context context) {
    View view = inflate(getContext(), R.layout.redpacket_layout, this);
    ImageView closeView = view.findViewById(R.id.close_red_packet);
    coinText = view.findViewById(R.id.red_packet_coin);
    buttonText = view.findViewById(R.id.tv_button);
    flashView = view.findViewById(R.id.flash_view_button);
    progressBar = view.findViewById(R.id.progressBar);
    clickView = view.findViewById(R.id.view_click);
    buttonContainer = view.findViewById(R.id.cl_button);
    // The corner radius is read again from the dp_10 dimension each time an outline is requested,
    // and setClipToOutline makes child views follow the rounded shape.
    buttonContainer.setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
      }
    });
    buttonContainer.setClipToOutline(true);
    closeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing happens only when the gesture stayed a tap; after a drag the close view gets no
        // ACTION_UP, so this listener does not run.
        if (isDragging) {
          if (ClickUtil.isFastClick()) {
            return;
          }
          setVisibility(GONE);
          closeListener.clickClose();
        }
      }
    });
    clickView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
          return;
        }
        if (closeListener != null) {
          closeListener.onProgressClick();
        }
      }
    });

    smallTextSize = (KMScreenUtil.getDimensPx(context, R.dimen.dp_9));
    mediumTextSize = (KMScreenUtil.getDimensPx(context, R.dimen.dp_10));
    // Distance the flash highlight is pulled back behind the button's start, and added to the
    // button width for the end of its pass.
    flashDistance = mediumTextSize * 4;
    minTopY = KMScreenUtil.getDimensPx(context, R.dimen.dp_60);
    bottomMarginPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_140);
    screenWidth = KMScreenUtil.getRealScreenWidth(context);
    Activity activity = (Activity) context;
    // The vertical limit for the view's top edge is the window height plus the status bar height,
    // less bottomMarginPx.
    maxTopY = KMScreenUtil.getPhoneWindowHeightPx(activity) + StatusBarUtil2.getStatusBarHeight(activity);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int rawX = (int) event.getRawX();
    int rawY = (int) event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downRawX = rawX;
        downRawY = rawY;
        lastRawX = rawX;
        lastRawY = rawY;
        // Also disables the host's sliding pane so the pane does not react while the badge is
        // being dragged.
        isDragging = true;
        setCloseSlidingPane(true);
        break;
      case MotionEvent.ACTION_MOVE: {
        // Offsets use the previous event to move the view by small steps, while dx and dy use the
        // ACTION_DOWN point to decide whether the gesture has become a drag.
        int offsetX = rawX - lastRawX;//计算移动的距离
        int offsetY = rawY - lastRawY;
        int dx = rawX - downRawX;
        int dy = rawY - downRawY;

        int translationX = (int) (getTranslationX() + offsetX);
        int translationY = (int) (getTranslationY() + offsetY);
        //根据移动后的坐标设置开始坐标
        setTranslationX(translationX);
        setTranslationY(translationY);
        setCloseSlidingPane(true);
        if (isBeyondTouchSlop(dx) || isBeyondTouchSlop(dy)) {
          isDragging = false;
        }
        break;
      }
      case MotionEvent.ACTION_UP:
        int x = (int) getX();
        // Snaps to the right edge when the view's left edge is past the half-screen point minus
        // half its width, meaning its center is past the middle. With screen 1080 and width 200,
        // the threshold is 440, so x = 500 goes to 880 and x = 300 goes to 0.
        if (x > screenWidth / 2 - getWidth() / 2) {
          x = screenWidth - getWidth();
        } else {
          x = 0;
        }
        setX(x);
        int y = (int) getY();

        // Clamps y to the range from minTopY to maxTopY - bottomMarginPx. If that range is
        // inverted, the second check wins.
        if (y < minTopY) {
          y = minTopY;
        }
        if (y > (maxTopY - bottomMarginPx)) {
          y = maxTopY - bottomMarginPx;
        }
        setY(y);
        setCloseSlidingPane(false);
        // A tap breaks out of the switch so super receives ACTION_UP and child click listeners
        // fire. A drag returns early, so children never see the release.
        if (isDragging) {
          break;
        }
        return true;
      // Cancel is not forwarded to super, and lastRawX and lastRawY are not updated for it.
      case MotionEvent.ACTION_CANCEL:
        setCloseSlidingPane(false);
        return true;
      default:
        break;
    }
    lastRawX = rawX;
    lastRawY = rawY;
    //把事件交给父类进行处理
    super.dispatchTouchEvent(event);
    return true;
  }

  public boolean isBeyondTouchSlop(int offset) {
    // Uses >=, so a move equal to the scaled touch slop already counts as a drag.
    return Math.abs(offset)
        >= ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public final void startFlashAnimation() {
    // Pulls the highlight back to -flashDistance over 100 ms before the looped pass. The
    // ObjectAnimator then starts from whatever translation the view has at that moment.
    flashView.animate().translationX(-flashDistance).setDuration(100).start();
    if (getFlashAnimator().isRunning()) {
      return;
    }
    getFlashAnimator().start();
  }

  /**
   * A value of 0 sets the color_4DB34700 color and an increase sets color_FFB34700. A decrease
   * keeps the current color but still moves the bar down.
   */
  public void updateProgress(int progress) {
    if (progress == 0) {
      buttonText.setTextColor(ContextCompat.getColor(context, R.color.color_4DB34700));
    } else if (progress > this.progress) {
      buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFB34700));
    }
    this.progress = progress;
    progressBar.setProgress(progress);
  }

  public ObjectAnimator getFlashAnimator() {
    if (flashAnimator == null) {
      // Created once and reused. buttonText.getWidth() is read only at creation, so the end point
      // is fixed by the button's width at the first call and is 0 plus flashDistance if that call
      // happens before layout.
      flashAnimator = ObjectAnimator.ofFloat(flashView, "translationX", buttonText.getWidth() + flashDistance);
      flashAnimator.setDuration(800);
      flashAnimator.setStartDelay(1600);
      // One 1600 ms start delay, then five 800 ms passes (the first run plus four repeats). Each
      // repeat jumps back to the start value because of RESTART.
      flashAnimator.setRepeatCount(4);
      flashAnimator.setRepeatMode(ValueAnimator.RESTART);
      flashAnimator.setInterpolator(new LinearInterpolator());
      flashAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // The highlight is visible only while the animator runs and is hidden again when all
          // passes end.
          flashView.setVisibility(GONE);
        }

        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          flashView.setVisibility(VISIBLE);
        }
      });
      return flashAnimator;
    } else {
      return flashAnimator;
    }
  }

  public interface CloseListener {

    /**
     * 点击关闭
     */
    void clickClose();

    /**
     * 点击红包按钮
     */
    void onProgressClick();
  }

  public void setCloseListener(CloseListener closeListener) {
    this.closeListener = closeListener;
  }

  /**
   * Text and coin values are applied first, before the branch on status code. The switch on
   * getStatus throws NullPointerException if the status code is null. The color and text size are
   * reset in every branch, because earlier calls may have changed them.
   */
  public void update(@NonNull RedPacketDurationResponse.RedPacketStatus status) {
    coinText.setText(status.getCoin_num());
    buttonText.setText(status.getRp_text());

    switch (status.getStatus()) {
      case RedPacketDurationResponse.RedPacketStatus.RedPacketStatusCode.STATUS_CAN_RECEIVE:
        buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFE0342D));
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
        progressBar.setProgress(100);
        buttonText.setText(status.getRp_text());
        coinText.setVisibility(View.VISIBLE);
        // Only the receivable state starts the flash, and a flash that is already running is not
        // restarted.
        startFlashAnimation();
        break;
      case RedPacketDurationResponse.RedPacketStatus.RedPacketStatusCode.STATUS_IN_PROGRESS:
        buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFB34700));
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
        coinText.setVisibility(View.INVISIBLE);

        if (lastStatus != null && "2".equals(lastStatus.getReportType()) && "2".equals(status.getReportType())) {
          // 前后两次上报类型都为2时，进度只增不减
          if (status.getProgress() == 0 && progress == 0) {
            buttonText.setTextColor(ContextCompat.getColor(context, R.color.color_4DB34700));
          } else if (status.getProgress() > progress) {
            progress = status.getProgress();
            buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFB34700));
            progressBar.setProgress(progress);
          }
        } else {
          // Without two consecutive type "2" reports, the new value is taken as-is, even if it is
          // lower than before.
          progress = status.getProgress();
          if (progress == 0) {
            buttonText.setTextColor(ContextCompat.getColor(context, R.color.color_4DB34700));
          } else {
            buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFB34700));
          }
          progressBar.setProgress(progress);
        }
        break;
      case RedPacketDurationResponse.RedPacketStatus.RedPacketStatusCode.STATUS_RECEIVED:
        buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFB34700));
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
        progressBar.setProgress(100);
        coinText.setVisibility(View.INVISIBLE);
        break;
      // Idle, retry, listen-earn and any unrecognized code all land here, with the smaller text
      // size and a full bar.
      default:
        buttonText.setTextColor(ContextCompat.getColor(context, com.torlebex.qmuser.R.color.color_FFB34700));
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        progressBar.setProgress(100);
        coinText.setVisibility(View.INVISIBLE);
    }
    // Stored last, so the in-progress branch above compared against the previous call's status,
    // not this one.
    lastStatus = status;
  }
}
