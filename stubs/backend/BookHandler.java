/*
 * Stands in for the app's backend (the hosts of the domain keys): the book store's own settings
 * (NetworkClient.ConfigApi on "bc") and the daily sign-in entrance of the store's title bar
 * (RecommendRepository.RecommendApi). Not part of the app.
 */
package backend;

/**
 * The store's config keeps the store as the sample books need it: no forced tab, no story tab, the
 * reader's preference left as chosen, no must-read release. The sample library has no sign-in
 * page, so the sign-in entrance is not shown.
 */
final class BookHandler {

    void register(Routes routes) {
        // ConfigResponse.ConfigData.
        routes.add("/api/v1/book-store/config", request -> Reply.data(Json.obj()
                .put("detail_or_reader", "0")
                .put("new_user", "0")
                .put("ad_new_user", "0")
                .put("reader_new_user", "0")
                .put("force_recommend", "0")
                .put("story_show", "0")
                .put("selected_tab_index", "0")
                .put("read_preference", "")
                .put("jump_tab_type", "")));
        // BookShelfSignResponse.
        routes.add("/api/v1/sign-in/entrance", request -> Reply.data(Json.obj()
                .put("is_show", "0")
                .put("jump_url", "")));
    }
}
