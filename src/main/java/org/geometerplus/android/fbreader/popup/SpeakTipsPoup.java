/*
 * Shows a tips dialog with a remaining time formatted as hh:mm:ss, which can count down once a
 * second. findView reads the remaining milliseconds from PlayerManager once, when the window is
 * first built for an activity, and binds the close actions and a night-mode shade. startCountDown
 * drives a Handler that subtracts a second per tick and refreshes the text. hide_ stops that chain
 * through destroyCountDown. Because time is read only in findView, reusing the window for the same
 * activity continues from the last counted value.
 */
package org.geometerplus.android.fbreader.popup;

import android.graphics.Outline;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmres.button.KMMainButton;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.PlayerManager;
import unnamed.EventTracker;
import unnamed.ThemeManager;

/**
 * 已废弃
 */
@Deprecated
public class SpeakTipsPoup extends ButtonsPopupPanel {
    public final static String ID = "speak_tips_pop";
    private static final String TAG = "SpeakTipsPoup";
    private ImageView headIv;
    private TextView remainTime;
    /**
     * Remaining time in milliseconds; set in findView and reduced by 1000 on each countdown tick.
     */
    private long time;
    private TextView gotIt;
    public KMMainButton tipsTv;
    private View shade;
    /**
     * Created lazily by startCountDown and kept for later calls, so destroyCountDown can remove
     * its pending ticks.
     */
    private Handler handler;

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {

        // On reuse for the same activity, findView does not run again, so the time is not re-read.
        if (myWindow != null && activity == myWindow.getActivity())
        {
            return;
        }
        myWindow = new CustomPopupWindow(
            activity,
            root,
            CustomPopupWindow.Location.DialogPopup
        );

        // 加载
        View view = activity.getLayoutInflater().inflate(
            R.layout.reader_speak_tips_dialog_layout, myWindow, false);
        myWindow.addView(view);

        findView(view);
    }

    public SpeakTipsPoup(FBReader fbReader) {
        super(fbReader);
    }

    private void findView(View view) {
        shade = view.findViewById(R.id.shade);
        gotIt = view.findViewById(R.id.got_it);
        gotIt.setText("我知道了");
        tipsTv = view.findViewById(R.id.tips_tv);
        remainTime = view.findViewById(R.id.remain_time_tv);
        headIv = view.findViewById(R.id.head_iv);



        // Clips the head image to a rounded rectangle of radius dp_12, sized from the view's
        // current width and height.
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float radius = view.getResources().getDimensionPixelOffset(R.dimen.dp_12);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };

        headIv.setOutlineProvider(outlineProvider);
        headIv.setClipToOutline(true);

        PlayerManager playerManager = PlayerManager.getInstance();
        time = playerManager.getRemainingTime();
        remainTime.setText(getTime(time));


        // A click listener makes the title clickable, so taps on it are consumed and do not reach
        // views underneath.
        view.findViewById(R.id.title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same as the title: the dialog body consumes taps without acting on them.
        view.findViewById(R.id.view_dialog_dg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closePopup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.fb_coin_reward_rule_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closePopup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closePopup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The shade is shown only in the night theme.
        if (ThemeManager.getInstance().getMode() == ThemeManager.MODE_NIGHT) {
            shade.setVisibility(View.VISIBLE);
        } else {
            shade.setVisibility(View.GONE);
        }
    }

    /**
     * The first tick fires one second after the call, not immediately.
     */
    public void startCountDown() {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        if (handler == null) {
            handler = new Handler(){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Each tick removes one second, redraws, and posts the next tick only while
                    // time is still positive. Once time is zero or below, getTime shows 00:00:00
                    // and the chain ends.
                    time -= 1000;
                    remainTime.setText(getTime(time));
                    if (time > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            };
        }
        // Pending ticks are cleared first, so repeated calls restart a single chain instead of
        // running several at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void destroyCountDown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Splits milliseconds into hours, minutes within the hour and seconds within the minute. For
     * example, 3,725,000 ms gives hour 1, min 2 and second 5, shown as "01:02:05".
     */
    public String getTime(long time) {
        if (time > 0) {
            long hour = time / 1000 / 60 / 60;
            long min = time % (1000 * 60 * 60) / 1000 / 60;
            long second = time % (1000 * 60 ) / 1000 % 60;
            StringBuilder sb = new StringBuilder();
            // With zero seconds and some hours or minutes, the value is kept as is. A positive
            // time under one second, such as 500 ms, gives all zeros and is shown as "00:01:00".
            if (second == 0) {
                if (hour != 0 || min != 0) {
                    if (min == 60) {
                        hour += 1;
                        min = 0;
                    } else {
                        min = min;
                    }
                } else {
                    min = 1;
                }
            } else {
                min = min;
            }
            sb.append(String.format("%02d", hour)).append(":").append(String.format("%02d", min)).append(":").append(String.format("%02d", second));
            return sb.toString();
        }

        // Zero or negative time is shown as all zeros.
        return "00:00:00";
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        createControlPanel(activity, root, new Object[]{});
    }

    /**
     * Stops the countdown so no ticks update the text after the dialog is hidden.
     */
    @Override
    public void hide_() {
        super.hide_();
        destroyCountDown();
    }

    @Override
    public void show_(Object... params) {
        super.show_(params);
        EventTracker.track("listen_trialwin_#_show");
    }
}
