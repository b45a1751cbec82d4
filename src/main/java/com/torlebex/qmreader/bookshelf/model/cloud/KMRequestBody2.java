/*
 * Serialises form parameters in ascending key order and, unless signing is disabled, appends a
 * sign pair computed over the sorted, unencoded key=value pairs. put stores each pair both in the
 * parent body and in the sorted map, so body2 always mirrors what callers added. contentLength and
 * writeTo run the same serializer, once into a scratch buffer to count bytes and once straight
 * into the sink. The two results agree only if body2 and sign2 do not change between the calls.
 * When a stored preference flag is set, signed text containing "items" is also logged.
 */
package com.torlebex.qmreader.bookshelf.model.cloud;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.encryption.Encryption;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.TreeMap;

import okio.Buffer;
import okio.BufferedSink;

import unnamed.AppContextHolder;
import unnamed.FormRequestBody;
import unnamed.EventTracker4;
import unnamed.ServiceInstanceCache;

/**
 * 参数按键排序的表单请求体，签名基于排序后的原始参数
 */
public class KMRequestBody2 extends FormRequestBody {
    /**
     * body参数表
     */
    public TreeMap<String, String> body2;
    /**
     * Cleared by disableSign to omit the trailing sign pair.
     */
    public boolean sign2 = true;

    /**
     * In count mode the output goes to a new Buffer that is measured and cleared; in write mode it
     * goes to the sink's buffer and the method returns 0.
     */
    private long writeOrCountBytes(BufferedSink sink, boolean countBytes) {

        Buffer buffer = null;
        long size = 0;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            buffer = sink.buffer();
        }

        // An empty map writes nothing at all, not even a sign pair, and counts 0 bytes.
        if (getBody2() == null || getBody2().isEmpty()) return size;

        StringBuffer signBuf = new StringBuffer();//用于签名的StringBuffer
        int i = 0;
        String value;
        for (String key : getBody2().keySet()) {
            if (i > 0) {
                buffer.writeByte('&');
            }
            value = getBody2().get(key);
            buffer.writeUtf8(key).writeByte('=');
            String encodedValue;
            try {
                // A space becomes "+". A null value makes encode throw; the catch writes an empty
                // value, while signBuf still appends the text "null".
                encodedValue = URLEncoder.encode(value, Charset.defaultCharset().name());
            } catch (Exception e) {
                e.printStackTrace();
                encodedValue = "";
            }
            buffer.writeUtf8(encodedValue);

            // The signed text has no separators between pairs: {a="x y", b="2"} is written as
            // a=x+y&b=2 but signed as "a=x yb=2".
            signBuf.append(key).append("=").append(value);
            i++;
        }
        if (sign2) {
            buffer.writeByte('&').writeUtf8("sign").writeByte('=').writeUtf8(Encryption.sign(signBuf.toString()));
        }

        //开关打开时记录含items的更新请求体及其签名
        try {
            String json = signBuf.toString();
            // This check and any logging run on every serialisation, in count mode as well as
            // write mode.
            boolean bodyError = ServiceInstanceCache.getInstance().getPreferences(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false);
            if (bodyError && json.contains("items")){

                EventTracker4.of("reader").event("update请求体").tag("CloudBookModel").async().send().log(json);
                EventTracker4.of("reader").event("update请求体").tag("CloudBookModel").async().send().log(Encryption.sign(signBuf.toString()));
                LogCat.d("tester-->update body请求体："+json);
                LogCat.d("tester-->update body请求体 sign："+ Encryption.sign(signBuf.toString()));
            }
        } catch (Exception e){
        }
        if (countBytes) {
            size = buffer.size();
            buffer.clear();
        }
        return size;
    }

    @Override
    public void disableSign() {
        super.disableSign();
        sign2 = false;
    }

    public TreeMap<String, String> getBody2() {
        if (body2 == null) {
            body2 = new TreeMap<>();
        }
        return body2;
    }

    @Override
    public FormRequestBody put(String key, String value) {
        super.put(key, value);
        // The TreeMap keeps one value per key, so putting a key again replaces its earlier value
        // in the sorted output.
        getBody2().put(key, value);
        return this;
    }

    @Override
    public long contentLength() throws IOException {
        return writeOrCountBytes(null, true);
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        writeOrCountBytes(bufferedSink, false);
    }
}
