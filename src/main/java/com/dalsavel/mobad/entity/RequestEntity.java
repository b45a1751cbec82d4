/*
 * Holds the data sent with an ad request, split into three nested classes: AdInfo for ad and
 * playback preferences, AppInfo for user targeting and the placement, and MbInfo for device
 * details. MbInfo copies its hardware and OS strings from DevicesUtils when it is built and takes
 * the rest through setters. It reads the debug flag and the OAID afresh from AdContextManager's
 * context each time their getters run. The nested classes are inner, not static, so each instance
 * needs an enclosing RequestEntity.
 */
package com.dalsavel.mobad.entity;

import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.util.DevicesUtils;
import com.dalsavel.mobad.util.OAIDUtils;

public class RequestEntity {
    public AdInfo adInfo;
    private AppInfo appInfo;
    public String encext;
    private MbInfo mbInfo;
    public String r;
    /**
     * Ad-side request options. The int fields act as 0/1 or small enum flags, with the meanings
     * their own comments list, and any field without an initializer starts at 0.
     */
    public class AdInfo {
        private int deep_link_version = 1;
        private String mMediaExtra;
        private String mUserID;
        private int mAutoPlayPolicy = 1; //自动播放是否必须wifi 1 非wifi也可以播放 0 非wifi不能自动播放
        private int mAutoPlayMuted = 0; //default false  0 音频非静音   1 音频静音
        private String scs; //视频支持的CDN
        private int support_app_landing_page; //是否支持内置的landingpage 0不支持（跳系统浏览器）  1支持
        private int support_app_store; //是否跳转商店 0不支持， 1支持，且跳转三方  2支持，优先跳转内置
        /**
         * The accepted image size defaults to 640 by 480 pixels unless changed.
         */
        private int mImageAcceptedWidth = 640;
        private int mImageAcceptedHeight = 480;
        private int placement_type;
        private int mDetailPageMuted = 0; //default false  0 音频非静音   1 音频静音
        private int mNeedProgressBar = 0; //default 0.  0 不需要  1 需要
        private int mEnableDetailPage = 0; //default 0.  0 禁用 ,  1 打开落地页
        private int mEnableUserControl = 0; //default 0.  0 禁用用户控制  1 开启用户控制
        private int render_type;//C端开发视频渲染方式支持的格式,如果不传,则默认支持 mp4格式
        private String sdkver;
        private int mRewardAmount; //激励视频时的奖励数值
        private String mRewardName; //激励视频时的物品名称
    }

    /**
     * User targeting and placement fields. posid and count are public, so they are assigned
     * directly; the other fields are private and this class gives them no accessors.
     */
    public class AppInfo {
        private int mAge; //用户年龄
        private int mGender;//用户性别    -1 未填写   1 男  0 女
        /**
         * Example: two keywords are sent as "a;b".
         */
        private String mKeyWords; //预算关键字 多个以;分割
        private String c_pkgname; //当前展示媒体包名
        public String posid;
        private String mData;
        public String count;
    }

    /**
     * Device description. The final fields are filled once from DevicesUtils when MbInfo is
     * constructed, so later changes to DevicesUtils' values never reach an existing instance.
     */
    public class MbInfo {
        private final String br = DevicesUtils.mBrand; //品牌
        private final String de = DevicesUtils.mDevice; //设备
        private final String fp = DevicesUtils.mFingerprint; //Fingerprint
        private final String hw = DevicesUtils.mHardware; //Hardware
        private final String pr = DevicesUtils.mProduct;    //Product
        private final String sr = DevicesUtils.mSerial; //Serial
        private final String c_device = DevicesUtils.mModel;//机型
        private final String c_mf = DevicesUtils.mManufacturer;//制造商
        /**
         * The OS name is a constant and is the only final field here not read from DevicesUtils.
         */
        private final String c_os = "android"; //操作系统
        private final String c_osver = DevicesUtils.mRelease;//操作系统版本
        private int carrier; //运营商
        private int c_w; //宽（像素）
        private int c_h; //高（像素）
        private String c_hl;//h本地化表示，严格按照rfc1766规范
        private long c_sdfree;//储存剩余，单位KB
        private int conn;//网络类型,传枚举值。-1未知  0 Wifi ; 1 蜂窝数据
        private String imei;//IMEI号
        private String mac;//M链路地址
        private int c_ori; // 设备朝向 0-right; 1-portrait
        private String imeimd5; //MD5加密后的IMEI号
        private int c_devicetype; //设备类型 -1 未知  0 phone 1 pad
        private int loc_src;//经纬度来源  -1 未知 0 gps 1 network
        /**
         * Coordinates are kept as scaled integers, which preserves six decimal places without a
         * floating-point type. For example, a latitude of 39.9 degrees is stored as 39900000.
         * setLat and setLng store the value as given, so the caller must do the multiplication.
         */
        private long lat;  //纬度*1000000
        private long lng; //经度*1000000
        private boolean is_d;  //是否处于调试模式
        private String oaid; // 移动安全联盟的标识id，全局唯一
        public String getBr() {
            return br;
        }

        public String getDe() {
            return de;
        }

        public String getFp() {
            return fp;
        }

        public String getHw() {
            return hw;
        }

        public String getPr() {
            return pr;
        }

        public String getSr() {
            return sr;
        }

        public String getC_device() {
            return c_device;
        }

        public String getC_mf() {
            return c_mf;
        }

        public String getC_os() {
            return c_os;
        }

        public String getC_osver() {
            return c_osver;
        }

        public int getCarrier() {
            return carrier;
        }

        public void setCarrier(int carrier) {
            this.carrier = carrier;
        }

        public int getC_w() {
            return c_w;
        }

        public void setC_w(int c_w) {
            this.c_w = c_w;
        }

        public int getC_h() {
            return c_h;
        }

        public void setC_h(int c_h) {
            this.c_h = c_h;
        }

        public String getC_hl() {
            return c_hl;
        }

        public void setC_hl(String c_hl) {
            this.c_hl = c_hl;
        }

        public long getC_sdfree() {
            return c_sdfree;
        }

        public void setC_sdfree(long c_sdfree) {
            this.c_sdfree = c_sdfree;
        }

        public int getConn() {
            return conn;
        }

        public void setConn(int conn) {
            this.conn = conn;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getC_ori() {
            return c_ori;
        }

        public void setC_ori(int c_ori) {
            this.c_ori = c_ori;
        }

        public String getImeimd5() {
            return imeimd5;
        }

        public void setImeimd5(String imeimd5) {
            this.imeimd5 = imeimd5;
        }

        public int getC_devicetype() {
            return c_devicetype;
        }

        public void setC_devicetype(int c_devicetype) {
            this.c_devicetype = c_devicetype;
        }

        public int getLoc_src() {
            return loc_src;
        }

        public void setLoc_src(int loc_src) {
            this.loc_src = loc_src;
        }

        public long getLat() {
            return lat;
        }

        public void setLat(long lat) {
            this.lat = lat;
        }

        public long getLng() {
            return lng;
        }

        public void setLng(long lng) {
            this.lng = lng;
        }

        /**
         * There is no setter for is_d, so the field changes only inside this getter.
         */
        public boolean isIs_d() {
            return is_d = DevicesUtils.isDebug(AdContextManager.getContext()); //每次读取时刷新调试状态
        }

        /**
         * Each call overwrites oaid with OAIDUtils' current value, so a value passed to setOaid is
         * replaced the next time this getter runs.
         */
        public String getOaid() {
            return oaid = OAIDUtils.getOAID(AdContextManager.getContext());
        }

        /**
         * The stored value lasts only until getOaid is next called.
         */
        public void setOaid(String oaid) {
            this.oaid = oaid;
        }
    }
}
