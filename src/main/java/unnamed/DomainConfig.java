/*
 * Declares pairs of constants that tie a short domain key to a base URL, and a nested helper that
 * copies 22 of those pairs into a map supplied by the caller. Interface fields are implicitly
 * public static final, so every key and URL is a compile-time constant reachable without an
 * instance. BASE_URL_KEY and its prefix are not among the pairs the helper puts.
 */
package unnamed;

import java.util.HashMap;

public interface DomainConfig {

    String BC_DOMAIN_KEY = "bc";
    String BC_DOMAIN_URL = "https://api-bc.books.example";

    String ADV_DOMAIN_KEY = "adv";
    String ADV_DOMAIN_URL = "https://api-ks.books.example";

    String NEWWLBANG_DOMAIN_KEY = "newwlbang";
    String NEWWLBANG_DOMAIN_URL = "https://drs.tools.example";

    String CM_DOMAIN_KEY = "cm";
    String CM_DOMAIN_URL = "https://api-cmnt.books.example";

    String EAS_DOMAIN_KEY = "eas";
    String EAS_DOMAIN_URL = "https://eas.tools.example";

    String GW_DOMAIN_KEY = "gw";
    String GW_DOMAIN_URL = "https://api-gw.books.example";

    String BADAD_DOMAIN_KEY = "badad";
    String BADAD_DOMAIN_URL = "https://dig-cfg.books.example";

    String ADX_DOMAIN_KEY = "adx";
    String ADX_DOMAIN_URL = "https://a-remad.ads.example";

    String CFG_DOMAIN_KEY = "cfg";
    String CFG_DOMAIN_URL = "https://api-cfg.books.example";

    String BASE_URL_KEY = "KM_BASE_URL";
    /**
     * Evaluates to BASE_URL_KEY followed by a colon; a concatenation of constants, it is itself a
     * compile-time constant.
     */
    String BASE_URL_KEY_PREFIX = BASE_URL_KEY + ":";

    String MAIN_DOMAIN_KEY = "main";
    String MAIN_DOMAIN_URL = "https://main.books.example";
    String KS_DOMAIN_KEY = "ks";
    /**
     * Holds the same URL as ADV_DOMAIN_URL, so after fillDomains the keys ks and adv resolve to
     * one host.
     */
    String KS_DOMAIN_URL = "https://api-ks.books.example";
    String SC_DOMAIN_KEY = "sc";
    String SC_DOMAIN_URL = "https://api-sc.books.example";
    String SP_DOMAIN_KEY = "sp";
    String SP_DOMAIN_URL = "https://api-sp.books.example";
    String UPDATE_DOMAIN_KEY = "update";
    String UPDATE_DOMAIN_URL = "https://update.tools.example";
    String AD_DOMAIN_KEY = "ad";
    String AD_DOMAIN_URL = "https://ad.books.example";
    String BS_DOMAIN_KEY = "bs";
    String BS_DOMAIN_URL = "https://api-bs.books.example";
    String CDN_DOMAIN_KEY = "cdn";
    String CDN_DOMAIN_URL = "https://cdn.books.example";
    String WLBANG_DOMAIN_KEY = "wlbang";
    String WLBANG_DOMAIN_URL = "https://tjjs.tools.example";

    /**
     * A class nested in an interface is implicitly public and static, so it is reached as
     * DomainConfig.DomainMap without an instance.
     */
    class DomainMap {
        /**
         * All 22 keys put here are distinct, so the order of the calls does not matter. Entries
         * already in the map under these keys are overwritten and any other entries are kept. A
         * null map throws NullPointerException at the first put.
         */
        public static void fillDomains(HashMap<String, String> map) {
            map.put(DOMAIN1_KEY, DOMAIN1_URL);
            map.put(DOMAIN_LOCAL1_KEY, DOMAIN_LOCAL1_URL);
            map.put(DOMAIN2_KEY, DOMAIN2_URL);
            map.put(DOMAIN_LOCAL2_KEY, DOMAIN_LOCAL2_URL);
            map.put(MAIN_DOMAIN_KEY, MAIN_DOMAIN_URL);
            map.put(KS_DOMAIN_KEY, KS_DOMAIN_URL);
            map.put(SC_DOMAIN_KEY, SC_DOMAIN_URL);
            map.put(SP_DOMAIN_KEY, SP_DOMAIN_URL);
            map.put(UPDATE_DOMAIN_KEY, UPDATE_DOMAIN_URL);
            map.put(AD_DOMAIN_KEY, AD_DOMAIN_URL);
            map.put(ADV_DOMAIN_KEY, ADV_DOMAIN_URL);
            map.put(CFG_DOMAIN_KEY, CFG_DOMAIN_URL);
            map.put(BS_DOMAIN_KEY, BS_DOMAIN_URL);
            map.put(CDN_DOMAIN_KEY, CDN_DOMAIN_URL);
            map.put(WLBANG_DOMAIN_KEY, WLBANG_DOMAIN_URL);
            map.put(BC_DOMAIN_KEY, BC_DOMAIN_URL);
            map.put(GW_DOMAIN_KEY, GW_DOMAIN_URL);
            map.put(EAS_DOMAIN_KEY, EAS_DOMAIN_URL);
            map.put(NEWWLBANG_DOMAIN_KEY, NEWWLBANG_DOMAIN_URL);
            map.put(CM_DOMAIN_KEY, CM_DOMAIN_URL);
            map.put(BADAD_DOMAIN_KEY, BADAD_DOMAIN_URL);
            map.put(ADX_DOMAIN_KEY, ADX_DOMAIN_URL);
        }
    }


    /**
     * 第一个域名
     */
    String DOMAIN1_KEY = "domain1";
    String DOMAIN1_URL = "https://api.books.example";

    /**
     * 本地第一个域名
     */
    String DOMAIN_LOCAL1_KEY = "domain_local1";
    /**
     * Same URL as DOMAIN1_URL, so domain1 and domain_local1 start out equal in the filled map.
     */
    String DOMAIN_LOCAL1_URL = "https://api.books.example";

    /**
     * 第二个域名
     */
    String DOMAIN2_KEY = "domain2";
    String DOMAIN2_URL = "https://api.backup.example";


    /**
     * 本地第二个域名
     */
    String DOMAIN_LOCAL2_KEY = "domain_local2";
    /**
     * Same URL as DOMAIN2_URL, so domain2 and domain_local2 start out equal in the filled map.
     */
    String DOMAIN_LOCAL2_URL = "https://api.backup.example";
}
