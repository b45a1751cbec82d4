package unnamed;

import androidx.annotation.NonNull;

/**
 * A user's name was clicked.
 */
public interface UserClickCallback {
    void onUserClicked(@NonNull String userId);
}
