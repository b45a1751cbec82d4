/*
 * Stands in for the app's backend (the hosts of the domain keys): the book entities the
 * replacement server's answers share, built from the sample books. Not part of the app.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The library, and the JSON shapes of a book that the store, search, detail, shelf and reader
 * answers use (field names as the app's entities name them: BookEntity, BookStoreBookEntity,
 * SearchResultBookEntity, BookDetailResponse.DataBean.BookBean).
 */
final class Catalog {

    final Library library;
    private final String baseUrl;

    Catalog(Library library, String baseUrl) {
        this.library = library;
        this.baseUrl = baseUrl;
    }

    /**
     * The cover is drawn by this server (/covers/&lt;id&gt;.png), so it is fetched from here.
     */
    String coverUrl(Library.Book book) {
        return baseUrl + "/covers/" + book.id + ".png";
    }

    /**
     * A store channel entry's icon (0 to 3), drawn by this server (/icons/&lt;n&gt;.png).
     */
    String iconUrl(int entry) {
        return baseUrl + "/icons/" + entry + ".png";
    }

    /**
     * A reader's level badge (level 1 to 9, State.level), drawn by this server (/levels/&lt;n&gt;.png).
     */
    String levelIcon(int level) {
        return baseUrl + "/levels/" + level + ".png";
    }

    /**
     * The same level's round dot, for a square slot (/levels/&lt;n&gt;-dot.png).
     */
    String levelDot(int level) {
        return baseUrl + "/levels/" + level + "-dot.png";
    }

    /**
     * The page a shared link opens, served here (/share/&lt;id&gt;).
     */
    String shareUrl(Library.Book book) {
        return baseUrl + "/share/" + book.id;
    }

    /**
     * The whole book as a zip of its chapter files, served here (/download/&lt;id&gt;.zip).
     */
    String downloadUrl(Library.Book book) {
        return baseUrl + "/download/" + book.id + ".zip";
    }

    /**
     * A book as the store's lists and search results carry it.
     */
    Json storeBook(Library.Book book) {
        return Json.obj()
                .put("type", "0")
                .put("id", book.id)
                .put("title", book.title)
                .put("original_title", book.title)
                .put("alias_title", "")
                .put("author", book.author)
                .put("image_link", coverUrl(book))
                .put("category1_name", book.channel)
                .put("category2_name", book.category)
                .put("category_channel", book.channel)
                .put("is_over", book.isOver)
                .put("score", book.score)
                .put("intro", book.intro)
                .put("sub_title", "")
                .put("ptags", String.join(",", book.tags))
                .put("words_num", wordsText(book.words()))
                .put("chapter_ver", String.valueOf(book.chapterVersion()))
                .put("first_chapter_id", book.first().id)
                .put("latest_chapter_id", book.latest().id)
                .put("gender", "女生".equals(book.channel) ? "2" : "1");
    }

    List<Json> storeBooks(List<Library.Book> books) {
        List<Json> list = new ArrayList<>();
        for (Library.Book book : books) {
            list.add(storeBook(book));
        }
        return list;
    }

    /**
     * The word count as the store shows it: "3456字", or "1.2万字" from ten thousand on.
     */
    static String wordsText(int words) {
        if (words >= 10000) {
            return String.format(Locale.ROOT, "%.1f万字", words / 10000.0);
        }
        return words + "字";
    }

    private static Color coverColor(Library.Book book) {
        return Color.getHSBColor(Math.abs(book.id.hashCode() * 47) % 360 / 360f, 0.45f, 0.75f);
    }

    /**
     * The dominant colour of the book's cover, darkened: the detail page's head band, under
     * white text.
     */
    static String dominantHue(Library.Book book) {
        return String.format("#%06X", coverColor(book).darker().getRGB() & 0xFFFFFF);
    }

    /**
     * A plain cover: the book's own colour from its id, with a lighter band for the title area.
     */
    byte[] cover(Library.Book book) throws IOException {
        Color base = coverColor(book);
        int light = base.brighter().getRGB();
        int dark = base.darker().getRGB();
        // Pixels are set directly, so no graphics environment (display, fonts) is needed.
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                boolean titleBand = y >= 28 && y < 68 && x >= 12 && x < 108;
                image.setRGB(x, y, titleBand ? light : y >= 140 ? dark : base.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A plain icon: a round dot of the entry's own colour, clear around it.
     */
    byte[] icon(int entry) throws IOException {
        return icon(entry / 4f, 60, 60);
    }

    /**
     * A plain icon of the hue's colour, clear around it: a round dot, or a pill when wider than high.
     */
    byte[] icon(float hue, int width, int height) throws IOException {
        int color = Color.getHSBColor(hue, 0.55f, 0.9f).getRGB();
        double middle = (height - 1) / 2.0;
        double radius = height / 2.0 - 1;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double centre = Math.max(middle, Math.min(x, width - 1 - middle));
                boolean dot = (x - centre) * (x - centre) + (y - middle) * (y - middle) <= radius * radius;
                image.setRGB(x, y, dot ? color : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
