/*
 * Drives the voice screen's sleep timer end to end, with listening time granted and a book open.
 * It first confirms the timer dialog untouched and checks that reading carries on, then sets one
 * minute on the minute wheel. The label is read at two points of simulated time and must fall in a
 * window of seconds. After the minute runs out, the binder must stop reporting isPreparing. Every
 * wait goes through VoiceJourney.run, so all timings are in the main looper's simulated clock.
 */
package com.torlebex.qmreader.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torlebex.qmreader.voice.VoiceJourney.openReaderController;
import static com.torlebex.qmreader.voice.VoiceJourney.openVoice;
import static com.torlebex.qmreader.voice.VoiceJourney.run;
import static com.torlebex.qmreader.voice.VoiceJourney.startVoiceService;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.voice.view.VoiceActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.FreeTimeManager;
import unnamed.VoiceBinder;

/**
 * The voice screen's sleep timer: set on its wheels, its label counts down in minutes and seconds,
 * and the reading pauses when it runs out (listening time given here); 0:00 runs no timer.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Rx io and computation work runs on the calling thread, so each looper step sees its
        // results.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The backend takes a free port, and its URL is kept in qreader.server until tearDown
        // clears it.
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
    public void theSleepTimerCountsDownInSecondsAndPausesTheReading() {
        // Thirty minutes of listening time, 1,800,000 ms, so playback has time to run through the
        // one-minute timer.
        FreeTimeManager.getInstance().setFreeTime(30 * 60 * 1000L);
        VoiceBinder binder = startVoiceService();
        FBReader reader = openReaderController("100001").get();
        VoiceActivity voice = openVoice(reader);
        run(5000);

        // 0:00 confirmed clears the timer: the reading goes on.
        voice.findViewById(R.id.activity_voice_timer).performClick();
        run(1000);
        // Confirming without turning any wheel leaves 0:00, which must not start a countdown; the
        // reading still reports isPreparing below.
        voice.timerDialog.confirmView.performClick();
        run(1500);
        assertTrue(binder.isPreparing());

        // One minute on the timer's wheels, confirmed.
        voice.findViewById(R.id.activity_voice_timer).performClick();
        run(1000);
        // Only the minute wheel is set, to 1, so the timer is one minute long.
        voice.timerDialog.timePicker.minutePicker.setValue(1);
        voice.timerDialog.confirmView.performClick();
        run(1500);
        // 1500 ms after the confirm the label should read about 00:59; the pattern also accepts
        // 00:58 and 01:00, so a tick on either side of the check does not fail it.
        assertTrue(voice.timingView.getText().toString().matches("00:5[89]|01:00"));
        run(30000);
        // After 30 s more, about 31.5 s since the confirm, the label must read 00:28 to 00:30 and
        // the book is still being read.
        assertTrue(voice.timingView.getText().toString().matches("00:2[89]|00:30"));
        assertTrue(binder.isPreparing());
        // 31 s more brings the total to about 62.5 s, past the 60 s set, so the timer has fired.
        run(31000);
        assertFalse("the timer pauses it", binder.isPreparing());
    }
}
