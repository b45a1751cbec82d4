/*
 * Resolves the inherited theme attribute attrId into the shared typedValue and sets the resulting
 * drawable as the seek bar's thumb, for both applying and restoring.
 */
package unnamed;

import android.widget.AbsSeekBar;

import androidx.core.content.res.ResourcesCompat;

public class SeekBarThumbStyler extends SkinAttr<AbsSeekBar> {
    @Override
    public void applyThumb(AbsSeekBar seekBar) {
        seekBar.getContext().getTheme().resolveAttribute(attrId, typedValue, true);
        seekBar
                .setThumb(ResourcesCompat.getDrawable(seekBar.getContext().getResources(), typedValue.resourceId, seekBar.getContext().getTheme()));
        // Only applying reports completion through onApplied; restoreThumb sets the same drawable
        // without it.
        onApplied();
    }

    @Override
    public void restoreThumb(AbsSeekBar seekBar) {
        seekBar.getContext().getTheme().resolveAttribute(attrId, typedValue, true);
        seekBar
                .setThumb(ResourcesCompat.getDrawable(seekBar.getContext().getResources(), typedValue.resourceId, seekBar.getContext().getTheme()));
    }

    @Override
    public void bindView(AbsSeekBar view) {
        super.bindView(view);
    }
}
