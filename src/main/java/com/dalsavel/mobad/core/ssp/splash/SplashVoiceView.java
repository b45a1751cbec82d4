/*
 * Acts as an image toggle that mutes or restores the system music stream for a splash video; the
 * selected state means muted. It saves the music volume once at construction and mutes at once.
 * While attached, it follows system volume changes through KMVolumeUtils to update the icon.
 * Losing window focus mutes again, and detaching restores the saved volume.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.KMVolumeUtils;

import unnamed.AudioManagerHelper;

public class SplashVoiceView extends AppCompatImageView implements KMVolumeUtils.VolumeChangeListener, View.OnClickListener {

    private AudioManager mAudioManager;

    private KMVolumeUtils kmVolumeUtils;

    private int mCurVolume;

    public SplashVoiceView(Context context) {
        this(context, null);
    }

    public SplashVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackgroundResource(R.drawable.km_splash_video_mult_bg);

        mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The volume is captured once, before muting. It is the value used both for unmuting and
        // for restoring on detach. For example, a volume of 7 at creation goes to 0 on mute, back
        // to 7 on click and to 7 again on detach.
        mCurVolume = AudioManagerHelper.getStreamVolume(mAudioManager, AudioManager.STREAM_MUSIC);
        kmVolumeUtils = new KMVolumeUtils(getContext());
        kmVolumeUtils.setVolumeChangeListener(this);
        setOnClickListener(this);
        closeVolume();
    }

    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // Flags 0 change the stream without showing the system volume UI or playing a sound.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public void updateVolumeUi(int volume) {
        // A volume of 0 or less shows the muted state; raising the system volume to 3 clears it.
        setSelected(volume <= 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (kmVolumeUtils != null) {
            kmVolumeUtils.registerReceiver();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The saved volume is restored before the receiver is removed. Because kmVolumeUtils is
        // then nulled, a later reattach registers no receiver.
        setVolume(mCurVolume);
        if (kmVolumeUtils != null) {
            kmVolumeUtils.unregisterReceiver();
            kmVolumeUtils = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            closeVolume();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        updateVolumeUi(volume);
    }

    @Override
    public void onClick(View v) {
        // A selected view is muted, so a click unmutes it, and otherwise mutes it.
        if (isSelected()) {
            openVolume();
        }else {
            closeVolume();
        }
    }

    public void closeVolume(){
        if (KMAdLogCat.isDebugModle()){
            KMAdLogCat.d("closeVolume");
        }
        setSelected(true);
        setVolume(0);
    }

    public void openVolume(){
        if (KMAdLogCat.isDebugModle()){
            KMAdLogCat.d("openVolume");
        }
        // If the volume was 0 at creation, the view stays muted and selected.
        if (mCurVolume == 0){
            return;
        }
        setSelected(false);
        setVolume(mCurVolume);
    }

}
