/*
 * Blends two packed colors channel by channel. The red, green and blue parts of both ends are
 * cached in fields and recomputed by updateChannels whenever either end changes, and interpolate
 * mixes them for a given progress. Alpha is not carried over, because Color.rgb returns an opaque
 * color.
 */
package unnamed;

import android.graphics.Color;

public class ColorInterpolator {
  public int startColor;
  public int endColor;

  public int startRed;
  public int startBlue;
  public int startGreen;

  public int endRed;
  public int endBlue;
  public int endGreen;

  public ColorInterpolator(int startColor, int endColor) {
    this.startColor = startColor;
    this.endColor = endColor;

    updateChannels();
  }

  public int interpolate(float progress) {
    // Adding .5 before the int cast rounds to the nearest value: start 10, end 20 and progress
    // 0.25 give (int)(10 + 2.5 + 0.5) = 13.
    int r = (int) (startRed + ((endRed - startRed) * progress + .5));
    int g = (int) (startGreen + ((endGreen - startGreen) * progress + .5));
    int b = (int) (startBlue + ((endBlue - startBlue) * progress + .5));

    return Color.rgb(r, g, b);
  }

  public void setEndColor(int endColor) {
    this.endColor = endColor;

    updateChannels();
  }

  public void setStartColor(int startColor) {
    this.startColor = startColor;

    updateChannels();
  }

  public final void updateChannels() {
    startRed = Color.red(startColor);
    startBlue = Color.blue(startColor);
    startGreen = Color.green(startColor);
    endRed = Color.red(endColor);
    endBlue = Color.blue(endColor);
    endGreen = Color.green(endColor);
  }
}
