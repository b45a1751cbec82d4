package unnamed;

/**
 * Hears from a network diagnosis (NetDiagnosisEngine): each line of its log as it is written, and
 * its end.
 */
public interface DiagnosisListener {

    void onLog(String log);

    void onFinish();
}
