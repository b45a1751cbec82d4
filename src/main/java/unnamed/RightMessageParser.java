package unnamed;

/**
 * Builds push parameters from the query string of the right-button intent URI carried in a Xiaomi
 * message's extras.
 */
public class RightMessageParser extends LeftMessageParser {

    @Override
    public String getIntentUriKey() {
        return "notification_style_button_right_intent_uri";
    }
}
