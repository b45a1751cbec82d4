package unnamed;

import android.graphics.Color;

import java.io.IOException;

public class ColorParser implements JsonValueParser<Integer> {
  public static final ColorParser COLOR_PARSER = new ColorParser();

  /**
   * Accepts three or four numbers, with or without an enclosing array. Alpha defaults to fully
   * opaque when the fourth number is absent.
   */
  @Override
  public Integer parse(JsonReader2 reader, float scale) throws IOException {
    boolean arrayWrapping = reader.peek() == JsonReader2.JsonToken.BEGIN_ARRAY;
    if (arrayWrapping) {
      reader.beginArray();
    }

    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();
    double a = 255d;
    if (reader.peek() == JsonReader2.JsonToken.NUMBER) {
      a = reader.nextDouble();
    }
    if (arrayWrapping) {
      reader.endArray();
    }
    // Some animations have 0-255 alpha.
    if (r <= 1 && g <= 1 && b <= 1) {
      r *= 255;
      g *= 255;
      b *= 255;
      if (a <= 1) {
        a *= 255;
      }
    }

    return Color.argb((int) a, (int)r, (int)g, (int)b);
  }
}
