/*
 * Bottom dialog for picking a voice playback speed with a drag bar; the chosen speed reaches the
 * listener only when the user releases the bar. setCurrentSpeed and setIsAlbum2 must be called
 * before the view is built, because findView copies them into the bar once. showDialog disables
 * the activity's swipe-back gesture and plays a dim fade-in and a content slide-in. dismissDialog
 * reverses both, then waits 250 ms before hiding the view and running the base dismissal.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.voice.view.wheelview.VoiceSpeedDragBar;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

public class VoiceSpeedDialog extends AbstractCustomDialog<VoiceSpeedDialogArgs> {
    public VoiceSpeedDragBar speedDragBar;
    public View dimView;
    public TextView cancelText;
    public ConstraintLayout contentLayout;
    /**
     * Read only by findView; changing it after the view exists does not move the bar.
     */
    public float currentSpeed;
    public boolean isAlbum;
    // 音速调整界面阔值
    public final float minSpeedDelta = 0.001f;
    // 音速调整界面监听事件
    public SpeedChangeListener speedListener;

    public void setSpeedListener(SpeedChangeListener listener) {
        this.speedListener = listener;
    }

    public void setCurrentSpeed(float speed) {
        this.currentSpeed = speed;
    }

    public void setIsAlbum2(boolean isAlbum) {
        this.isAlbum = isAlbum;
    }

    public VoiceSpeedDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        // With a null root the attachToRoot flag has no effect, so the layout is returned
        // unattached for the base dialog to place.
        View view = LayoutInflater.from(activity).inflate(R.layout.voice_speed_drag_dialog, null, true);
        findView(view);
        return view;
    }

    @Override
    public void dismissDialog() {
        // Restores the swipe-back gesture that showDialog turned off, so the activity can be
        // swiped away again after the dialog closes.
        if (this.mContext instanceof BaseProjectActivity) {
            BaseProjectActivity baseProjectActivity = (BaseProjectActivity) this.mContext;
            SwipeBackLayout swipeBackLayout = baseProjectActivity.getSwipeBackLayout();
            if (null != swipeBackLayout) {
                swipeBackLayout.setEnableGesture(true);
            }
        }

        // When no dialog view exists, neither the animations nor the base dismissal run.
        if (null != mDialogView) {
            if (null != dimView) {
                Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_hide);
                dimView.startAnimation(hideAnim);
            }
            if (null != contentLayout) {
                Animation translateHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_hide);
                contentLayout.startAnimation(translateHideAnim);
            }

            // The base dismissal is delayed 250 ms so that the hide animations play on a view that
            // is still visible.
            mDialogView.postDelayed(new Runnable() {
                public void run() {
                    mDialogView.setVisibility(View.GONE);
                    VoiceSpeedDialog.super.dismissDialog();
                }
            }, 250);
        }

    }

    public final void findView(View dialogView) {
        dimView = dialogView.findViewById(R.id.view_dialog_dg);
        cancelText = dialogView.findViewById(R.id.cancel_tv);
        speedDragBar = dialogView.findViewById(R.id.voice_speed_bar);
        speedDragBar.setIsAlbum(isAlbum);
        speedDragBar.setCurrentSpeed(currentSpeed);
        contentLayout = dialogView.findViewById(R.id.content_layout);

        // Shared by the cancel text and the dim backdrop; the fast-click check drops rapid
        // repeated taps before dismissing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                cancel();
            }
        };
        contentLayout.setClickable(true);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费内容区域的点击，避免关闭弹窗
            }
        });
        cancelText.setOnClickListener(onClickListener);
        dimView.setOnClickListener(onClickListener);
        // Fires only on drag release and converts the bar progress through progressToSpeed; with
        // no listener set, the change is dropped.
        speedDragBar.setDragBarListener(new VoiceSpeedDragBar.OnDragUpListener() {
            @Override
            public void onDragUp(int progress) {
                if (speedListener != null) {
                    speedListener.onSpeedChanged(speedDragBar.progressToSpeed(progress));
                }
            }
        });
    }

    public void cancel() {
        dismissDialog();
    }

    @Override
    public void showDialog() {
        // The base show runs first so mDialogView exists before the swipe gesture is disabled and
        // the animations start.
        super.showDialog();
        if (this.mContext instanceof BaseProjectActivity) {
            BaseProjectActivity baseProjectActivity = (BaseProjectActivity) this.mContext;
            SwipeBackLayout swipeBackLayout = baseProjectActivity.getSwipeBackLayout();
            if (null != swipeBackLayout) {
                swipeBackLayout.setEnableGesture(false);
            }
        }
        if (null != mDialogView) {
            if (null != dimView) {
                Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_show);
                dimView.startAnimation(showAnim);
            }
            if (null != contentLayout) {
                Animation translateShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_show);
                contentLayout.startAnimation(translateShowAnim);
            }
            mDialogView.setVisibility(View.VISIBLE);
        }
    }
}
