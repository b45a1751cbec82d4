package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A request to open a qmread:// link: the link, the extras for the screen, intent flags and a
 * request code. start (or navigate) finds the link's route in RouteRegistry and opens the screen
 * with the extras and the link's query parameters.
 */
public class RouteBuilder extends HttpRequest {
    public static final String TAG = "RouteBuilder";
    /**
     * Field under which the extras travel with the request (the key route handlers read).
     */
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";

    public final Bundle extras = new Bundle();
    public int flags;
    public int requestCode = -1;
    /**
     * How many of the route's interceptors have run.
     */
    public int interceptorsRun;

    public RouteBuilder(Context context, String url) {
        this(context, url == null ? Uri.EMPTY : Uri.parse(url));
    }

    public RouteBuilder(Context context, Uri uri) {
        super(context, uri == null ? Uri.EMPTY : uri);
        fields.put(FIELD_INTENT_EXTRA, extras);
    }

    @Override
    public void setUri(Uri uri) {
        super.setUri(uri == null ? Uri.EMPTY : uri);
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public RouteBuilder putField(String key, Object value) {
        super.putField(key, value);
        return this;
    }

    public RouteBuilder putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteBuilder withString(String key, String value) {
        return putString(key, value);
    }

    public RouteBuilder putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public RouteBuilder withInt(String key, int value) {
        return putInt(key, value);
    }

    public RouteBuilder putLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public RouteBuilder putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public RouteBuilder withBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    public RouteBuilder putSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public RouteBuilder withSerializable(String key, Serializable value) {
        return putSerializable(key, value);
    }

    public RouteBuilder putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public RouteBuilder withParcelable(String key, Parcelable value) {
        return putParcelable(key, value);
    }

    public RouteBuilder withList(String key, ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * Puts a value of any kind the extras can carry.
     */
    public RouteBuilder putObject(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("extra " + key + " can't be carried: " + value.getClass().getName());
        }
        return this;
    }

    public RouteBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RouteBuilder withRequestCode(int requestCode) {
        return setRequestCode(requestCode);
    }

    public RouteBuilder addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public RouteBuilder setIntentFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public boolean navigate() {
        return start();
    }

    /**
     * Opens the screen of the link's route once its interceptors let it go on; false when no route
     * matches or the screen can't be opened.
     */
    public boolean start() {
        RouteRegistry.Route route = RouteRegistry.getInstance().find(uri);
        if (route == null) {
            Log.w(TAG, "no route for " + uri);
            return false;
        }
        // The link's query parameters reach the screen as text extras, unless set explicitly. They
        // join the extras before the route's handler makes the intent, so a handler that reads the
        // extras (the user page's and the friend list's preloads) sees them too.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (!extras.containsKey(name)) {
                    extras.putString(name, uri.getQueryParameter(name));
                }
            }
        }
        // The route's interceptors (those with an intercept step; a route handler kept with them
        // has none) run in turn: one that lets the route go on starts it again for the next, and
        // the screen opens after the last.
        while (interceptorsRun < route.interceptors.length) {
            Object interceptor = route.interceptors[interceptorsRun++];
            if (interceptor instanceof BindPhoneInterceptor) {
                ((BindPhoneInterceptor) interceptor).intercept(this, new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
                return true;
            }
        }
        Intent intent;
        try {
            intent = RouteRegistry.createIntent(this, route);
        } catch (RuntimeException e) {
            Log.w(TAG, "route " + route + " failed", e);
            return false;
        }
        if (intent == null) {
            return false;
        }
        intent.putExtras(extras);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "can't open " + uri, e);
            return false;
        }
        return true;
    }
}
