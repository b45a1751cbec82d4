package unnamed;

/**
 * A book's word count as shown: up to 9999 in 字, then in 万字 with one decimal (123456 gives
 * "12.3万字"). Text that is no number is shown as it came; none gives "".
 */
public class WordCountFormatter {

    public static String format(String words) {
        if (words == null || words.trim().isEmpty()) {
            return "";
        }
        long count;
        try {
            count = Long.parseLong(words.trim());
        } catch (NumberFormatException e) {
            return words;
        }
        if (count < 10000) {
            return count + "字";
        }
        long tenths = count / 1000;
        return (tenths / 10) + "." + (tenths % 10) + "万字";
    }
}
