package com.torlebex.story.reader.model;

/**
 * The load states of the story reader that its screen shows instead of the text.
 */
public class ReadStatusHolder {

    /**
     * A state that stops the story from showing: 1 the chapters could not be loaded, 2 the book is
     * blacklisted, 3 the book was taken off the shelf, 4 no network; or a chapter's own error with
     * its message and code.
     */
    public static class ReadStatus {
        private final int status;
        private String message;
        private int errorCode;

        public ReadStatus(int status) {
            this.status = status;
        }

        public ReadStatus(String message, int errorCode) {
            this(1);
            this.message = message;
            this.errorCode = errorCode;
        }

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Keeps the error code that the failed request answered.
         */
        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
