/*
 * Stands in for the app's backend (the hosts of the domain keys): the book catalogue of the
 * replacement server, read from its sample books (backend/data on the class path). Not part of
 * the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The sample books: their facts from data/books.json, their chapters from data/books/&lt;id&gt;.txt.
 * Everything the store, search and reader endpoints answer about books is built from here.
 */
final class Library {

    static final String DATA = "/backend/data/";

    static final class Chapter {
        final String id;
        final String title;
        /** Paragraphs, one a line. */
        final String content;
        /** 1 for the first chapter; the reader's "COVER" takes 0. */
        final int index;
        final String md5;

        Chapter(String id, String title, String content, int index) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.index = index;
            this.md5 = md5(content);
        }

        int words() {
            return content.replace("\n", "").length();
        }
    }

    static final class Book {
        final String id;
        final String title;
        final String author;
        /** The author's user id: the author's page (/api/v1/user/page). */
        final String authorUid;
        /** The store channel: 男生, 女生 or 出版. */
        final String channel;
        final String category;
        final List<String> tags;
        final String intro;
        final String score;
        final String isOver;
        /** Seconds. */
        final long updateTime;
        final List<Chapter> chapters;

        Book(JsonObject facts, List<Chapter> chapters) {
            this.id = Json.text(facts, "id", "");
            this.title = Json.text(facts, "title", "");
            this.author = Json.text(facts, "author", "");
            this.authorUid = Json.text(facts, "author_uid", "");
            this.channel = Json.text(facts, "channel", "");
            this.category = Json.text(facts, "category", "");
            List<String> tagList = new ArrayList<>();
            JsonElement tagArray = facts.get("tags");
            if (tagArray != null && tagArray.isJsonArray()) {
                for (JsonElement tag : tagArray.getAsJsonArray()) {
                    tagList.add(tag.getAsString());
                }
            }
            this.tags = Collections.unmodifiableList(tagList);
            this.intro = Json.text(facts, "intro", "");
            this.score = Json.text(facts, "score", "");
            this.isOver = Json.text(facts, "is_over", "0");
            this.updateTime = Json.number(facts, "update_time", 0L);
            this.chapters = Collections.unmodifiableList(chapters);
        }

        /**
         * The chapter list's version: it changes whenever chapters are added or taken away, which
         * is when the app must fetch the list again.
         */
        int chapterVersion() {
            return chapters.size();
        }

        int words() {
            int words = 0;
            for (Chapter chapter : chapters) {
                words += chapter.words();
            }
            return words;
        }

        Chapter chapter(String chapterId) {
            for (Chapter chapter : chapters) {
                if (chapter.id.equals(chapterId)) {
                    return chapter;
                }
            }
            return null;
        }

        Chapter first() {
            return chapters.get(0);
        }

        Chapter latest() {
            return chapters.get(chapters.size() - 1);
        }

        /**
         * The chapters after the given one; none when it is unknown.
         */
        List<Chapter> chaptersAfter(String chapterId) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).id.equals(chapterId)) {
                    return chapters.subList(i + 1, chapters.size());
                }
            }
            return Collections.emptyList();
        }

        /**
         * Whether a search word names this book: title, author, category or a tag contains it,
         * ignoring case.
         */
        boolean matches(String word) {
            String w = word.toLowerCase(Locale.ROOT);
            if (title.toLowerCase(Locale.ROOT).contains(w) || author.toLowerCase(Locale.ROOT).contains(w)
                    || category.toLowerCase(Locale.ROOT).contains(w)) {
                return true;
            }
            for (String tag : tags) {
                if (tag.toLowerCase(Locale.ROOT).contains(w)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Map<String, Book> books = new LinkedHashMap<>();

    static Library load() throws IOException {
        Library library = new Library();
        JsonElement index = Json.parse(readText(DATA + "books.json"));
        if (index == null || !index.isJsonObject()) {
            throw new IOException("backend/data/books.json is missing or not JSON");
        }
        JsonArray list = index.getAsJsonObject().getAsJsonArray("books");
        for (JsonElement element : list) {
            JsonObject facts = element.getAsJsonObject();
            String id = Json.text(facts, "id", "");
            List<Chapter> chapters = parseChapters(id, readText(DATA + "books/" + id + ".txt"));
            if (chapters.isEmpty()) {
                throw new IOException("book " + id + " has no chapters");
            }
            library.books.put(id, new Book(facts, chapters));
        }
        return library;
    }

    /**
     * "# title" opens a chapter; the non-blank lines after it are its paragraphs. Chapter ids are
     * the book id and the chapter number in four digits: 100001 chapter 2 is 1000010002.
     */
    static List<Chapter> parseChapters(String bookId, String text) {
        List<Chapter> chapters = new ArrayList<>();
        String title = null;
        StringBuilder content = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("# ")) {
                if (title != null) {
                    chapters.add(newChapter(bookId, chapters.size() + 1, title, content));
                }
                title = line.substring(2).trim();
                content.setLength(0);
            } else if (title != null && !line.trim().isEmpty()) {
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(line.trim());
            }
        }
        if (title != null) {
            chapters.add(newChapter(bookId, chapters.size() + 1, title, content));
        }
        return chapters;
    }

    private static Chapter newChapter(String bookId, int index, String title, StringBuilder content) {
        return new Chapter(bookId + String.format(Locale.ROOT, "%04d", index), title, content.toString(), index);
    }

    Book book(String id) {
        return id == null ? null : books.get(id.trim());
    }

    List<Book> all() {
        return new ArrayList<>(books.values());
    }

    /**
     * The books of a store channel (男生, 女生, 出版); every book for an empty channel.
     */
    List<Book> channel(String channel) {
        if (channel == null || channel.isEmpty()) {
            return all();
        }
        List<Book> result = new ArrayList<>();
        for (Book book : books.values()) {
            if (book.channel.equals(channel)) {
                result.add(book);
            }
        }
        return result;
    }

    List<Book> search(String word) {
        List<Book> result = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) {
            return result;
        }
        for (Book book : books.values()) {
            if (book.matches(word.trim())) {
                result.add(book);
            }
        }
        return result;
    }

    /**
     * Categories in the order the books first name them.
     */
    List<String> categories() {
        Set<String> categories = new LinkedHashSet<>();
        for (Book book : books.values()) {
            categories.add(book.category);
        }
        return new ArrayList<>(categories);
    }

    List<Book> inCategory(String category) {
        List<Book> result = new ArrayList<>();
        for (Book book : books.values()) {
            if (book.category.equals(category)) {
                result.add(book);
            }
        }
        return result;
    }

    /**
     * The rankings the store shows, each a rule over the books: score, length, latest update.
     */
    enum Ranking {
        SCORE("1", "高分榜", Comparator.comparingDouble((Book b) -> parseScore(b.score)).reversed()),
        WORDS("2", "字数榜", Comparator.comparingInt(Book::words).reversed()),
        UPDATE("3", "更新榜", Comparator.comparingLong((Book b) -> b.updateTime).reversed());

        final String type;
        final String title;
        final Comparator<Book> order;

        Ranking(String type, String title, Comparator<Book> order) {
            this.type = type;
            this.title = title;
            this.order = order;
        }

        static Ranking of(String type) {
            for (Ranking ranking : values()) {
                if (ranking.type.equals(type)) {
                    return ranking;
                }
            }
            return SCORE;
        }
    }

    List<Book> ranked(Ranking ranking, List<Book> books) {
        List<Book> result = new ArrayList<>(books);
        result.sort(ranking.order);
        return result;
    }

    static double parseScore(String score) {
        try {
            return Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String readText(String resource) throws IOException {
        InputStream in = Library.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("missing resource " + resource + " (is stubs/ a resource directory?)");
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                text.append(buffer, 0, read);
            }
        }
        return text.toString();
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
