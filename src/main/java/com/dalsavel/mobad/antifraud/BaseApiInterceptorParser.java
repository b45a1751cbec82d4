/*
 * Reads a response whose data carries an encoded cheat field, decodes that field into a
 * caller-chosen model, and writes the result back out as JSON with the original msg and code.
 * Subclasses implement parse and delegate to parseDataContent with their model class and a decode
 * listener.
 */
package com.dalsavel.mobad.antifraud;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalsavel.mobad.cache.file.KMGsonRepository;
import com.dalsavel.mobad.entity.CheatAdResponse;
import com.dalsavel.mobad.entity.QMData;
import com.dalsavel.mobad.util.encryption.AntiFraudUtils;

import java.lang.reflect.Type;

public abstract class BaseApiInterceptorParser {

    public abstract String parse(String dataContent);


    /**
     * 解析源数据并解密其中的 cheat 字段
     *
     * @param dataContent 待解析的源数据
     * @param tClass      源数据去除无用字段后的Model
     * @param listener    回调
     * @return 解密后重新序列化的 JSON，失败时为空串
     */
    public <T> String parseDataContent(String dataContent, Class<T> tClass, IDecryptListener<T> listener) {
        if (TextUtils.isEmpty(dataContent))
            return "";
        QMData<T> qmData = new QMData<>();
        // The anonymous TypeToken subclass keeps the full generic type QMData<CheatAdResponse>, so
        // Gson can fill the nested data object.
        Type type = new TypeToken<QMData<CheatAdResponse>>() {
        }.getType();
        QMData<CheatAdResponse> cheatData = null;
        try {
            cheatData = KMGsonRepository.getInstance().getGson().fromJson(dataContent, type);
        } catch (Exception e) {
        }
        // Malformed JSON is swallowed above and leaves cheatData null, so bad input yields an
        // empty string.
        if (cheatData == null)
            return "";
        qmData.setMsg(cheatData.getMsg());
        qmData.setCode(cheatData.getCode());
        // With no data or an empty cheat, the listener is not called and the output carries only
        // msg and code.
        if (cheatData.getData() != null && !TextUtils.isEmpty(cheatData.getData().getCheat())) {
            String cheat = cheatData.getData().getCheat();
            T model = AntiFraudUtils.decodeToModel(cheat, tClass);
            qmData.setData(model);
            // A null decode result still sets data to null, and onDecryptFail then receives the
            // undecoded cheat.
            if (listener != null) {
                if (model != null)
                    listener.onDecryptSuccess(model);
                else
                    listener.onDecryptFail(cheat);
            }
        }
        String retContent = "";
        try {
            retContent = KMGsonRepository.getInstance().getGson().toJson(qmData);
        } catch (Exception e) {
        }
        return retContent;
    }
}
