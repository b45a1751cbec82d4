/*
 * Declares four reader notifications, none returning a value; DefaultReaderBridge's object
 * implements each one as a no-op.
 */
package com.torlebex.qmreader.bridge.reader;

import com.torlebex.qmservice.reader.entity.KMBook;

public interface IEventBusBridge {
    void sendAddToBookShelfByUser();

    void sendReaderCloseEvent();

    void sendReaderAddToShelfEvent(KMBook kmBook);

    void sendBookCloudSyncSuccessEvent();
}
