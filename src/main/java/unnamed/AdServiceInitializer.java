/*
 * Binds AdServiceImpl to AdServiceApi through ServiceRegistry under the "ad/ad-service" key, with
 * the final flag set to true.
 */
package unnamed;

import com.torlebex.qmad.AdServiceImpl;

/**
 * 注册广告服务实现
 */
public class AdServiceInitializer {
    public static void registerAdService() {
        ServiceRegistry.register(
                AdServiceApi.class,
                "ad/ad-service",
                AdServiceImpl.class,
                true
        );
    }
}
