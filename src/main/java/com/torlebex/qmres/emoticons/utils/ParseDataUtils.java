/*
 * Turns emoticon definitions into lists of EmoticonEntity objects. ParseQMData takes
 * "file,description" strings and a scheme that turns the file part into an image path. parseQMData
 * reads the emoji.json asset with Gson, builds those strings from the config and passes them to
 * ParseQMData with the ASSETS scheme. parseKaomojiData reads the kaomoji asset separately, making
 * one text-only entity per line.
 */
package com.torlebex.qmres.emoticons.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.emoticons.data.EmoticonEntity;
import com.torlebex.qmres.emoticons.data.QMEmojiConfigBean;
import com.torlebex.qmres.emoticons.utils.imageloader.ImageBase;
import com.torlebex.qmutil.TextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

@NBSInstrumented
public class ParseDataUtils {
    /**
     * 解析配置数据
     *
     * @param names  文件名数据，每项格式为“文件名,描述”
     * @param origin 图片路径的来源方案
     */
    public static ArrayList<EmoticonEntity> ParseQMData(String[] names, ImageBase.Scheme origin) {
        // Any exception, including a null names array, is caught below, so the caller gets null
        // rather than a partial list.
        try {
            ArrayList<EmoticonEntity> allEmots = new ArrayList<EmoticonEntity>();
            String[] data = null;
            String item = null;
            for (int i = 0; i < names.length; i++) {
                item = names[i];
                if (!TextUtils.isEmpty(item)) {
                    item = item.trim().toString();
                    // An entry needs exactly one comma: entries with none, or with a comma inside
                    // the description, are skipped by the length check.
                    data = item.split(",");
                    if (data == null || data.length != 2) {
                        continue;
                    }
                    // Only the DRAWABLE scheme drops the extension after the last dot:
                    // "emoticon_1_smile.png,smile" gives toUri("emoticon_1_smile") there, while
                    // any other scheme gets toUri("emoticon_1_smile.png").
                    String path = origin == ImageBase.Scheme.DRAWABLE ? (data[0].contains(".") ? origin.toUri(data[0].substring(0, data[0].lastIndexOf("."))) : origin.toUri(data[0])) : origin.toUri(data[0]);
                    String emotion = data[1];
                    allEmots.add(new EmoticonEntity(path, emotion));
                }
            }
            return allEmots;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each line of the kaomoji asset is trimmed and becomes one entity, so blank lines give
     * entities with empty text. Only an IOException returns null; an empty asset returns an empty
     * list.
     */
    public static ArrayList<EmoticonEntity> parseKaomojiData(Context context) {
        ArrayList<EmoticonEntity> datas = new ArrayList<EmoticonEntity>();
        try {
            try (InputStreamReader insReader = new InputStreamReader(context.getAssets().open("kaomoji"));
                 BufferedReader bReader = new BufferedReader(insReader)) {
                String line;
                while ((line = bReader.readLine()) != null) {
                    datas.add(new EmoticonEntity(line.trim()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return datas;
    }

    public static ArrayList<EmoticonEntity> parseQMData(Context context) {
        try {

            String line = null;
            StringBuilder sb = null;
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bReader = new BufferedReader(new InputStreamReader(assetManager.open("emoji.json")))) {
                sb = new StringBuilder();
                while ((line = bReader.readLine()) != null) {
                    // Lines are joined with no separator, which Gson accepts because line breaks
                    // between JSON tokens are only whitespace.
                    sb.append(line);
                }
            }
            Gson gson = new Gson();
            QMEmojiConfigBean config = NBSGsonInstrumentation.fromJson(gson, sb.toString(), QMEmojiConfigBean.class);
            String[] datas = null;

            // Returns null when there is no config or its emoji list does not pass
            // TextUtil.isNotEmpty.
            if (null == config || !TextUtil.isNotEmpty(config.getEmojis())) {
                return null;
            }
            datas = new String[config.getEmojis().size()];
            String head = "emoticon_" + config.getType() + "_";
            for (int i = 0; i < config.getEmojis().size(); i++) {
                // For type "1", icon "smile" and desc "smile face" this builds
                // "emoticon_1_smile.png,smile face", the format ParseQMData splits on its single
                // comma.
                datas[i] = head + config.getEmojis().get(i).getIcon() + ".png," + config.getEmojis().get(i).getDesc();
            }
            return ParseQMData(datas, ImageBase.Scheme.ASSETS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
