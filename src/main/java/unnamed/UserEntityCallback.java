package unnamed;

import com.torlebex.qmuser.model.entity.UserEntity;

/**
 * Hears the user entity a login request was prepared with.
 */
public interface UserEntityCallback {

    void onResult(UserEntity userEntity);
}
