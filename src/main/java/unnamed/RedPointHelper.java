package unnamed;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

import java.util.List;

/**
 * Reads the red points the server sends for the home tabs (RedPointResponse, one entry a point,
 * by the mine tab type it belongs to): the welfare tab's point and the mine tab's own ones.
 */
public class RedPointHelper {

    /**
     * Type of the welfare (task center) tab's point.
     */
    public static final String TYPE_WELFARE = "welfare";

    private static List<RedPointResponse.RedDot> dots(RedPointResponse response) {
        if (response == null || response.getData() == null) {
            return null;
        }
        return response.getData().getList();
    }

    private static RedPointResponse.RedDot welfareDot(RedPointResponse response) {
        List<RedPointResponse.RedDot> dots = dots(response);
        if (dots == null) {
            return null;
        }
        for (RedPointResponse.RedDot dot : dots) {
            if (dot != null && TYPE_WELFARE.equals(dot.getMy_center_type())) {
                return dot;
            }
        }
        return null;
    }

    /**
     * The stat part of the welfare bubble's events, or "" without a welfare point.
     */
    public static String getWelfareBubbleStat(RedPointResponse response) {
        RedPointResponse.RedDot dot = welfareDot(response);
        return dot == null || dot.getStat_param() == null ? "" : dot.getStat_param();
    }

    /**
     * The text of the welfare tab's bubble. The points the server sends carry no text, so there is
     * none to show ("").
     */
    public static String getWelfareBubbleText(RedPointResponse response) {
        return "";
    }

    /**
     * Whether the task center (the welfare tab) has a point.
     */
    public static boolean isTaskCenterHasRedDot(RedPointResponse response) {
        return welfareDot(response) != null;
    }

    /**
     * Whether a point belongs to the mine tab: any but the welfare tab's.
     */
    public static boolean haveMineMessage(RedPointResponse response) {
        List<RedPointResponse.RedDot> dots = dots(response);
        if (dots == null) {
            return false;
        }
        for (RedPointResponse.RedDot dot : dots) {
            if (dot != null && dot.getMy_center_type() != null && !TYPE_WELFARE.equals(dot.getMy_center_type())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the mine tab's list must be drawn again for these points.
     */
    public static boolean needRefresh(RedPointResponse response) {
        return haveMineMessage(response);
    }
}
