package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.UserCallManager;

import io.reactivex.functions.Consumer;

/**
 * Kept with the user/bind-phone route: a phone can only be bound to a signed-in account, so the
 * route goes on (proceed) once the user is signed in, asking for the sign-in first when needed.
 */
public class BindPhoneInterceptor {

    public void intercept(@NonNull HttpRequest request, @NonNull final Runnable proceed) {
        if (UserManager.getInstance().isUserLogin()) {
            proceed.run();
            return;
        }
        UserCallManager.getInstance().requireLogin(request.getContext(), true).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean loggedIn) {
                if (Boolean.TRUE.equals(loggedIn)) {
                    proceed.run();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }
}
