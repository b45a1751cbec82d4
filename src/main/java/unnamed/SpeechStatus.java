package unnamed;

/**
 * Where reading aloud stands for the highlight: not started, predicting the next sentence, or
 * speaking it.
 */
public enum SpeechStatus {
    Default,
    Prediction,
    Speaking
}
