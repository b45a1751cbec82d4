/*
 * Turns a JSON value into a PointF by delegating to JsonParsers.parsePoint with the caller's
 * scale; INSTANCE is shared.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;

/**
 * Parses PointFs from JSON values.
 *
 */
public class PointFParser implements JsonValueParser<PointF> {
  public static final PointFParser INSTANCE = new PointFParser();

  @Override public PointF parse(JsonReader2 reader, float scale) throws IOException {
    return JsonParsers.parsePoint(reader, scale);
  }
}
