/*
 * Holds one shared instance that answers whether a URL's domain is allowed, by passing the
 * application context and URL to UrlHelper.
 */
package unnamed;

import com.dalsavel.reader.app.MainApplication;

public class DomainChecker {
    public static class InstanceHolder {
        public static final DomainChecker INSTANCE = new DomainChecker();
        public static DomainChecker getInstance()
        {
            return INSTANCE;
        }
    }
    public static DomainChecker getInstance()
    {
        return DomainChecker.InstanceHolder.getInstance();
    }

    public boolean isAllowedDomain(String url) {
        return UrlHelper.isDomainAllowed(MainApplication.getContext(), url);
    }
}
