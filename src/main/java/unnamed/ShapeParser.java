/*
 * Reads one stroke shape object from a JSON reader into a StrokeModel. Properties are matched by
 * their position in PROPERTY_NAMES and unknown names are skipped; the nested object and array use
 * INNER_NAMES and COLOR_STOP_NAMES in the same way. Animated values come from ValueParsers, and
 * the logger is passed along and is flagged when a listed array entry is kept.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeParser {
	/**
	 * The order of entries here fixes the case numbers in parseShape's switch, so reordering them
	 * changes which property each case reads.
	 */
	public static JsonReader2.JsonOptions PROPERTY_NAMES = JsonReader2.JsonOptions.of("", "", "", "", "", "", "", "", "", "", "", "");
	public static final JsonReader2.JsonOptions INNER_NAMES = JsonReader2.JsonOptions.of("", "");
	public static final JsonReader2.JsonOptions COLOR_STOP_NAMES = JsonReader2.JsonOptions.of("", "");

	public static StrokeModel parseShape(JsonReader2 reader, LottieLogger logger) throws IOException {
		ShapeStroke.LineCap lineCap = null;
		ShapeStroke.LineJoin lineJoin = null;
		AnimatableFloatValue study = null;
		float miterLimit = 0f;

		PointKeyframes startPoint = null;
		PointKeyframes endPoint = null;
		GradientType gradientType = null;

		List<AnimatableFloatValue> alphastops = new ArrayList<AnimatableFloatValue>();
		AnimatableFloatValue bkstops = null;


		ColorValue lc = null;


		String name = null;
		AnimatableIntegerValue opacity = null;


		boolean hidden = false;

		// Reads properties until the current object ends; the caller must already have entered the
		// object, since no beginObject is called here.
		while (reader.hasNext()) {
			switch (reader.selectName(PROPERTY_NAMES)) {
				case 0:
					name = reader.nextString();
					break;
				case 1:
					// The alpha from the first inner field is passed to parseColor only if it
					// comes before the colour field; otherwise -1 is passed.
					int alpha = -1;
					reader.beginObject();
					while (reader.hasNext()) {
						int position = reader.selectName(INNER_NAMES);
						switch (position) {
							case 0:
								alpha = reader.nextInt();
								break;
							case 1:
								lc = ValueParsers.parseColor(reader, logger, alpha);
								break;
							default:
								reader.skipName();
								reader.skipValue();
								break;
						}
					}
					reader.endObject();
					break;

				case 2:
					opacity = ValueParsers.parseInteger(reader, logger);
					break;


				case 3:
					// Only the value 1 gives LINEAR; any other number, such as 0 or 2, gives
					// RADIAL.
					gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
					break;
				case 4:
					startPoint = ValueParsers.parsePoint(reader, logger);
					break;
				case 5:
					endPoint = ValueParsers.parsePoint(reader, logger);
					break;
				case 6:
					study = ValueParsers.parseFloat(reader, logger);
					break;
				case 7:
					// The stored number is 1-based: 1 picks the first LineCap constant, while 0 or
					// a number past the last constant throws ArrayIndexOutOfBoundsException.
					lineCap = ShapeStroke.LineCap.values()[reader.nextInt() - 1];
					break;
				case 8:
					lineJoin = ShapeStroke.LineJoin.values()[reader.nextInt() - 1];
					break;
				case 9:
					miterLimit = (float) reader.nextDouble();
					break;
				case 10:
					hidden = reader.nextBoolean();
					break;
				case 11:
					// Each array element is an object with a name string and a float value;
					// depending on the name, the value becomes bkstops or is appended to
					// alphastops.
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						String fn = null;
						AnimatableFloatValue value = null;
						while (reader.hasNext()) {
							int position = reader.selectName(COLOR_STOP_NAMES);
							switch (position) {
								case 0:
									fn = reader.nextString();
									break;
								case 1:
									value = ValueParsers.parseFloat(reader, logger);
									continue;
								default:
									reader.skipName();
									reader.skipValue();
									continue;
							}
						}
						reader.endObject();
						if (fn.equals("")) {
							bkstops = value;
						} else if (fn.equals("") || fn.equals("")) {
							logger.setHasDashPattern(true);
							alphastops.add(value);
						}
					}
					reader.endArray();
					// a single entry is duplicated
					if (alphastops.size() == 1) {
						alphastops.add(alphastops.get(0));
					}
					break;
				default:
					reader.skipName();
					reader.skipValue();
					break;
			}
		}
		if (opacity == null) {
			// defaults to 100 when missing
			opacity = new AnimatableIntegerValue(Collections.singletonList(new Keyframe2<>(Integer.valueOf(100))));
		}
		return new StrokeModel(name, gradientType, lc, opacity, startPoint, endPoint,
				study, lineCap, lineJoin, miterLimit, alphastops, bkstops, hidden);
	}
}
