/*
 * Reads keyframes from a JSON object through JsonReader2, handling only the field that matches the
 * single entry in names and skipping every other field. A string value ends parsing early with a
 * warning and an empty list. Otherwise SingleKeyframeParser builds each keyframe, and
 * linkKeyframes then chains each keyframe's end to the next keyframe's start.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeParser {

    public static JsonReader2.JsonOptions names = JsonReader2.JsonOptions.of("");

    public static <T> List<Keyframe2<T>> parseKeyframes(
            JsonReader2 reader, LottieLogger logger, float scale, JsonValueParser<T> valueParser, boolean multiDimensions) throws IOException {

        List<Keyframe2<T>> keyframes = new ArrayList<>();

        if (reader.peek() == JsonReader2.JsonToken.STRING) {
            logger.warn("Lottie doesn't support expressions.");
            return keyframes;
        }

        reader.beginObject();
        while (reader.hasNext()) {
            // selectName returns 0 only for the name listed in names; any other result falls to
            // skipValue.
            switch (reader.selectName(names)) {
                case 0:
                    if (reader.peek() == JsonReader2.JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();

                        // An array that starts with a number is read as one keyframe with the flag
                        // false; an array of objects yields one keyframe per element with the flag
                        // true.
                        if (reader.peek() == JsonReader2.JsonToken.NUMBER) {
                            keyframes.add(SingleKeyframeParser.parse(reader, logger, scale, valueParser,
                                    false, multiDimensions));
                        } else {
                            while (reader.hasNext()) {
                                keyframes.add(SingleKeyframeParser.parse(reader, logger, scale, valueParser,
                                        true, multiDimensions));
                            }
                        }
                        reader.endArray();
                    } else {
                        keyframes.add(SingleKeyframeParser.parse(reader, logger, scale, valueParser,
                                false, multiDimensions));
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        linkKeyframes(keyframes);
        return keyframes;
    }

    /**
     * Make the end frame of keyframes equal to the start frame of next keyframe.
     */
    public static <T> void linkKeyframes(List<? extends Keyframe2<T>> keyframes) {
        int size = keyframes.size();
        for (int i = 0; i < size - 1; i++) {
            Keyframe2<T> keyframe = keyframes.get(i);
            Keyframe2<T> nextKeyframe = keyframes.get(i + 1);

            keyframe.endFrame = nextKeyframe.startFrame;
            // An end value is copied only when the keyframe has none, and a PathKeyframe then
            // rebuilds its path from the copied value.
            if (keyframe.endValue == null && nextKeyframe.startValue != null) {
                keyframe.endValue = nextKeyframe.startValue;
                if (keyframe instanceof PathKeyframe) {
                    ((PathKeyframe) keyframe).createPath();
                }
            }
        }

        Keyframe2<T> lastKeyframe = keyframes.get(size - 1);
        // A last keyframe missing its start or end value is dropped, but only when at least one
        // other keyframe remains.
        if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null) && keyframes.size() > 1) {
            keyframes.remove(lastKeyframe);
        }
    }

}
