package com.torlebex.qmuser;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the user's login state as last told (1 logged in, 2 logged out, 0 not known yet) and tells
 * it to the listeners that registered for it.
 */
public class LoginStateManager {

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_LOGIN = 1;
    public static final int STATE_LOGOUT = 2;

    /**
     * Hears each login state dispatched.
     */
    public interface LoginStateListener {
        void onLoginStateChanged(int state);
    }

    private static final LoginStateManager INSTANCE = new LoginStateManager();

    private final CopyOnWriteArrayList<LoginStateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile int state = STATE_UNKNOWN;

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LoginStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    public int getLoginState() {
        return state;
    }

    public void dispatchLoginState(int state) {
        this.state = state;
        for (LoginStateListener listener : listeners) {
            listener.onLoginStateChanged(state);
        }
    }
}
