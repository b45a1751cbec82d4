package unnamed;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The logger: every line goes to each added output ({@link k5}) that takes its level and tag.
 * Nothing is printed until an output is added.
 */
public final class ty0 {

    private static final List<k5> ADAPTERS = new CopyOnWriteArrayList<>();

    private ty0() {
    }

    public static void a(k5 adapter) {
        if (adapter != null) {
            ADAPTERS.add(adapter);
        }
    }

    /**
     * A printer that logs under the given tag.
     */
    public static je1 k(String tag) {
        return new je1(tag);
    }

    public static void c(Object object) {
        log(Log.DEBUG, null, toText(object), null);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, format(message, args), null);
    }

    public static void f(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, null, format(message, args), throwable);
    }

    public static void g(String message, Object... args) {
        log(Log.INFO, null, format(message, args), null);
    }

    public static void l(String message, Object... args) {
        log(Log.VERBOSE, null, format(message, args), null);
    }

    public static void m(String message, Object... args) {
        log(Log.WARN, null, format(message, args), null);
    }

    public static void n(String message, Object... args) {
        log(Log.ASSERT, null, format(message, args), null);
    }

    public static void i(int priority, String tag, String message, Throwable throwable) {
        log(priority, tag, message, throwable);
    }

    /**
     * Logs json indented; text that is no json object or array is logged as an error.
     */
    public static void h(String json) {
        if (json == null || json.trim().length() == 0) {
            log(Log.DEBUG, null, "Empty/Null json content", null);
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                log(Log.DEBUG, null, new JSONObject(text).toString(2), null);
                return;
            }
            if (text.startsWith("[")) {
                log(Log.DEBUG, null, new JSONArray(text).toString(2), null);
                return;
            }
            log(Log.ERROR, null, "Invalid Json", null);
        } catch (JSONException e) {
            log(Log.ERROR, null, e.getCause() + ";" + e.getMessage() + "\n" + json, null);
        }
    }

    /**
     * Logs xml indented; unparsable text is logged as an error.
     */
    public static void o(String xml) {
        if (xml == null || xml.trim().length() == 0) {
            log(Log.DEBUG, null, "Empty/Null xml content", null);
            return;
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            log(Log.DEBUG, null, xmlOutput.getWriter().toString().replaceFirst(">", ">\n"), null);
        } catch (Exception e) {
            log(Log.ERROR, null, e.getCause() + ";" + e.getMessage() + "\n" + xml, null);
        }
    }

    static void log(int priority, String tag, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            text = text + " : " + Log.getStackTraceString(throwable);
        }
        if (text.length() == 0) {
            text = "Empty/NULL log message";
        }
        for (k5 adapter : ADAPTERS) {
            if (adapter.a(priority, tag)) {
                adapter.b(priority, tag, text);
            }
        }
    }

    static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    private static String toText(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        }
        if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        }
        if (object instanceof short[]) {
            return Arrays.toString((short[]) object);
        }
        if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        }
        return Arrays.toString((double[]) object);
    }
}
