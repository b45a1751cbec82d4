/*
 * Registers PushServiceImpl for PushService under main/push-service with RouterRegistry.
 */
package unnamed;

public class PushServiceRegistrar {
   public static void register() {
      RouterRegistry.register(PushService.class, "main/push-service", PushServiceImpl.class, true);
   }
}
