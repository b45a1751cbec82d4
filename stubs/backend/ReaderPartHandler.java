/*
 * Stands in for the app's backend (the hosts of the domain keys): endpoints the reader part calls
 * that the other handlers do not serve (BookShelfApi's shelf floating operation and first books,
 * SingleBookVipApi's single-book VIP list). Not part of the app.
 */
package backend;

import java.util.ArrayList;

/**
 * The sample backend runs no operations, gives a new shelf no books and sells no single books
 * (PayHandler answers unpaid), so the shelf gets no floating banner and starts empty, and every
 * user's single-VIP list is empty.
 */
final class ReaderPartHandler {

    void register(Routes routes) {
        // ShelfFloatingEntity: no banner.
        routes.add("/api/v1/book-shelf/operation", request -> Reply.data(Json.obj()));
        // BookshelfDefaultResponse.data: a new shelf starts with no books.
        routes.add("/api/v1/init/first-init", request -> Reply.data(Json.obj().put("books", new ArrayList<Object>())));
        // VipBookResponse.data: the single-VIP books the user bought.
        routes.add("/book-vip/book/bbl", request -> Reply.data(Json.obj().put("book_ids", new ArrayList<String>())));
    }
}
