/*
 * Registers two implementations with RouterRegistry, each keyed by interface and route path, with
 * a per-service boolean flag.
 */
package unnamed;

public class ServiceRegistry2 {

    public static void registerServices() {

        RouterRegistry.register(AuthorityHandlerProvider.class, "book/comment-service", CommentServiceImpl.class, true);

        RouterRegistry.register(BookStoreService.class, "book/bookstore-service", BookstoreServiceImpl.class, false);
    }


}
