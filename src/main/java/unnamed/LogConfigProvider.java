/*
 * Supplies the log configuration entity, a header map and a user id for logging.
 */
package unnamed;

import com.torlebex.qmlog.net.request.QMLogConfigEntity;

import java.util.Map;

public interface LogConfigProvider {
    QMLogConfigEntity getLogConfig();

    Map<String , String> getHeader() ;

    String getUid() ; 
}
