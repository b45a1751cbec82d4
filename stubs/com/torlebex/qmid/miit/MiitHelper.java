// Stand-in for the MSA (MIIT) OAID device-id SDK helper, which no registry serves. No device id
// can be had: getDeviceIds reports an empty OAID to the listener.
package com.torlebex.qmid.miit;

import android.content.Context;

public class MiitHelper {

    /**
     * Asset name of the SDK certificate, its file path and its content; kept, as the SDK would.
     */
    public static String ASSET_FILE_NAME_CERT = "";
    public static String CERT_FILE_PATH = "";
    public static String CERT_CONTENT = "";

    public interface OaidListener {
        void onOaid(String oaid);
    }

    private final OaidListener listener;

    public MiitHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        if (listener != null) {
            listener.onOaid("");
        }
    }
}
