package unnamed;

/**
 * The signed form body that requests post (user, feedback, reward...): FormRequestBody under the
 * name its callers use.
 */
public class LoginRequest extends FormRequestBody {
}
