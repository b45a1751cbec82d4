package unnamed;

import com.torlebex.qmuser.model.entity.UserEntity;

/**
 * Hears that WeChat authorised the login: the user entity with the WeChat code and state to send
 * to the login request.
 */
public interface WeChatLoginCallback {

    void onLoginSucceeded(UserEntity userEntity);
}
