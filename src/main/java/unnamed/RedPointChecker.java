package unnamed;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

/**
 * Checks on the red points kept for the mine tab.
 */
public class RedPointChecker {

    /**
     * Type of the point of a feedback with a new reply.
     */
    public static final String TYPE_FEEDBACK = "feedback";

    /**
     * Whether any point is left.
     */
    public static boolean hasRedPoint(RedPointResponse response) {
        return response != null && response.getData() != null && response.getData().getList() != null
                && !response.getData().getList().isEmpty();
    }

    /**
     * Whether a feedback has a reply not yet read.
     */
    public static boolean hasFeedbackReply(RedPointResponse response) {
        if (!hasRedPoint(response)) {
            return false;
        }
        for (RedPointResponse.RedDot dot : response.getData().getList()) {
            if (dot != null && TYPE_FEEDBACK.equals(dot.getMy_center_type())) {
                return true;
            }
        }
        return false;
    }
}
