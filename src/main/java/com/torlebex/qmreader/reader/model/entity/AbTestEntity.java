package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The reader's A/B test groups as the reader-init response sends them (data.ab_test); each group
 * tells its mode.
 */
public class AbTestEntity implements INetEntity {

    public ReaderLayer reader_layer;
    public QuitAppUser quit_app_new_user;
    public QuitAppUser quit_app_old_user;
    public IllustrationAB illustration;
    public ListenEntrance listen_entrance;
    public QuitReaderPopAB latest_chapter_pop;

    public ReaderLayer getReader_layer() {
        return reader_layer;
    }

    public QuitAppUser getQuit_app_new_user() {
        return quit_app_new_user;
    }

    public QuitAppUser getQuit_app_old_user() {
        return quit_app_old_user;
    }

    public IllustrationAB getIllustration() {
        return illustration;
    }

    public ListenEntrance getListen_entrance() {
        return listen_entrance;
    }

    public QuitReaderPopAB getLatest_chapter_pop() {
        return latest_chapter_pop;
    }

    public static class ReaderLayer implements INetEntity {

        public String mode;

        public String getMode() {
            return mode;
        }
    }

    public static class QuitAppUser implements INetEntity {

        public String mode;

        public String getMode() {
            return mode;
        }
    }

    public static class IllustrationAB implements INetEntity {

        public String mode;
    }

    public static class ListenEntrance implements INetEntity {

        public String mode;
    }

    /**
     * The group of the pop shown on quitting the reader at the latest chapter.
     */
    public static class QuitReaderPopAB implements INetEntity {

        public String mode;

        /**
         * In the test group when the server marks the mode "1".
         */
        public boolean isInQuitReaderPopAB() {
            return "1".equals(mode);
        }
    }
}
