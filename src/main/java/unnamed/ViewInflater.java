package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the views an activity inflates (through AppCompat's delegate for an AppCompatActivity, so
 * AppCompat widgets are kept) and runs the added hooks on each. install() must be called before
 * the activity's super.onCreate, while its LayoutInflater has no factory yet.
 */
public class ViewInflater implements LayoutInflater.Factory2 {
    private static final String[] PLAIN_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final Activity activity;
    private final List<ViewInflaterHooks.ViewInflateHook> hooks = new ArrayList<>();

    public ViewInflater(Activity activity) {
        this.activity = activity;
    }

    public void addFactory(ViewInflaterHooks.ViewInflateHook hook) {
        if (hook != null && !hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    public void removeFactory(ViewInflaterHooks.ViewInflateHook hook) {
        hooks.remove(hook);
    }

    /**
     * @return false when the activity's LayoutInflater already had a factory (then nothing changes)
     */
    public boolean install() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() != null) {
            return false;
        }
        LayoutInflaterCompat.setFactory2(inflater, this);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context,
                             @NonNull AttributeSet attrs) {
        View view = null;
        if (activity instanceof AppCompatActivity) {
            view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
        }
        if (view == null) {
            view = createPlainView(name, context, attrs);
        }
        if (view != null) {
            for (ViewInflaterHooks.ViewInflateHook hook : hooks) {
                if (hook.isEnabled(attrs, context)) {
                    hook.onViewInflated(name, context, attrs, view);
                }
            }
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /**
     * Creates a framework or custom view by its tag name; null leaves it to the LayoutInflater.
     */
    private View createPlainView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if ("view".equals(name) || "fragment".equals(name) || "include".equals(name) || "merge".equals(name)) {
            return null;
        }
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.cloneInContext(context).createView(name, null, attrs);
            }
            for (String prefix : PLAIN_PREFIXES) {
                try {
                    return inflater.cloneInContext(context).createView(name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                    // Try the next package.
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            return null;
        }
        return null;
    }
}
