/*
 * Hooks view inflation to find XML attributes that reference resources of type attr or drawable,
 * and keeps a binding per view so they can be applied again later. isEnabled reports whether any
 * such attribute exists. onViewInflated builds AttributeSetter objects, asking AttributeHelper
 * first and the optional ResourceResolver second, stores them with the view in bindings and
 * applies them at once. refreshAll applies every binding again, releaseAll releases and drops them
 * all, and removeDetached prunes bindings whose view is no longer attached.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资源属性解析器
 */
public class ResourceAttributeInflater extends ViewInflaterHooks.ViewInflateHook {
    /**
     * Holds one AttributeBinding per inflated view that produced at least one setter; entries stay
     * until releaseAll or removeDetached removes them.
     */
    public final List<AttributeBinding> bindings = new ArrayList<AttributeBinding>();
    public ResourceResolver callback;

    @Override
    public boolean isEnabled(@NonNull AttributeSet attrs, @NonNull Context context) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);

            if (isResourceAttribute(name, value)) {
                // In compiled XML a resource reference reads as "@" or "?" followed by the decimal
                // id, so substring(1) yields the id ("@123" gives 123); non-numeric values and ids
                // unknown to these resources are caught and skipped.
                try {
                    // 解析资源
                    int rid = Integer.parseInt(value.substring(1));
                    String typeName = context.getResources().getResourceTypeName(rid);
                    // Returns on the first qualifying attribute; references to other resource
                    // types, such as color or string, never enable the hook.
                    if ("attr".equalsIgnoreCase(typeName) || "drawable".equalsIgnoreCase(typeName)) {
                        return true;
                    }
                } catch (NumberFormatException ignored) {
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }

        return false;
    }

    @Override
    public void onViewInflated(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs, @NonNull View view) {
        List<AttributeSetter> setters = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);

            if (isResourceAttribute(attrName, attrValue)) {
                try {
                    // 解析资源
                    int rid = Integer.parseInt(attrValue.substring(1));
                    String entryName = context.getResources().getResourceEntryName(rid);
                    String typeName = context.getResources().getResourceTypeName(rid);
                    if ("attr".equalsIgnoreCase(typeName) || "drawable".equalsIgnoreCase(typeName)) {
                        // AttributeHelper is tried first; the callback is asked only when it
                        // returns null, and a null from both drops that attribute.
                        AttributeSetter setter = AttributeHelper.createSetter(view, attrName, rid, entryName, typeName);
                        if (setter != null) {
                            setters.add(setter);
                        } else if (callback != null) {
                            setter = callback.resolve(view, attrName, rid, entryName, typeName);
                            if (setter != null) {
                                setters.add(setter);
                            }
                        }
                    }
                } catch (NumberFormatException ignored) {
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }

        // Views with no usable setter are never tracked, so refreshAll and releaseAll never touch
        // them.
        if (!setters.isEmpty()) {
            AttributeBinding binding = new AttributeBinding();
            binding.view = view;
            binding.attributes = setters;
            bindings.add(binding);

            // apply attributes
            binding.apply();
        }
    }

    public void refreshAll() {
        for (AttributeBinding binding : bindings) {
            // Bindings with a null view are skipped here but stay in the list.
            if (binding.view == null)
                continue;

            binding.apply();
        }
    }

    public final boolean isResourceAttribute(String name, String value) {
        // An attribute qualifies when AttributeHelper.isValidName accepts its name and its value
        // starts with "?" or "@"; a literal such as "#fff" does not.
        return AttributeHelper.isValidName(name) && (value.startsWith("?") || value.startsWith("@"));
    }

    public void releaseAll() {
        // Only bindings with a view are released, but clear() afterwards drops every entry,
        // including those with a null view.
        if (bindings.isEmpty())
            return;

        for (AttributeBinding binding : bindings) {
            if (binding.view == null)
                continue;

            binding.release();
        }

        bindings.clear();
    }

    public void removeDetached() {
        if (bindings.size() > 0) {
            Iterator<AttributeBinding> iterator = bindings.iterator();
            while (iterator.hasNext()) {
                AttributeBinding next = iterator.next();
                // Removing through the iterator lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                if (!next.isAttached()) {
                    next.release();
                    iterator.remove();
                }
            }
        }
    }

    public void setCallback(ResourceResolver callback) {
        this.callback = callback;
    }

    public interface ResourceResolver {
        AttributeSetter resolve(View view, String attrName, int resourceId, String entryName, String typeName);
    }
}
