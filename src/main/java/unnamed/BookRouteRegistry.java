/*
 * Builds the "book" route table by calling RouteRegistry once per path. Each call passes an empty
 * first argument and a false flag. Each path maps either to an activity class name given as a
 * string or to a handler object. The class keeps no state and only declares the table, which the
 * registry receives through registerRoutes. How a path named twice is looked up, as
 * "/original-ranking" is, depends on the registry.
 */
package unnamed;

/**
 * Implements RouteModule so the whole book route table can be handed to a RouteRegistry as one
 * unit.
 */
public class BookRouteRegistry implements RouteModule {

    @Override
    public void registerRoutes(RouteRegistry handler) {
        // String targets are fully qualified activity class names, so moving or renaming one of
        // those activities means changing the string here; the compiler does not check them.
        handler.register("", "book", "/must-read-history-ranking", "com.torlebex.qmbook.ranking.view.MustReadHistoryRankingActivity", false);
        handler.register("", "book", "/must_read_rank_share", "com.torlebex.qmbook.ranking.view.MustReadRankingShareActivity", false);
        // Paths given a handler object rather than a class name get a new instance each time
        // registerRoutes runs.
        handler.register("", "book", "/ranking", new RankingRouteHandler(), false);
        handler.register("", "book", "/storystore_ranking", "com.torlebex.qmbook.ranking.view.BookStoreStoryRankingActivity", false);
        handler.register("", "book", "/must-read-ranking", "com.torlebex.qmbook.ranking.view.MustReadRankingActivity", false);
        handler.register("", "book", "/tag", new TagRouteHandler(), false);
        handler.register("", "book", "/classify", new ClassifyRouteHandler(), false);
        handler.register("", "book", "/all-books", new AllBooksRouteHandler(), false);
        handler.register("", "book", "/all-classify", "com.torlebex.qmbook.classify.view.ClassifyActivity", false);
        handler.register("", "book", "/original-book", new OriginalBookRouteHandler(), false);
        handler.register("", "book", "/original-ranking", "com.torlebex.qmbook.originalarea.view.OriginalRankingActivity", false);
        // /original-ranking is passed twice, once through register with an activity name and once
        // through addRoute with a route class in this package, so the registry gets both entries
        // for the same path.
        handler.addRoute("", "book", "/original-ranking", "unnamed.OriginalRankingRoute", false);
        handler.register("", "book", "/original-history", new OriginalHistoryRouteHandler(), false);
        handler.register("", "book", "/recommend-books", "com.torlebex.qmbook.recommend.view.RecommendTopBooksDetailActivity", false);
        handler.register("", "book", "/hot-books", "com.torlebex.qmbook.recommend.view.HotBooksActivity", false);
        handler.register("", "book", "/comment-paragraph", new CommentParagraphRouteHandler(), false);
        handler.register("", "book", "/book_friend", new BookFriendRouteHandler(), false);
        handler.register("", "book", "/comment-book", "com.torlebex.qmbook.comment.view.activity.BookCommentListActivity", false);
        handler.register("", "book", "/comment-detail", "com.torlebex.qmbook.comment.view.activity.BookCommentDetailActivity", false);
        // The only six-argument registration: it passes an activity name and also a
        // ParagraphPublishRouteHandler instance.
        handler.register("", "book", "/comment-paragraph-publish", "com.torlebex.qmbook.comment.view.activity.ParagraphCommentPublishActivity", false, new ParagraphPublishRouteHandler());
        handler.register("", "book", "/book_friend_choose", "com.torlebex.qmbook.comment.view.activity.BookFriendChooseActivity", false);
        handler.register("", "book", "/comment-paragraph-detail", "com.torlebex.qmbook.comment.view.activity.ParagraphCommentDetailActivity", false);
        handler.register("", "book", "/post-detail", "com.torlebex.qmbook.comment.view.activity.PostDetailActivity", false);
        handler.register("", "book", "/book_friend_detail", "com.torlebex.qmbook.comment.view.activity.BookFriendDetailActivity", false);
        handler.register("", "book", "/author-words-detail", "com.torlebex.qmbook.comment.view.activity.AuthorWordsDetailActivity", false);
        handler.register("", "book", "/book_friend_invite", new BookFriendInviteRouteHandler(), false);
        handler.register("", "book", "/comment-chapter", new CommentChapterRouteHandler(), false);
        handler.register("", "book", "/book_friend_rescue", new BookFriendRescueRouteHandler(), false);
        handler.register("", "book", "/audio-book-detail", new AudioBookDetailRouteHandler(), false);
        handler.register("", "book", "/search", new SearchRouteHandler(), false);
        // /detail-handler is given only by class name through addRoute, so BookDetailRouteHandler
        // is named as a string here and not instantiated.
        handler.addRoute("", "book", "/detail-handler", "unnamed.BookDetailRouteHandler", false);
        handler.register("", "book", "/end", new EndRouteHandler(), false);
        handler.register("", "book", "/book-ticket-record", new BookTicketRecordRouteHandler(), false);
        handler.register("", "book", "/book-ticket-record-detail", new BookTicketRecordDetailRouteHandler(), false);
        // /book-ticket-light-theme and /book-ticket both route to BookTicketLightThemeRouter, each
        // with its own instance.
        handler.register("", "book", "/book-ticket-light-theme", new BookTicketLightThemeRouter(), false);
        handler.register("", "book", "/book-ticket", new BookTicketLightThemeRouter(), false);
        handler.register("", "book", "/books-read-record", "com.torlebex.qmbook.ticket.view.BooksReadRecordActivity", false);
        handler.register("", "book", "/book-explorer", "com.torlebex.qmbook.store.view.BookExplorerListActivity", false);
        handler.register("", "book", "/module", new ModuleRouteHandler(), false);
        handler.register("", "book", "/sub-page", new SubPageRouteHandler(), false);
    }
}
