package unnamed;

import java.util.HashMap;

/**
 * Reports a sign-in (the daily check-in) to the statistics: the event and its status ("1" signed
 * in from the web page).
 */
public class SignInReporter {
    public static final String SIGN_IN_EVENT = "welfare_signin_#_succeed";

    public static void report(String event, String status) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("status", status);
        StatisticsEventTracker.trackClickWithParams(event, params);
    }
}
