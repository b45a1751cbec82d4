/*
 * Holds which of write, send or flush is pending along with its channels. It reports ready when a
 * flush is pending, or when the channel for the chosen mode is set and is ready itself.
 */
package unnamed;

public class PendingWriteState {
    public Operation mode;
    public WriteChannel writeChannel;
    public SendChannel sendChannel;

    public enum Operation {
        WRITE,
        SEND,
        FLUSH
    }

    public boolean isReady() {
        // No mode set means nothing is pending, so not ready.
        if (this.mode == null) {
            return false;
        }
        return ((this.mode == Operation.SEND && this.sendChannel != null && this.sendChannel.isReady()) || (this.mode == Operation.WRITE && this.writeChannel != null && this.writeChannel.isReady()) || this.mode == Operation.FLUSH) ? true : false;
    }
}
