package unnamed;

/**
 * Request codes of pages opened for a result.
 */
public class RequestCodeConstant {

    public static class BookTicketConstant {
        /**
         * A ticket record's detail opened from the records page; the records page reloads when the
         * detail returns (the detail sets it as its result too).
         */
        public static final int JUMP_FROM_TICKET_RANK = 202;
    }
}
