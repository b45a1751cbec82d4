/*
 * Parses an animated point from a JSON stream. parsePointValue reads one object whose three known
 * fields give either a combined point animation or separate x and y float animations.
 * parseKeyframes handles the combined field. String values in the x or y fields are skipped and
 * raise a single warning on the logger.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnimatablePointParser {
    public static final JsonReader2.JsonOptions NAMES = JsonReader2.JsonOptions.of("", "", "");

    public static AnimatablePointValue parseKeyframes(JsonReader2 reader, LottieLogger composition)
            throws IOException {
        List<Keyframe2<PointF>> keyframes = new ArrayList<>();
        // An array is read as a list of keyframes, each parsed by PathKeyframeParser. Anything
        // else is one constant point scaled by PathUtils.dpScale().
        if (reader.peek() == JsonReader2.JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                keyframes.add(PathKeyframeParser.parse(reader, composition));
            }
            reader.endArray();
            // Linking runs only after the whole array is read, so it sees the complete list. The
            // single-point branch never links.
            KeyframeParser.linkKeyframes(keyframes);
        } else {
            keyframes.add(new Keyframe2<>(JsonParsers.parsePoint(reader, PathUtils.dpScale())));
        }

        return new AnimatablePointValue(keyframes);
    }

    public static KeyframeSource<PointF, PointF> parsePointValue(JsonReader2 reader, LottieLogger composition)
            throws IOException {
        AnimatablePointValue keyframeAnimation = null;
        AnimatableFloatValue x = null;
        AnimatableFloatValue y = null;
        boolean hasExpression = false;

        reader.beginObject();
        // Loops until END_OBJECT, so every branch must consume a name and its value or the reader
        // never advances.
        while (reader.peek() != JsonReader2.JsonToken.END_OBJECT) {
            // selectName gives the position of the matched option within NAMES, so cases 0 to 2
            // follow its order. Any other result skips both the name and the value.
            switch (reader.selectName(NAMES)) {
                case 0:
                    keyframeAnimation = parseKeyframes(reader, composition);
                    break;
                case 1:
                    // A string is treated as an expression. It is skipped, the axis stays null and
                    // the warning is raised once after the object ends.
                    if (reader.peek() == JsonReader2.JsonToken.STRING) {
                        reader.skipValue();
                        hasExpression = true;
                    } else {
                        x = AnimatableValueParser.parseFloat(reader, composition);
                    }
                    break;
                case 2:
                    if (reader.peek() == JsonReader2.JsonToken.STRING) {
                        reader.skipValue();
                        hasExpression = true;
                    } else {
                        y = AnimatableValueParser.parseFloat(reader, composition);
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();

        if (hasExpression) {
            composition.addWarning("Lottie doesn't support expressions.");
        }

        // If the combined field and x or y both appear, the combined keyframes win and the axes
        // are dropped.
        if (keyframeAnimation != null) {
            return keyframeAnimation;
        }
        // Either axis may be null here, for example when only x was present or both were
        // expressions.
        return new SplitPointValue(x, y);
    }
}
