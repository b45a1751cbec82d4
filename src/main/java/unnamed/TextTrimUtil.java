/*
 * Strips characters that match trimPattern one at a time from the front, then from the back,
 * stopping at the first non-matching character at each end.
 */
package unnamed;

import java.util.regex.Pattern;

public class TextTrimUtil {

    private static final Pattern trimPattern = Pattern.compile("");

    /**
     * 去掉字符串首尾与模式匹配的字符
     */
    public static String trimMatching(String s) {
        String temp;
        int end;

        // A null input throws here; an empty string skips both loops and is returned unchanged.
        end = s.length();
        while (end > 0) {
			temp = s.substring(0, 1);
			boolean matches = trimPattern.matcher(temp).matches();
			if (matches) {
				s = s.substring(1, end);
			} else {
				break;
			}

			end = s.length();
        }

        end = s.length();
        while (end > 0) {
			temp = s.substring(end - 1, end);
			boolean matches = trimPattern.matcher(temp).matches();
			if (matches) {
				s = s.substring(0, end - 1);
			} else {
				break;
			}

			end = s.length();
        }

        return s;
    }
}
