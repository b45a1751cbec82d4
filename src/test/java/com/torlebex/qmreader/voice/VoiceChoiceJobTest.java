package com.torlebex.qmreader.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torlebex.qmreader.voice.VoiceJourney.openReaderController;
import static com.torlebex.qmreader.voice.VoiceJourney.openVoice;
import static com.torlebex.qmreader.voice.VoiceJourney.run;
import static com.torlebex.qmreader.voice.VoiceJourney.startVoiceService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.voice.view.VoiceActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.FreeTimeManager;
import unnamed.NetworkStateManager;
import unnamed.NetworkTipsDialog;
import unnamed.VoiceBinder;
import unnamed.VoiceSettingsDialog;

/**
 * The voice screen's choices while a book is read aloud: the speed bar sets the engine's speed, and
 * the voice list shows the voices and reads on in the one chosen (listening time given here), and
 * the network tip's 继续播放 reads on.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChoiceJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theVoiceListListsTheVoicesAndTheSpeedAndVoiceChosenTakeEffect() throws Exception {
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        VoiceBinder binder = startVoiceService();
        FBReader reader = openReaderController("100001").get();
        VoiceActivity voice = openVoice(reader);
        run(5000);

        // Releasing the speed bar at 2x stores the speed, shows it and sets the engine's speed.
        voice.findViewById(R.id.activity_voice_speed).performClick();
        run(1000);
        android.widget.SeekBar bar = voice.speedDialog.speedDragBar.seekBar;
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        run(500);
        assertEquals(2.0f, FreeTimeManager.getInstance().getVoiceSpeed(), 0.001f);
        assertEquals("语速2.0倍", voice.speedView.getText().toString());
        assertEquals("10", SpeechSynthesizer.getInstance().getParam("spd"));
        voice.getDialogHelper().dismissAllDialog();
        run(1000);

        // The voice button lists the offline voices; choosing the other one keeps it as the
        // listener's voice and the reading goes on.
        voice.findViewById(R.id.activity_voice_changer_voice).performClick();
        run(1000);
        RecyclerView list = voice.getDialogHelper().getDialog(VoiceSettingsDialog.class).recyclerView;
        // The voices come over the network: wait for them, not for a fixed time.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            run(100);
            Thread.sleep(20);
        }
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        List<String> names = new ArrayList<>();
        TextView male = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.voice_view);
            if (name != null) {
                names.add(name.getText().toString());
                male = "标准男声".equals(name.getText().toString()) ? name : male;
            }
        }
        assertEquals("[标准女声, 标准男声]", names.toString());
        ((android.view.View) male.getParent()).performClick();
        run(5000);
        assertEquals("2", FreeTimeManager.getInstance().getOfflineVoiceId());
        assertTrue(binder.isPreparing());
    }

    @Test
    public void continuePlayOnTheNetworkTipResumesTheReading() {
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        VoiceBinder binder = startVoiceService();
        VoiceActivity voice = openVoice(openReaderController("100001").get());
        run(5000);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStateManager.refreshNetworkState();
        // A voice is chosen (as the voice list does), then the reading is paused.
        VoiceListInfo chosen = voice.voiceList.get(0);
        voice.playVoice(1, chosen);
        run(3000);
        // The play button's pause (its tap guard keeps a time across tests, so it is not tapped).
        binder.pause();
        run(500);
        assertFalse(binder.isPreparing());

        // The voice in use chosen again as selectType 2 brings the network tip; 继续播放 reads on.
        voice.playVoice(2, chosen);
        run(500);
        NetworkTipsDialog tip = (NetworkTipsDialog) voice.getDialogHelper().getDialog(NetworkTipsDialog.class);
        assertTrue(tip.isShow());
        TextView play = tip.dialogView.findViewById(R.id.play_continue);
        assertEquals("继续播放", play.getText().toString());
        play.performClick();
        run(3000);
        assertTrue("it reads on", binder.isPreparing());
    }
}
