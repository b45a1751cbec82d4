/*
 * Keeps the reader's current font (file path, Typeface and VIP flag) and saves the choice in a
 * preference store, so that the singleton's constructor can restore it on the next start. Both
 * setFont overloads load the font file, fall back to the platform default typeface if loading
 * fails, and write either the VIP path keys or the normal path keys. The trial methods end a timed
 * VIP-font trial or a lapsed VIP membership in one of two ways: they rebuild the saved normal font
 * as a FontEntityV2 and pass it to setFont, or they hand it to the reader's changeFont action.
 * Font lists come from the JSON disk cache or the server API, and each entry gets its local path
 * and downloaded flag from the app's font download folder.
 */
package com.torlebex.qmreader.reader.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.api.FBReaderServerApi;
import com.torlebex.qmreader.reader.model.entity.FontEntity;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;
import com.torlebex.qmreader.reader.model.response.FontResponse;
import com.torlebex.qmreader.reader.model.response.FontResponseV2;
import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.GsonProvider2;
import unnamed.JsonDiskCache;
import unnamed.ApiFactory;
import unnamed.KmDiskCacheManager;
import unnamed.SdkConfigRegistry;
import unnamed.PreferenceStore2;

/**
 * 自定义字体样式管理
 */
@NBSInstrumented
public class CustomFontManager {

    private static final String TAG = "FontManager";

    private static CustomFontManager instance;

    /**
     * 持久化存储
     */
    public PreferenceStore2 mCacheManager;

    /**
     * 字体样式列表缓存的key
     */
    public static final String KEY_FONT_CACHE_DATA = "font_cache_data";

    /**
     * JSON disk cache that holds the last font list as a string under KEY_FONT_CACHE_DATA;
     * getCacheData parses it.
     */
    private final JsonDiskCache diskLruCacheManager;
    /**
     * 当前字体样式文件路径
     */
    private String mCurrentFontPath;

    /**
     * 当前是否是Vip字体，试用过程中默认true
     */
    private boolean mCurrentFontIsVip;

    /**
     * 当前字体样式
     */
    private Typeface mCurrentTypeface;

    public Gson mGson;
    public FBReaderServerApi fbReaderServerApi;
    /**
     * Vip字体试用截止时间
     */
    private long vipFontTrailEndTime = 0;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long INTERVAL = 1000 * 60 * 60 * 24;

    /**
     * Creates the single instance on the first call. That first call therefore also reads
     * preferences and loads the saved font file through the constructor.
     */
    public static CustomFontManager getInstance() {
        if (instance == null) {
            instance = new CustomFontManager();
        }
        return instance;
    }

    private CustomFontManager() {

        mCacheManager = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());
        diskLruCacheManager = KmDiskCacheManager.getInstance().getDiskCache(ReaderApplicationLike.getContext());
        mGson = GsonProvider2.getInstance().getGson();
        fbReaderServerApi = ApiFactory.getInstance().create(FBReaderServerApi.class);
        //读取vip字体样式
        boolean vipUser = BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
        boolean isVip = false;
        String font = "";
        // The VIP font path is read only for a current VIP user, so a VIP font left over from a
        // lapsed membership is ignored at startup.
        if (vipUser) {
            font = mCacheManager.getString("KEY_CURRENT_VIP_FONT_PATH", "");
        }
        // An empty VIP path means no VIP font was chosen. The normal path is used instead, and it
        // defaults to "default", the marker for the platform typeface.
        if (TextUtils.isEmpty(font)) {
            //读取普通字体样式
            font = mCacheManager.getString("current_font_path", "default");
        } else {
            //是vip字体
            isVip = true;
        }
        // mCurrentFontPath is still null here, so setFont cannot take its early return. It always
        // loads the font and writes the keys again.
        setFont(font, isVip);
    }

    /**
     * Returns null, never an empty list, in three cases: the JSON fails to parse, the parse yields
     * null, or getData()/getFonts() or a font's link throws, which the second catch absorbs.
     * Otherwise the cached fonts get fresh local paths and downloaded flags from autoMatchStatus.
     */
    public ArrayList<FontEntity> getCacheData() {
        String cacheData = diskLruCacheManager.getString(KEY_FONT_CACHE_DATA, "");

        FontResponse fontResponse;
        try {
            fontResponse = mGson.fromJson(cacheData, FontResponse.class);
        } catch (Exception e) {
            //解析json出现异常
            e.printStackTrace();
            return null;
        }
        if (fontResponse != null) {
            try {
                ArrayList<FontEntity> fonts = fontResponse.getData().getFonts();
                return autoMatchStatus(fonts);
            } catch (Exception e) {
                //解析json出现异常
                e.printStackTrace();
            }
            return null;
        } else {
            //缓存为空
            return null;
        }
    }

    /**
     * 获取当前字体样式
     */
    public Typeface getCurrentTypeFace() {
        // Falls back to the default typeface of a new Paint when no font has been loaded yet.
        if (mCurrentTypeface == null) {
            mCurrentTypeface = new Paint().getTypeface();
        }
        return mCurrentTypeface;
    }

    public ArrayList<FontEntity> getSystemFontList() {
        ArrayList<FontEntity> systemFonts = new ArrayList<>();

        FontEntity systemFont = new FontEntity();
        systemFont.setIcon("res://" + ReaderApplicationLike.getContext().getPackageName() + "/" + R.drawable.reader_font_default);
        systemFont.setName("系统字体");
        systemFont.setSize("默认");
        // "default" as link and local path is the marker that setFont maps to the platform
        // typeface instead of a file.
        systemFont.setLink("default");
        systemFont.setLocal_path("default");
        //系统字体不需要下载
        systemFont.setIs_download(true);
        systemFonts.add(systemFont);

        return systemFonts;
    }

    public ArrayList<FontEntityV2> getSystemFontV2List() {
        ArrayList<FontEntityV2> systemFonts = new ArrayList<>();

        FontEntityV2 systemFont = new FontEntityV2();
        systemFont.setIcon("res://" + ReaderApplicationLike.getContext().getPackageName() + "/" + R.drawable.reader_font_default);
        systemFont.setName("系统字体");
        systemFont.setSize("默认");
        systemFont.setLink("default");
        systemFont.setLocalPath("default");
        //系统字体不需要下载
        systemFont.setDownloaded(true);
        systemFonts.add(systemFont);

        return systemFonts;
    }

    /**
     * 设置字体样式
     *
     * @param font 字体文件路径
     */
    public void setFont(String font, boolean isVip) {
        // Passing the current path again does nothing at all, so the VIP flag is not updated and
        // nothing is persisted. A null font is ignored the same way.
        if (font == null || font.equals(mCurrentFontPath)) {
            return;
        }
        mCurrentFontIsVip = isVip;
        mCurrentFontPath = font;
        if ("default".equals(mCurrentFontPath)) {
            mCurrentTypeface = new Paint().getTypeface();
        } else {
            // Typeface.createFromFile throws a RuntimeException when the file is missing or cannot
            // be read as a font. The catch switches to the system font so that the stored state
            // matches what is shown.
            try {
                mCurrentTypeface = Typeface.createFromFile(mCurrentFontPath);
            } catch (Exception e) {
                //创建字体文件异常 修复当前设置显示有误
                e.printStackTrace();
                mCurrentFontIsVip = false;
                mCurrentFontPath = "default";
                mCurrentTypeface = new Paint().getTypeface();
                // Clears only the name key of the font kind that failed. The path keys are
                // rewritten below with "default".
                if (isVip) {
                    //vip字体设置清空当前字体信息
                    mCacheManager.putString("KEY_CURRENT_VIP_FONT_NAME", "");
                } else {
                    //普通字体替换为系统字体
                    mCacheManager.putString("current_font_name", "系统字体");
                }
            }
        }
        // For a VIP font only the VIP path key is written, and the normal path is kept for when
        // the VIP font is dropped. An empty value, not "default", stands for "no VIP font", which
        // is what the constructor checks with isEmpty.
        if (isVip) {
            if (!"default".equals(mCurrentFontPath)) {
                //非系统字体才持久化
                mCacheManager.putString("KEY_CURRENT_VIP_FONT_PATH", mCurrentFontPath);
            } else {
                mCacheManager.putString("KEY_CURRENT_VIP_FONT_PATH", "");
            }
        } else {
            // Choosing a normal font clears both VIP keys, so that a VIP user's next start does
            // not restore the old VIP font over this one.
            mCacheManager.putString("current_font_path", mCurrentFontPath);
            //普通字体则清空当前vip字体信息
            mCacheManager.putString("KEY_CURRENT_VIP_FONT_PATH", "");
            mCacheManager.putString("KEY_CURRENT_VIP_FONT_NAME", "");
        }
    }

    /**
     * 设置字体样式
     */
    public void setFont(FontEntityV2 fontEntity) {
        // A V value of "1" marks a VIP font; any other value, including null, is treated as
        // normal.
        setFont(fontEntity.getLocalPath(), "1".equals(fontEntity.getV()));
        // Reads mCurrentFontPath after the call, so if loading failed the stored name becomes the
        // system font name instead of the requested one.
        if ("default".equals(mCurrentFontPath)) {
            mCacheManager.putString("current_font_name", "系统字体");
        } else {
            mCacheManager.putString("current_font_name", fontEntity.getName());
        }
    }

    /**
     * During a trial (end time not 0), a user who has since become VIP simply keeps the font and
     * the trial is ended. Once the end time has passed, the VIP keys are cleared, the saved normal
     * font is reapplied through the reader's changeFont action, and a toast is shown. With no
     * trial running, a non-VIP user whose current font is VIP is switched back to the normal font.
     */
    public void checkTrialExpiredResume(FBReader fbReader) {
        //试用vip字体过期恢复逻辑
        if (0 != vipFontTrailEndTime) {
            //处于试用时间段
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                //已是vip用户，直接终止试用状态
                vipFontTrailEndTime = 0;
            } else if (System.currentTimeMillis() > vipFontTrailEndTime) {
                //试用结束,还原为普通字体
                mCacheManager.putString("KEY_CURRENT_VIP_FONT_PATH", "");
                mCacheManager.putString("KEY_CURRENT_VIP_FONT_NAME", "");
                // The normal font's path and name are still stored, because setFont writes the VIP
                // path separately and leaves current_font_path alone.
                String path = mCacheManager.getString("current_font_path", "default");
                String name = mCacheManager.getString("current_font_name", "系统字体");
                FontEntityV2 fontEntityV2 = new FontEntityV2();
                fontEntityV2.setName(name);
                fontEntityV2.setLocalPath(path);
                fontEntityV2.setV("0");
                fbReader.runAction("changeFont", fontEntityV2);
                vipFontTrailEndTime = 0;
                Context context = ReaderApplicationLike.getContext();
                SetToast.setToastStrShort(context, context.getString(R.string.reader_font_vip_trial_end));
            }
        } else {
            if (!BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext()) && mCurrentFontIsVip) {
                //字体是vip的，但是已经不是vip，还原为普通字体
                mCurrentFontIsVip = false;
                setFont(mCacheManager.getString("current_font_path", "default"), false);
            }
        }
    }

    /**
     * 清除试用vip字体的状态
     */
    public void clearTrailState() {
        // Ends any trial at once. For non-VIP users it clears the VIP keys and applies the saved
        // normal font directly through setFont, not through a reader action. VIP users keep their
        // current font.
        vipFontTrailEndTime = 0;
        if (!BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            //当前用户非会员
            mCacheManager.putString("KEY_CURRENT_VIP_FONT_PATH", "");
            mCacheManager.putString("KEY_CURRENT_VIP_FONT_NAME", "");
            String path = mCacheManager.getString("current_font_path", "default");
            String name = mCacheManager.getString("current_font_name", "系统字体");
            FontEntityV2 fontEntityV2 = new FontEntityV2();
            fontEntityV2.setName(name);
            fontEntityV2.setLocalPath(path);
            fontEntityV2.setV("0");
            setFont(fontEntityV2);
        }
    }

    public String getCurrentFontPath() {
        return mCurrentFontPath;
    }

    /**
     * 获取在线字体样式，需要自己匹配是否下载完成
     */
    public Observable<ArrayList<FontEntity>> getPluginFontList() {
        // Each emitted list has local paths and downloaded flags already matched against the
        // download folder.
        return fbReaderServerApi
                .downloadFont()
                .map(new Function<FontResponse, ArrayList<FontEntity>>() {
                    @Override
                    public ArrayList<FontEntity> apply(FontResponse fontResponse) throws Exception {
                        // A missing response, data block or font list is turned into an error, so
                        // subscribers get onError instead of a null list.
                        if (fontResponse == null || fontResponse.getData() == null || fontResponse.getData().getFonts() == null) {
                            throw new Exception("");
                        }
                        ArrayList<FontEntity> fonts = fontResponse.getData().getFonts();
                        return autoMatchStatus(fonts);
                    }
                });
    }

    /**
     * 匹配字体下载状态
     */
    private ArrayList<FontEntity> autoMatchStatus(ArrayList<FontEntity> fonts) {
        // Sets each entry's fields in place and returns the same list object.
        if (fonts == null) {
            return null;
        }
        //查找是否存在在线字体文件本地
        for (int i = 0; i < fonts.size(); i++) {
            FontEntity fontEntity = fonts.get(i);
            String link = fontEntity.getLink().trim();
            // The file name is the text after the last slash of the trimmed link, for example
            // ".../fonts/a.ttf" gives "a.ttf". A link with no slash is used whole, since
            // lastIndexOf returns -1 and -1 + 1 = 0.
            String fileName = link.substring(link.lastIndexOf("/") + 1);
            String localFontLocalPath = BridgeManager.getFileConfig().getAppDownLoadFont(ReaderApplicationLike.getContext()) + "/" + fileName;
            fontEntity.setLocal_path(localFontLocalPath);
            File localPath = new File(localFontLocalPath);
            // Downloaded means that file exists in the download folder; its size and contents are
            // not checked.
            fontEntity.setIs_download(localPath.exists());
        }
        return fonts;
    }

    /**
     * 获取在线字体样式，需要自己匹配是否下载完成
     */
    public Observable<ArrayList<FontEntityV2>> getPluginFontListV2() {
        // Same flow as getPluginFontList, but for the V2 response and entity types.
        return fbReaderServerApi
                .downloadFontV2()
                .map(new Function<FontResponseV2, ArrayList<FontEntityV2>>() {
                    @Override
                    public ArrayList<FontEntityV2> apply(FontResponseV2 fontResponse) throws Exception {
                        if (fontResponse == null || fontResponse.getData() == null || fontResponse.getData().getFonts() == null) {
                            throw new Exception("");
                        }
                        ArrayList<FontEntityV2> fonts = fontResponse.getData().getFonts();
                        return autoMatchStatusV2(fonts);
                    }
                });
    }

    /**
     * 匹配字体下载状态
     */
    private ArrayList<FontEntityV2> autoMatchStatusV2(ArrayList<FontEntityV2> fonts) {
        if (fonts == null) {
            return null;
        }
        //查找是否存在在线字体文件本地
        for (int i = 0; i < fonts.size(); i++) {
            FontEntityV2 fontEntity = fonts.get(i);
            String link = fontEntity.getLink().trim();
            String fileName = link.substring(link.lastIndexOf("/") + 1);
            String localFontLocalPath = BridgeManager.getFileConfig().getAppDownLoadFont(ReaderApplicationLike.getContext()) + "/" + fileName;
            fontEntity.setLocalPath(localFontLocalPath);
            File localPath = new File(localFontLocalPath);
            fontEntity.setDownloaded(localPath.exists());
        }
        return fonts;
    }

    public void updateTrailDuration() {
        // Starts or restarts the trial window: it ends 60 * 1000 ms, one minute, from now, and
        // checkTrialExpiredResume compares against it.
        vipFontTrailEndTime = System.currentTimeMillis() + 60 * 1000;
    }

}
