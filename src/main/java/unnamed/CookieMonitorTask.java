/*
 * Runs once per request to detect a monitored cookie missing from the request's cookies, using the
 * configuration held by CookieMonitorHolder; with no configuration it returns at once. When the
 * cookie is missing it commits a CookieMonitorStat with missType 1.
 */
package unnamed;

import android.text.TextUtils;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.CookieMonitorStat;
import anet.channel.util.ALog;
import anet.channel.util.HttpUrl;

import java.net.HttpCookie;

public final class CookieMonitorTask implements Runnable {

    public final String url;
    public final String cookies;

    public CookieMonitorTask(String url, String cookies) {
        this.url = url;
        this.cookies = cookies;
    }

    @Override
    public void run() {
        if (CookieMonitorHolder.getMonitorInfo() == null) {
            return;
        }
        try {
            // All four checks must pass: cookie name set, request host domain-matching the
            // monitored domain, non-empty cookies, and no "name=" substring. An unparsable URL or
            // any other exception here is logged, never thrown.
            if (!TextUtils.isEmpty(CookieMonitorHolder.getMonitorInfo().cookieName) && HttpCookie.domainMatches(CookieMonitorHolder.getMonitorInfo().domain, HttpUrl.parse(url).host()) && !TextUtils.isEmpty(cookies) && !cookies.contains(CookieMonitorHolder.getMonitorInfo().cookieName + "=")) {
                // the monitored cookie is missing from the cookies sent with the request
                CookieMonitorStat stat = new CookieMonitorStat(url);
                stat.cookieName = CookieMonitorHolder.getMonitorInfo().cookieName;
                stat.cookieText = CookieMonitorHolder.getMonitorInfo().cookieText;
                stat.setCookie = CookieMonitorHolder.getMonitorInfo().setCookie;
                stat.missType = 1;

                AppMonitor.getInstance().commitStat(stat);
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "cookieMonitorReport error.", null, e);
        }
    }
}
