package com.torlebex.qmres.emoticons.emoji;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.emoticons.data.QMEmojiConfigBean;
import com.torlebex.qmres.emoticons.utils.EmojiConstants;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Description: XHD emoticon data loaded from the emoji.json asset
 */
@NBSInstrumented
public class XHDEmoticons {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static XHDEmoticons INSTANCE;

    /**
     * 配置文件
     */
    private QMEmojiConfigBean sConfig;

    /**
     * XHDEmoticon array containing the XHDEmoticon's file name and description
     */
    private String[] sXHDEmoticonArray;

    /**
     * A HashMap that key is the name of the XHDEmoticon, value is the asset file name of the XHDEmoticon
     */
    private HashMap<String, String> sXHDEmoticonHashMap;

    private int sMaxDescLength;

    /**
     * Joins the lines of emoji.json without separators before parsing. Any failure is only
     * printed, leaving sConfig null so the getters fall back to defaults.
     */
    private XHDEmoticons(Context context) {
        try {
            StringBuilder builder = new StringBuilder();
            AssetManager assets = context.getAssets();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open("emoji.json")));
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                bufferedReader.close();
            }
            sConfig = (QMEmojiConfigBean) NBSGsonInstrumentation.fromJson(new Gson(), builder.toString(),
                    QMEmojiConfigBean.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * @param context used to read the emoji configuration asset
     * @return Returns XHDEmoticons
     */
    public static XHDEmoticons getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (XHDEmoticons.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XHDEmoticons(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The maximum is filled in only while building the array, so it stays 0 when the config did
     * not load or has no emojis.
     */
    public int getMaxDescLength() {
        if (sXHDEmoticonArray == null) {
            getXHDEmoticonArray();
        }
        return sMaxDescLength;
    }

    public String getTitleImage() {
        if (sConfig != null) {
            return sConfig.getImage();
        }
        // Fallback resource name used when the config did not load.
        return "emoticon_bar_emoji";
    }

    public String getType() {
        if (sConfig != null) {
            return sConfig.getType();
        }
        return EmojiConstants.TYPE.EMOTICON_TYPE_XHD;
    }

    /**
     * Return the list of xhd emoticons
     *
     * @return Returns the list of xhd emoticons
     */
    public String[] getXHDEmoticonArray() {
        // Built once and cached; stays null when the config is missing or empty. Each entry is
        // "file,desc": type "t", icon "1" and desc "d" give "emoticon_t_1.png,d".
        if (sXHDEmoticonArray == null && sConfig != null && TextUtil.isNotEmpty(sConfig.getEmojis())) {
            sXHDEmoticonArray = new String[sConfig.getEmojis().size()];
            String prefix = "emoticon_" + sConfig.getType() + "_";
            for (int index = 0; index < sConfig.getEmojis().size(); index++) {
                String desc = sConfig.getEmojis().get(index).getDesc();
                sXHDEmoticonArray[index] = prefix + sConfig.getEmojis().get(index).getIcon() + ".png," + desc;
                sMaxDescLength = Math.max(sMaxDescLength, desc.length());
            }
        }
        return sXHDEmoticonArray;
    }


    /**
     * Returns a HashMap that key is the name of the XHDEmoticon, value is the asset file name of the XHDEmoticon.
     *
     * @return Returns a HashMap
     */
    public HashMap<String, String> getXHDEmoticonHashMap() {
        // Uses the same file naming as the array; a repeated description keeps the last entry's
        // file.
        if (sXHDEmoticonHashMap == null) {
            if (sConfig == null) {
                return new HashMap<>();
            }
            sXHDEmoticonHashMap = new HashMap<>(HashMapUtils.getCapacity(sConfig.getEmojis().size()));
            String prefix = "emoticon_" + sConfig.getType() + "_";
            for (int index = 0; index < sConfig.getEmojis().size(); index++) {
                sXHDEmoticonHashMap.put(sConfig.getEmojis().get(index).getDesc(), prefix + sConfig.getEmojis().get(index).getIcon() + ".png");
            }
        }
        return sXHDEmoticonHashMap;
    }


    public QMEmojiConfigBean getConfig() {
        return sConfig;
    }
}
