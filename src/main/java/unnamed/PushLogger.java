/*
 * Sends a push tracking event with the given types, keyed by task group id; empty ids send
 * nothing.
 */
package unnamed;

import com.torlebex.qmutil.TextUtil;

public class PushLogger {
	public static void logPush(String trackType, String trackEventType, String taskGroupId) {
		if (TextUtil.isEmpty(taskGroupId)) {
			return;
		}
		EventTracker4.create("push").setTrackType(trackType).setTrackEventType(trackEventType).send(taskGroupId);
	}
}
