/*
 * Builds a unique string from device and app identifiers, and picks the authority handlers to run
 * from the granted permissions, the IMEI setting and the request options.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface AuthorityHandlerProvider {

  String createUniqueString(String uuid, String os, String appVersion, String did);

  List<AuthorityHandler<?>> getAuthorityHandlers(
      Context context,
      boolean hasWritePermission,
      boolean hasPhoneStatePermission,
      boolean hasLocationPermission,
      boolean disableIMEI,
      AuthorityManager.RequestOptions requestOptions);
}
