package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * A route whose screen is one activity class. A route that requires login opens the login screen
 * instead while nobody is signed in.
 */
public abstract class BaseRouteTarget extends RouteHandler {

    public abstract Class<?> getTargetClass();

    public boolean isLoginRequired() {
        return false;
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        if (isLoginRequired() && !UserManager.getInstance().isUserLogin()) {
            return new Intent().setClassName(request.getContext(), "com.torlebex.qmuser.ui.LoginActivity");
        }
        return new Intent(request.getContext(), getTargetClass());
    }
}
