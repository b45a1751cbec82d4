/*
 * Reads one point from JSON and multiplies its coordinates by scale.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;

public class PointFConverter implements JsonValueParser<PointF> {
    public static final PointFConverter INSTANCE = new PointFConverter();
    @Override
    public PointF parse(JsonReader2 reader, float scale) throws IOException {
        JsonToken token = reader.peek();
        // Arrays and objects are both handed to the shared point parser.
        if (token == JsonToken.BEGIN_ARRAY) {
            return JsonParsers.jsonToPoint(reader, scale);
        }
        if (token == JsonToken.BEGIN_OBJECT) {
            return JsonParsers.jsonToPoint(reader, scale);
        }
        // At a bare number, the next two numbers become x and y, and the rest of the enclosing
        // container is skipped: 2, 3, 0 with scale 1.5 gives (3, 4.5). Any other token throws.
        if (token == JsonToken.NUMBER) {
            PointF point = new PointF(((float) reader.nextDouble()) * scale, ((float) reader.nextDouble()) * scale);
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return point;
        }
        throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
}
