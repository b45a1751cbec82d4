package org.geometerplus.fbreader.book;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍与字符串之间的转换，用于在不同的书库之间传递书籍
 */
public abstract class SerializerUtil {

    /**
     * 由书库按书籍信息造出书
     */
    public interface BookCreator<B extends AbstractBook> {
        B createBook(long id, String url, String title, String encoding, String language);
    }

    /**
     * @return null 时为 null
     */
    public static String serialize(AbstractBook book) {
        if (book == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", book.getId());
            object.put("url", "file://" + book.getPath());
            object.put("title", book.getTitle() != null ? book.getTitle() : "");
            object.put("encoding", book.getEncoding() != null ? book.getEncoding() : "");
            object.put("language", book.getLanguage() != null ? book.getLanguage() : "");
            object.put("innerTitle", book.getAddInnerTitle() != null ? book.getAddInnerTitle() : "");
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return 字符串为空或不是书籍信息时为 null
     */
    public static <B extends AbstractBook> B deserializeBook(String text, BookCreator<B> creator) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text);
            B book = creator.createBook(object.getLong("id"), object.getString("url"),
                    emptyToNull(object.optString("title")), emptyToNull(object.optString("encoding")),
                    emptyToNull(object.optString("language")));
            if (book != null) {
                book.setAddInnerTitle(emptyToNull(object.optString("innerTitle")));
            }
            return book;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
