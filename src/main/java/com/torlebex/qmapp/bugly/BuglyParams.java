/*
 * Keeps a per-version history of app opens in the "sdk-config" key-value store and exposes it as
 * JSON for crash reports. recordVersionOpen reads the stored HistoryVersionEntity, trims it to ten
 * versions, bumps the open count under "2.20" and writes it back. The getters and savers read or
 * overwrite the same entry under the "history_version" key. The map inside the entity orders
 * versions numerically through parseVersionCode, so its first key is the oldest version.
 */
package com.torlebex.qmapp.bugly;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Comparator;
import java.util.TreeMap;

import unnamed.GsonHolder2;
import unnamed.KeyValueStore;
import unnamed.KeyValueStoreFactory;

public class BuglyParams {
    public static String getHistoryVersionKey() {
        return "history_version";
    }

    public static String getHistoryVersionJson() {
        try {
            KeyValueStore store = KeyValueStoreFactory.getInstance().getStore(MainApplication.getContext(), "sdk-config");
            HistoryVersionEntity entity = store.getObject(getHistoryVersionKey(), HistoryVersionEntity.class);

            // Drops just one oldest version per call and saves the trimmed entity, so a history
            // far over ten entries shrinks by one each time the JSON is read.
            if (entity != null && entity.getHistoryVersionList() != null && entity.getHistoryVersionList().size() > 10) {
                entity.getHistoryVersionList().remove(entity.getHistoryVersionList().firstKey());
                store.saveValue(getHistoryVersionKey(), entity);
            }

            String json = GsonHolder2.getInstance().getGson().toJson(entity);
            LogCat.d(String.format("%1s get = %2s", getHistoryVersionKey(), json));

            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure in reading, trimming or serializing yields an empty string rather than
        // propagating.
        return "";
    }

    public static HistoryVersionEntity getHistoryVersionEntity() {
        HistoryVersionEntity result = null;
        try {
            KeyValueStore store = KeyValueStoreFactory.getInstance().getStore(MainApplication.getContext(), "sdk-config");
            result = store.getObject(getHistoryVersionKey(), HistoryVersionEntity.class);
            LogCat.d(String.format("%1s x = %2s", getHistoryVersionKey(), GsonHolder2.getInstance().getGson().toJson(result)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void saveHistoryVersionEntity(HistoryVersionEntity historyVersionEntity) {
        try {
            KeyValueStore store = KeyValueStoreFactory.getInstance().getStore(MainApplication.getContext(), "sdk-config");
            store.saveValue(getHistoryVersionKey(), historyVersionEntity);
            LogCat.d(String.format("%1s rewriteEntity = %2s", getHistoryVersionKey(), GsonHolder2.getInstance().getGson().toJson(historyVersionEntity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void recordVersionOpen() {
        try {
            KeyValueStore store = KeyValueStoreFactory.getInstance().getStore(MainApplication.getContext(), "sdk-config");

            HistoryVersionEntity json = store.getObject(getHistoryVersionKey(), HistoryVersionEntity.class);
            if (json == null) {
                json = new HistoryVersionEntity();
            } else {
                // Unlike the JSON getter, this trims until at most ten versions remain, removing
                // the lowest version code each pass.
                if (json.getHistoryVersionList().size() > 10) {
                    while (json.getHistoryVersionList().size() > 10) {
                        json.getHistoryVersionList().remove(json.getHistoryVersionList().firstKey());
                    }
                }
            }


            VersionInfoEntity entity;
            // A stored entry with a null value is treated like a missing one and replaced by a
            // fresh count of 1.
            if (json.getHistoryVersionList().containsKey("2.20") && json.getHistoryVersionList().get("2.20") != null) {
                entity = json.getHistoryVersionList().get("2.20");
                if (entity != null) {
                    entity.setOpenTime(entity.getOpenTime() + 1);
                }
            } else {
                entity = new VersionInfoEntity();
                entity.setOpenTime(1);
            }

            // Reinserting is required for the new-entity branch; for an existing entity it only
            // replaces the same object, and the save then persists the incremented count.
            json.getHistoryVersionList().put("2.20", entity);
            store.saveValue(getHistoryVersionKey(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * The version history under the other names its callers use.
     */
    public static void initParams() {
        recordVersionOpen();
    }

    public static HistoryVersionEntity loadHistoryEntity() {
        return getHistoryVersionEntity();
    }

    public static void saveHistoryEntity(HistoryVersionEntity entity) {
        saveHistoryVersionEntity(entity);
    }

    /**
     * The crash reports carry the version history under its key.
     */
    public static String getExtraKey() {
        return getHistoryVersionKey();
    }

    public static String getExtraValue() {
        return getHistoryVersionJson();
    }

    /**
     * The versions installed before this one, as the history records them.
     */
    public static String getPreBuildInfo() {
        return getHistoryVersionJson();
    }

    /**
     * Turns a version string into a comparable integer by zero-padding minor and revision to two
     * digits. "1.2.3" becomes "1"+"02"+"03" = 10203, and "2.20" becomes "2"+"20"+"00" = 22000. Any
     * "dev" text is removed first. Strings with other part counts, or with non-numeric parts,
     * return -1.
     */
    public static int parseVersionCode(String version) {
        try {
            String versionStr = version.replace("dev", "");

            String[] versionSplit = versionStr.split("\\.") ;
            String build = "00";

            if (versionSplit.length == 3) {
                String major = versionSplit[0]; //主版本号
                String minor = versionSplit[1]; //次版本号
                String revisa = versionSplit[2]; //修订号

                if (minor.length() == 1) {
                    minor = "0" + minor;
                }

                if (revisa.length() == 1) {
                    revisa = "0" + revisa;
                }

                build = major + minor + revisa;

                return Integer.parseInt(build);
            } else if (versionSplit.length == 2) {
                String major = versionSplit[0]; //主版本号
                String minor = versionSplit[1]; //次版本号

                if (minor.length() == 1) {
                    minor = "0" + minor;
                }

                build = major + minor + build;
                return Integer.parseInt(build);
            }
        } catch (Throwable e) {
            //ignore
        }


        return -1;
    }

    public static class VersionInfoEntity implements INetEntity {
        public int openTime;

        public int getOpenTime() {
            return openTime;
        }

        public void setOpenTime(int openTime) {
            this.openTime = openTime;
        }
    }

    public static class HistoryVersionEntity implements INetEntity {
        public TreeMap<String, VersionInfoEntity> historyVer;

        public TreeMap<String, VersionInfoEntity> getHistoryVersionList() {
            if (historyVer == null) {
                historyVer = new TreeMap<>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Ordering by the difference of parsed codes means every unparsable key
                        // maps to -1, so such keys compare equal to each other and share one map
                        // slot.
                        return parseVersionCode(o1) - parseVersionCode(o2);
                    }
                });
            }
            return historyVer;
        }
    }
}
