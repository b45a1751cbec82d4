/*
 * Tracks the device's network state in static volatile fields and dispatches change callbacks to
 * observer methods found by reflection. checkNetwork throttles state reads and hands them to a
 * one-thread executor that runs refreshNetworkState. updateNetworkState sets the same fields
 * synchronously, preferring NetworkCapabilities when the platform provides them. notifyObservers
 * takes a map built from findCallbacks and routes each matching method through dispatchCallback
 * and invokeCallback. These pass the new type and the stored lastNetworkType, and each method is
 * called on the main thread or on the caller's thread. Helpers for host lookup, local and Wi-Fi
 * addresses and a public-IP request work on their own and share no state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmutil.TextUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class NetworkStateManager {

    /**
     * The previous type is changed only by saveLastNetworkType and resetNetworkState, so callbacks
     * compare against the value saved by the last of those calls.
     */
    public static volatile NetworkType lastNetworkType = NetworkType.NONE;
    public static volatile NetworkType currentNetworkType = NetworkType.NONE;
    /**
     * Holds an empty string for Wi-Fi or when disconnected. Mobile networks set it from
     * NetworkInfo extra info, and updateNetworkState sets fixed labels such as "usb" or "vpn".
     */
    public static volatile String apn = "";
    public static volatile boolean connected = false;

    /**
     * Time in milliseconds of the last check that was accepted, used by checkNetwork to skip
     * checks that come within CHECK_INTERVAL_MS of it.
     */
    public static long lastCheckTime = 0L;
    public static final long CHECK_INTERVAL_MS = 3000L;
    /**
     * Created lazily in checkNetwork with one thread and a queue of capacity 1 under
     * DiscardPolicy. At most one refresh runs and one waits, and any further refresh submitted
     * meanwhile is dropped without error.
     */
    public static ThreadPoolExecutor executor;

    public static Handler mainHandler;
    public static WifiManager wifiManager;

    /**
     * Numeric codes returned by getNetworkTypeCode. TYPE_4G matches the default code 4 used there.
     */
    public static final int TYPE_NONE = 999;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;


    public static String getApn() {
        return apn;
    }

    public static NetworkType getCurrentNetworkType() {
        return currentNetworkType;
    }

    public static NetworkType getLastNetworkType() {
        return lastNetworkType;
    }

    public static int getNetworkTypeCode() {
        // _4G, GPRS and any type not listed below fall through to the starting value 4. For
        // example, an unknown mobile subtype maps to GPRS in toNetworkType and so reports code 4.
        int code = 4;
        switch (currentNetworkType) {
            case _2G:
                code = TYPE_2G;
                break;
            case _3G:
                code = TYPE_3G;
                break;
            case WIFI:
                code = TYPE_WIFI;
                break;
            case _5G:
                code = TYPE_5G;
                break;
            case NONE:
                code = TYPE_NONE;
                break;
            case VALID:
                code = 4;
                break;
            default:
        }
        return code;
    }

    public static boolean isMobileNetwork() {
        // True for any connected type other than WIFI, including VALID and GPRS. It also starts a
        // background check through isNetworkAvailable.
        return isNetworkAvailable() && !isWifiConnected();
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean isWifiConnected() {
        return currentNetworkType == NetworkType.WIFI;
    }

    public static void updateApn(NetworkInfo networkInfo) {
        apn = networkInfo == null ? "" : TextUtil.replaceNullString(networkInfo.getExtraInfo());
    }

    public static void saveLastNetworkType() {
        lastNetworkType = currentNetworkType;
    }

    public static boolean isNetworkAvailable() {
        // checkNetwork only queues an asynchronous refresh, so this returns the value held before
        // that refresh finishes. After a disconnect, a reconnect is seen only by a later call.
        checkNetwork();
        return connected;
    }

    public static boolean isNetworkConnected(@NonNull Application context) {
        final ConnectivityManager connectivityManager = ConnectivityHelper.getInstance().obtainConnectivityManager(context);
        if (connectivityManager == null) {
            return false;
        }
        // On M and later, any non-null active NetworkInfo counts as connected and its state is not
        // checked. Older versions need at least one network in the CONNECTED state. An exception
        // while reading leaves null or an empty array, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkInfo netInfo = null;
            try {
                netInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
            }
            return netInfo != null;
        } else {
            NetworkInfo[] netInfo = new NetworkInfo[0];
            try {
                netInfo = connectivityManager.getAllNetworkInfo();
            } catch (Exception e) {
                Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
            }
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static synchronized void checkNetwork() {
        // Once connected is true, no further checks are queued. Only resetNetworkState,
        // refreshNetworkState or updateNetworkState can set it back to false.
        if (connected) {
            return;
        }
        long now = System.currentTimeMillis();
        long elapse = now - lastCheckTime;
        // The check is throttled to once per 3000 ms. With the last check at 10000 and now at
        // 11500, elapse is 1500, so it returns. At 13000 it goes ahead. A negative elapse after a
        // clock change is not throttled.
        if (elapse < CHECK_INTERVAL_MS && elapse >= 0) {
            return;
        }
        lastCheckTime = now;

        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 3, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy());
        }
        Logger.log("Ntk_cb", String.format("NetworkUtils checkNetwork on async thread"));
        // Any exception from refreshNetworkState is swallowed, which leaves the state fields as
        // they were when it stopped.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshNetworkState();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 更新网络状态但不触发網絡通知
     */
    public static synchronized void resetNetworkState() {
        lastNetworkType = NetworkStateManager.currentNetworkType;
        apn = "";
        currentNetworkType = NetworkType.NONE;
        connected = false;
    }

    /**
     * 网络断开连接或当前网络不是wifi
     *
     * @param connectivityManager 当前网络的NetworkCapabilities
     * @return true 网络不可用，false 网络可用
     */
    public static boolean isNetworkUnusable(NetworkCapabilities connectivityManager) {
        // Returns false only when both the capabilities and the cached currentNetworkType show
        // Wi-Fi. Either one failing, or null capabilities, gives true.
        return connectivityManager == null || (!connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                || currentNetworkType != NetworkType.WIFI;
    }

    public static void invokeCallback(NetworkChangeMethod method, Object o, NetworkType networkType, NetworkType lastNetworkType) {
        try {
            // With onlyFromNoneToValid set, a callback fires only when the previous type was NONE
            // and the new one differs. NONE to WIFI fires, but WIFI to _4G and NONE to NONE are
            // skipped.
            if (method.isOnlyFromNoneToValid()) {
                if (lastNetworkType != NetworkType.NONE) {
                    return;
                } else if (networkType == lastNetworkType) {
                    return;
                }
            }
            // Access and target exceptions are only printed. Other exceptions from invoke or
            // toParameterType, such as an argument-type mismatch, propagate to the caller.
            method.getMethod().invoke(o, toParameterType(method, networkType), toParameterType(method, lastNetworkType));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners written against the network monitor's own NetworkType get the constant of the same
     * name.
     */
    public static Object toParameterType(NetworkChangeMethod method, NetworkType networkType) {
        // valueOf requires the monitor's enum to have a constant with the same name. Null is
        // passed through unchanged.
        if (networkType != null && method.getParameterType() == com.torlebex.qmsdk.net.networkmonitor.NetworkType.class) {
            return com.torlebex.qmsdk.net.networkmonitor.NetworkType.valueOf(networkType.name());
        }
        return networkType;
    }

    public static void notifyObservers(Map<Object, List<NetworkChangeMethod>> observers, NetworkType networkType) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        // The previous type is read once, so every observer in this pass receives the same last
        // value even if it changes during dispatch.
        NetworkType lastNetworkType = NetworkStateManager.lastNetworkType;
        Iterator<Object> iterator = observers.keySet().iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            List<NetworkChangeMethod> list = observers.get(item);
            if (list != null) {
                for (NetworkChangeMethod method : list) {
                    // networkType must be non-null here because getClass is called on it. Methods
                    // whose parameter type is the monitor's NetworkType always match and are
                    // converted in toParameterType.
                    if (method.getParameterType().isAssignableFrom(networkType.getClass())
                            || method.getParameterType() == com.torlebex.qmsdk.net.networkmonitor.NetworkType.class) {
                        dispatchCallback(method, item, networkType, lastNetworkType);
                    }
                }
            }

        }
    }

    public static void dispatchCallback(final NetworkChangeMethod method, final Object o,
                                        final NetworkType networkType, final NetworkType lastNetworkType) {
        // Main-thread methods are posted to the main looper and run later. All other methods run
        // at once on the thread that called notifyObservers. mainHandler is created on first use.
        if (method.runsOnMainThread()) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invokeCallback(method, o, networkType, lastNetworkType);
                }
            });
        } else {
            invokeCallback(method, o, networkType, lastNetworkType);
        }

    }

    public static List<NetworkChangeMethod> findCallbacks(Object o) {
        List<NetworkChangeMethod> list = new ArrayList<NetworkChangeMethod>();
        Class<?> cls = o.getClass();
        // getMethods lists public methods only, including inherited ones. When a method has both
        // annotations, OnNetworkChange is used.
        for (Method method : cls.getMethods()) {
            OnNetworkChange net = method.getAnnotation(OnNetworkChange.class);
            boolean onlyFromNoneToValid;
            boolean isFromEventSubscribe = false;
            if (net == null) {
                EventSubscribe e = method.getAnnotation(EventSubscribe.class);
                if (e == null) {
                    continue;
                }
                isFromEventSubscribe = true;
                onlyFromNoneToValid = e.onlyFromNoneToValid();
            } else {
                onlyFromNoneToValid = net.onlyFromNoneToValid();
            }
            Class<?>[] types = method.getParameterTypes();
            // One annotated method with a different signature throws and stops the whole scan, so
            // no list is returned for that object. The first parameter's type becomes the method's
            // parameter type used for matching.
            if (types.length != 2 || types[0] != types[1]) {
                throw new RuntimeException(method.getName() + "  allows only 2 parameter of type NetworkType");
            }
            NetworkChangeMethod networkTypes = new NetworkChangeMethod(types[0], method, isFromEventSubscribe, onlyFromNoneToValid);
            list.add(networkTypes);
        }
        return list;
    }

    public static NetworkType getNetworkType() {
        // Returns the cached type, subject to the same asynchronous delay as isNetworkAvailable.
        checkNetwork();
        return currentNetworkType;
    }

    /**
     * 获取服务端ip地址
     *
     * @param host String
     * @return Map key - remoteInet remoteInet - InetAddress[], useTime, 单位ms
     */
    @NonNull
    public static Map<String, Object> resolveHost(String host) {
        Map<String, Object> ret = new HashMap<String, Object>(3);
        InetAddress[] remoteInet = null;
        long startTime = 0, endTime;
        long useTime = -1;

        try {
            startTime = System.currentTimeMillis();
            // On success, useTime is the full lookup time. On UnknownHostException, remoteInet
            // stays null and useTime is the time until the failure. Any other exception propagates
            // after finally runs, and no map is returned.
            remoteInet = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            useTime = System.currentTimeMillis() - startTime;
            e.printStackTrace();
        } finally {
            endTime = System.currentTimeMillis();
            if (remoteInet != null) {
                useTime = endTime - startTime;
            }
            ret.put("remoteInet", remoteInet);
            ret.put("useTime", useTime);
        }
        return ret;
    }

    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> intfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            // Returns the first address in enumeration order that is neither loopback nor
            // link-local, which may be IPv4 or IPv6. Null is returned when none is found or any
            // exception occurs.
            for (NetworkInterface intf : intfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static WifiManager getWifiManager(Context context) {
        // Cached from the application context of the first caller. Later calls reuse it whatever
        // context they pass.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo == null) {
            return "";
        }
        int ip = wifiinfo.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * The gateway's public IP address is returned with no alteration.
     ***/
    public static String fetchPublicIp() {
        StringBuilder ipAddress = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Plain GET to a fixed IP-echo URL with 10-second connect and read timeouts. All
            // response lines are joined with no separator, and a non-200 code or any exception
            // leaves the result empty.
            URL url = new URL("http://checkip.amazonaws.com/");
            HttpURLConnection httpConn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            httpConn.setRequestProperty("User-Agent", "Android-device");
            httpConn.setReadTimeout(10000);
            httpConn.setConnectTimeout(10000);
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Content-type", "application/json");
            httpConn.connect();

            if (200 == httpConn.getResponseCode()) {
                inputStream = new BufferedInputStream(httpConn.getInputStream());
                isr = new InputStreamReader(inputStream);
                br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    ipAddress.append(line);
                }
            }
            httpConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure while closing one stream skips the closes that follow it. The error is
            // only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ipAddress.toString();
    }

    public static NetworkType toNetworkType(int networkType) {
        switch (networkType) {
            case  TelephonyManager.NETWORK_TYPE_EDGE: // 2.75G EDGE
            case  TelephonyManager.NETWORK_TYPE_GPRS:
            case  TelephonyManager.NETWORK_TYPE_CDMA:
            case  TelephonyManager.NETWORK_TYPE_1xRTT:
            case  TelephonyManager.NETWORK_TYPE_IDEN:
            case  TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType._2G;

            case  TelephonyManager.NETWORK_TYPE_UMTS: // 3G
            case  TelephonyManager.NETWORK_TYPE_HSDPA:
            case  TelephonyManager.NETWORK_TYPE_HSPA:
            case  TelephonyManager.NETWORK_TYPE_HSUPA:
            case  TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO
            case  TelephonyManager.NETWORK_TYPE_EVDO_A:
            case  TelephonyManager.NETWORK_TYPE_EVDO_B:
            case  TelephonyManager.NETWORK_TYPE_EHRPD:

            case  TelephonyManager.NETWORK_TYPE_HSPAP:
            case  TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType._3G;

            case  TelephonyManager.NETWORK_TYPE_LTE: // 4G
            case  TelephonyManager.NETWORK_TYPE_IWLAN: // iwlan
                return NetworkType._4G;

            case  TelephonyManager.NETWORK_TYPE_NR: // 5G
                return NetworkType._5G;
            // Unlisted or unknown subtypes map to GPRS rather than to NONE. IWLAN is grouped with
            // LTE as _4G.
            default:// UNKNOWN
                return NetworkType.GPRS;
        }
    }

    @SuppressLint("MissingPermission")
    public static synchronized void refreshNetworkState() {
        ConnectivityManager connectivityManager = ConnectivityHelper.getInstance().getConnectivityManager();
        // Without a ConnectivityManager the state is reset to disconnected. lastNetworkType is
        // left as it was.
        if (connectivityManager == null) {
            connected = false;
            apn = "";
            currentNetworkType = NetworkType.NONE;
            return;
        }

        boolean hasConnected = false;
        NetworkInfo[] networkInfos = new NetworkInfo[0];
        try {
            networkInfos = connectivityManager.getAllNetworkInfo();
        } catch (Exception e) {
            Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
        }
        // Any network in the CONNECTED state sets connected, even if it is not the active one. So
        // connected can stay true while the type below is set to NONE when there is no active
        // network info.
        if (networkInfos != null) {
            for (NetworkInfo item : networkInfos) {
                if (item.getState() == NetworkInfo.State.CONNECTED) {
                    hasConnected = true;
                    break;
                }
            }
        }
        connected = hasConnected;
        if (!hasConnected) {
            apn = "";
            currentNetworkType = NetworkType.NONE;
            return;
        }

        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
        }
        if (networkInfo == null) {
            apn = "";
            currentNetworkType = NetworkType.NONE;
            return;
        }

        // Only mobile networks set apn and use the subtype mapping. Every other non-Wi-Fi type
        // becomes VALID.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                apn = "";
                currentNetworkType = NetworkType.WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                updateApn(networkInfo);
                currentNetworkType = toNetworkType(networkInfo.getSubtype());
                break;
            default:
                apn = "";
                currentNetworkType = NetworkType.VALID;
                break;
        }
    }

    public static synchronized void updateNetworkState(){
        // apn is cleared first, so every branch that does not set it leaves it empty.
        apn = "";
        ConnectivityManager connectivityManager = ConnectivityHelper.getInstance().getConnectivityManager();
        NetworkCapabilities networkCapabilities = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // A null ConnectivityManager throws here and is caught, so the code falls back
                // below, where the same failure leaves the state at disconnected and NONE. Below
                // M, the fallback is always used.
                networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            }catch (Exception e){
                Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
            }
        }

        if (networkCapabilities != null) {
            // 网络反馈策略
            Logger.log("Ntk_cb", String.format("Capabilities=%1s", networkCapabilities));

            // Transports are tested in a fixed order: Wi-Fi, cellular, Bluetooth, USB, VPN,
            // LoWPAN, Ethernet. The first match decides the type.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                currentNetworkType = NetworkType.WIFI;
                connected = true;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Cellular starts as _4G. It is refined through toNetworkType only when the active
                // NetworkInfo is an available, connected mobile network.
                currentNetworkType = NetworkType._4G;
                connected = true;

                NetworkInfo networkInfo = null;
                try {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
                }
                Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", networkInfo));
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() &&
                        (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    updateApn(networkInfo);
                    currentNetworkType = toNetworkType(networkInfo.getSubtype());
                }
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                currentNetworkType = NetworkType.VALID;
                connected = true;
                apn = "bluetooth";
                Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", "蓝牙"));
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                currentNetworkType = NetworkType.VALID;
                connected = true;
                apn = "usb";
                Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", "USB"));
            }  else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                currentNetworkType = NetworkType.VALID;
                connected = true;
                apn = "vpn";
                Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", "VPN"));
            }  else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                // LoWPAN and Ethernet are reported as WIFI, so isWifiConnected and
                // isNetworkUnusable treat them as Wi-Fi.
                currentNetworkType = NetworkType.WIFI;
                connected = true;
                apn = "lowpan";
                Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", "LOWPAN"));
            }  else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                currentNetworkType = NetworkType.WIFI;
                connected = true;
                apn = "ethernet";
                Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", "以太网"));
            } else {
                currentNetworkType = NetworkType.VALID;
                connected = true;
            }
        } else {
            // 未获取到NetworkCapabilities时根据NetworkInfo判断
            NetworkInfo networkInfo = null;
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.log("Ntk_cb", String.format("exception=%1s", e.getMessage()));
            }
            Logger.log("Ntk_cb", String.format("NetworkInfo=%1s", networkInfo));
            if (networkInfo == null) {
                connected = false;
                currentNetworkType = NetworkType.NONE;
            } else {
                // In this branch a non-null NetworkInfo sets only the type and apn. connected
                // keeps its earlier value.
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        currentNetworkType = NetworkType.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        updateApn(networkInfo);
                        currentNetworkType = toNetworkType(networkInfo.getSubtype());
                        break;
                    default:
                        currentNetworkType = NetworkType.VALID;
                        break;
                }
            }
        }
        Logger.log("Ntk_cb", String.format("NetworkType=%1s, apn=%2s", currentNetworkType, apn));
    }
}
