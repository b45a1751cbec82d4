package unnamed;

/**
 * The kinds of network connection the app tells apart. VALID is a connection that is neither Wi-Fi
 * nor a known mobile generation (Bluetooth, USB, VPN).
 */
public enum NetworkType {
    NONE,
    WIFI,
    GPRS,
    _2G,
    _3G,
    _4G,
    _5G,
    VALID
}
