/*
 * Stands in for the app's backend (the hosts of the domain keys): endpoints the reader part calls
 * that the other handlers do not serve (BookShelfApi's shelf floating operation and first books,
 * SingleBookVipApi's single-book VIP list, the reader's downloadable fonts and backgrounds).
 * Not part of the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The sample backend runs no operations, gives a new shelf no books and sells no single books
 * (PayHandler answers unpaid), so the shelf gets no floating banner and starts empty, and every
 * user's single-VIP list is empty. The reader's fonts and backgrounds are those of
 * data/reader_styles.json: font files from data/fonts, backgrounds and icons drawn here.
 */
final class ReaderPartHandler {

    private final String baseUrl;
    private final JsonObject styles;

    ReaderPartHandler(String baseUrl) {
        this.baseUrl = baseUrl;
        try {
            this.styles = Json.parse(Library.readText(Library.DATA + "reader_styles.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void register(Routes routes) {
        // ShelfFloatingEntity: no banner.
        routes.add("/api/v1/book-shelf/operation", request -> Reply.data(Json.obj()));
        // BookshelfDefaultResponse.data: a new shelf starts with no books.
        routes.add("/api/v1/init/first-init", request -> Reply.data(Json.obj().put("books", new ArrayList<Object>())));
        // VipBookResponse.data: the single-VIP books the user bought.
        routes.add("/book-vip/book/bbl", request -> Reply.data(Json.obj().put("book_ids", new ArrayList<String>())));
        // FontResponseV2.data: each font with the link of its file (/fonts/<file>); the font list
        // shows a font by its name.
        routes.add("/api/v1/download/reader-fonts", request -> {
            List<Json> fonts = new ArrayList<>();
            for (JsonElement element : styles.getAsJsonArray("fonts")) {
                JsonObject font = element.getAsJsonObject();
                String file = font.get("file").getAsString();
                fonts.add(Json.obj()
                        .put("name", font.get("name").getAsString())
                        .put("size", font.get("size").getAsString())
                        .put("v", font.get("v").getAsString())
                        .put("link", baseUrl + "/fonts/" + file));
            }
            return Reply.data(Json.obj().put("fonts", fonts));
        });
        routes.addPrefix("/fonts/", (request, rest) -> {
            for (JsonElement element : styles.getAsJsonArray("fonts")) {
                JsonObject font = element.getAsJsonObject();
                String file = font.get("file").getAsString();
                if (rest.equals(file)) {
                    try (InputStream in = Library.class.getResourceAsStream(Library.DATA + "fonts/" + file)) {
                        return Reply.bytes("font/ttf", in.readAllBytes());
                    }
                }
            }
            return Reply.notFound(request.path);
        });
        // VipWallPaperResponse.data: each background's picture (/backgrounds/<id>.png, the same for
        // tablets) and its icons (/backgrounds/<id>_icon.png).
        routes.add("/api/v1/download/reader-background", request -> {
            List<Json> backgrounds = new ArrayList<>();
            for (JsonElement element : styles.getAsJsonArray("backgrounds")) {
                JsonObject background = element.getAsJsonObject();
                String id = background.get("id").getAsString();
                backgrounds.add(Json.obj()
                        .put("id", id)
                        .put("name", background.get("name").getAsString())
                        .put("icon", baseUrl + "/backgrounds/" + id + "_icon.png")
                        .put("round_icon", baseUrl + "/backgrounds/" + id + "_icon.png")
                        .put("link", baseUrl + "/backgrounds/" + id + ".png")
                        .put("pad_link", baseUrl + "/backgrounds/" + id + ".png")
                        .put("size", "1K")
                        .put("pad_size", "1K")
                        .put("v", background.get("v").getAsString())
                        .put("theme_type", background.get("theme_type").getAsString())
                        .put("ver", background.get("ver").getAsString()));
            }
            return Reply.data(Json.obj().put("backgrounds", backgrounds));
        });
        routes.addPrefix("/backgrounds/", (request, rest) -> {
            for (JsonElement element : styles.getAsJsonArray("backgrounds")) {
                JsonObject background = element.getAsJsonObject();
                String id = background.get("id").getAsString();
                String color = background.get("color").getAsString();
                if (rest.equals(id + ".png")) {
                    return Reply.bytes("image/png", plain(90, 160, color));
                }
                if (rest.equals(id + "_icon.png")) {
                    return Reply.bytes("image/png", plain(48, 48, color));
                }
            }
            return Reply.notFound(request.path);
        });
    }

    /**
     * A picture of one colour ("#RRGGBB").
     */
    private static byte[] plain(int width, int height, String color) throws IOException {
        int rgb = Color.decode(color).getRGB();
        // Pixels are set directly, so no graphics environment (display, fonts) is needed.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
