/*
 * Groups the route paths of each service by module, each written as "module/name-service": main,
 * bookstore, user, reader, comment and ad. BookstoreServicePaths also holds three integer codes
 * next to its path.
 */
package unnamed;

public class ServicePaths {


    public static class MainServicePaths {

        public static final String homePath = "main/home-service";
        public static final String redPointPath = "main/red-point-service";
        public static final String loadingPath = "main/loading-service";
        public static final String pushPath = "main/push-service";
        public static final String schemePath = "main/scheme-service";
    }

    public static class BookstoreServicePaths {
        public static final String bookstorePath = "book/bookstore-service";
        /**
         * Integer codes kept alongside the bookstore path; the shown code gives them no meaning.
         */
        public static final int firstCode = 12010101;
        public static final int secondCode = 13010022;
        public static final int thirdCode = 13010029;
    }

    public static class UserServicePaths {
        public static final String loginPath = "user/login-service";
        public static final String modifyPath = "user/modify-service";

    }

    public static class ReaderServicePaths {
        public static final String readerPath = "reader/reader-service";
        public static final String detailPath = "reader/detail-service";
        public static final String bookshelfPath = "reader/bookshelf-service";

    }

    public static class CommentServicePaths {
        /**
         * The comment service is under the "book/" prefix shared with the bookstore, not under a
         * module of its own.
         */
        public static final String commentPath = "book/comment-service";
    }

    public static class AdServicePaths {
        public static final String adPath = "ad/ad-service";
        public static final String qmAdPath = "ad/qmad-service";
    }

}
