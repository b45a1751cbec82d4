/*
 * OkHttp request body that sends a sorted key/value map as application/x-www-form-urlencoded. It
 * can append a sign parameter computed over the unencoded pairs. Pairs come from put, or from
 * create, which turns any object into JSON with Gson and keeps its non-empty top-level values. One
 * routine both measures the body for contentLength and writes it in writeTo, so both produce the
 * same bytes while the map is unchanged.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.tools.encryption.Encryption;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 表单提交
 */
@NBSInstrumented
public class FormRequestBody extends RequestBody {

    /**
     * The TreeMap keeps keys sorted, which fixes both the order sent and the string that is
     * signed.
     */
    public TreeMap<String,String> body;
    public boolean sign = true;
    private TreeMap<String,String> getBody() {
        if (body == null) {
            body = new TreeMap<>();
        }
        return body;
    }
    /**
     * With countBytes it writes into a scratch buffer and returns its size; otherwise it writes
     * into the sink's buffer and returns 0.
     */
    private long writeOrCountBytes(@Nullable BufferedSink sink, boolean countBytes) throws IOException {
        long byteCount = 0L;
        Buffer buffer;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            buffer = sink.buffer();
        }

        if (body != null && !body.isEmpty()) {
            StringBuffer encodeStr = new StringBuffer();
            int i = 0;
            for (String key : body.keySet()) {
                if (i > 0) {
                    buffer.writeByte('&');
                }
                String value = body.get(key);
                // Values are URL-encoded as UTF-8; keys are written as given.
                buffer.writeUtf8(key);
                buffer.writeByte('=');
                buffer.writeUtf8(URLEncoder.encode(value, "UTF-8"));
                // The signature input joins raw key=value pairs with no separator; e.g. {a=1, b=x
                // y} signs "a=1b=x y" but sends "a=1&b=x+y".
                encodeStr.append(key).append("=").append(value);
                i++;
            }
            // An empty map writes nothing, not even the sign.
            if(sign){
                buffer.writeByte('&');
                buffer.writeUtf8("sign");
                buffer.writeByte('=');
                buffer.writeUtf8(Encryption.sign(encodeStr.toString()));
            }
        }
        if (countBytes) {
            byteCount = buffer.size();
            buffer.clear();
        }
        return byteCount;
    }

    public <T> void create(T data){
        Gson gson = provideGson();
        String dataStr;
        if (gson instanceof Gson) {
            dataStr = NBSGsonInstrumentation.toJson(gson, data);
        } else {
            dataStr = gson.toJson(data);
        }
        try {
            JSONObject json = new JSONObject(dataStr);
            Iterator<String> keyIterator = json.keys();
            if(keyIterator != null){
                while (keyIterator.hasNext()){
                    String key = keyIterator.next();
                    // Nested objects and arrays become their JSON text, and empty values are
                    // skipped; a JSONException is swallowed and keeps the pairs already added.
                    String value = json.getString(key);
                    if(!TextUtils.isEmpty(value)){
                        getBody().put(key,value);
                    }
                }
            }
        }catch (JSONException e){}
    }

    private Gson provideGson(){
        return GsonProvider2.getInstance().getGson();
    }

    @Override
    public long contentLength() throws IOException {
        return writeOrCountBytes(null, true);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }

    public void disableSign(){
        this.sign = false;
    }

    public FormRequestBody put(@NonNull String key, @NonNull String value) {
        getBody().put(key,value);
        return this;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeOrCountBytes(sink, false);
    }
}
