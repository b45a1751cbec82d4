/*
 * Stands in for the app's backend (the hosts of the domain keys): the reader's text corrections
 * (CorrectionApi on "main"), kept in memory with the user who sent them. No one acts on them. Not
 * part of the app.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each posted correction: where the text stands (book, chapter, paragraph), the text, the kind of
 * fault picked and the note.
 */
final class CorrectionHandler {

    static final int NO_CONTENT = 13030001;

    static final class Correction {
        final String id;
        final String userId;
        final String bookId;
        final String chapterId;
        final int paragraphIndex;
        final String content;
        final String type;
        final String note;

        Correction(String id, String userId, String bookId, String chapterId, int paragraphIndex, String content,
                   String type, String note) {
            this.id = id;
            this.userId = userId;
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.paragraphIndex = paragraphIndex;
            this.content = content;
            this.type = type;
            this.note = note;
        }
    }

    private final State state;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final List<Correction> corrections = new ArrayList<>();

    CorrectionHandler(State state) {
        this.state = state;
    }

    void register(Routes routes) {
        // BookCorrectResponse: the envelope alone; a correction without book or text is refused.
        routes.add("/api/v1/book/correction", request -> {
            String bookId = request.param("book_id");
            String content = request.param("content");
            if (bookId == null || bookId.isEmpty() || content == null || content.trim().isEmpty()) {
                return Reply.error(NO_CONTENT, "纠错内容不能为空");
            }
            Correction correction = new Correction(String.valueOf(nextId.getAndIncrement()), state.user(request).id,
                    bookId, request.param("chapter_id", ""), request.intParam("paragraph_index", 0), content,
                    request.param("type", ""), request.param("note", ""));
            synchronized (corrections) {
                corrections.add(correction);
            }
            return Reply.data(Json.obj().put("id", correction.id));
        });
    }
}
