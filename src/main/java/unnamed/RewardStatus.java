package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that tells how a reward video ended (the reward ad listener's status).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RewardStatus {
}
