/*
 * Stands in for the app's backend (the hosts of the domain keys): the offer of ad-free reading of
 * one book (UserServiceApi.getSingleNoAdInfo, the single-book ad-free page). Its purchase is
 * PayHandler's, which answers unpaid. Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The offer of data/single_book_offer.json for a sample book: its title and cover, the offer's
 * lines, product and price, and the date it would last until if bought today.
 */
final class SingleBookVipHandler {

    private final Catalog catalog;

    SingleBookVipHandler(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Routes routes) {
        // SingleBookNoAdEntity.
        routes.add("/book-vip/book/detail", request -> {
            Library.Book book = catalog.library.book(request.param("book_id", ""));
            if (book == null) {
                return Reply.error(12010101, "该书已下架");
            }
            JsonObject offer;
            try {
                offer = Json.parse(Library.readText(Library.DATA + "single_book_offer.json")).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            List<String> content = new ArrayList<>();
            for (JsonElement line : offer.getAsJsonArray("content")) {
                content.add(line.getAsString());
            }
            LocalDate until = LocalDate.now().plusDays(Json.number(offer, "days", 30));
            return Reply.data(Json.obj()
                    .put("title", Json.text(offer, "title", ""))
                    .put("content", content)
                    .put("book_title", "《" + book.title + "》")
                    .put("image_link", catalog.coverUrl(book))
                    .put("product_id", Json.text(offer, "product_id", ""))
                    .put("price", Json.text(offer, "price", ""))
                    .put("expire_time", "有效期至" + until));
        });
    }
}
