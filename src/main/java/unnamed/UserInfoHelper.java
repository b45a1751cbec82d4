package unnamed;

/**
 * The signed-in user's saved info (UserSessionUtil) under the name the user model and the user
 * page use.
 */
public class UserInfoHelper extends UserSessionUtil {
}
