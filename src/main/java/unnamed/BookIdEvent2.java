package unnamed;

/**
 * Posted by the book ticket page's route (BookTicketLightThemeRouter) besides BookIdChannelEvent
 * when the entry names no channel: the book alone. The plain ticket page shows no channel's
 * ranking, so nothing takes it.
 */
public class BookIdEvent2 {
    public final String bookId;

    public BookIdEvent2(String bookId) {
        this.bookId = bookId;
    }
}
