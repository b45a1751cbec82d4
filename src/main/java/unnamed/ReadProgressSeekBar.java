package unnamed;

import android.widget.SeekBar;

/**
 * The reading-progress slider of the reader's menu: a plain seek bar or the drag layout that
 * wraps one.
 */
public interface ReadProgressSeekBar {

    void setProgress(int progress);

    int getProgress();

    void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l);

    void setMax(int max);

    int getMax();
}
