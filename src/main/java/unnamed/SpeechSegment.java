package unnamed;

// SKELETON-CORE-D: to be filled
public class SpeechSegment  {

    public static interface Callback {
    }
}
