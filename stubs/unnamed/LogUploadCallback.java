// Stand-in for the log SDK's upload callback (the maker's log module, which no registry serves):
// onSuccess for each log file handed over, then onAllComplete with the result and the ids of what
// was handed over, each followed by ",".
package unnamed;

public interface LogUploadCallback {

    void onSuccess(String path);

    void onAllComplete(boolean uploadRet, String path);
}
