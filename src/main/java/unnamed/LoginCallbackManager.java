/*
 * Keeps login callbacks by tag in a static map shared through the single instance, and remembers
 * the tag added last so removeCurrentCallback can drop it. The map is created on the first
 * putCallback and set back to null by clearCallbacks, so getCallbacks may return null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录回调
 * @desc 登录回调
 */
public class LoginCallbackManager {
    public static LoginCallbackManager instance;

    /**
     * 登录回调
     */
    public static Map<String, LoginCallback2> callbacks;

    /**
     * 当前tag
     */
    public String currentTag;

    public static LoginCallbackManager getInstance() {
        if (instance == null) {
            synchronized (LoginCallbackManager.class) {
                if (instance == null) {
                    instance = new LoginCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除登录回调
     */
    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
            // The map is null afterwards, so the next putCallback builds a new one.
            callbacks = null;
        }
    }

    /**
     * 删除当前tag 回调
     */
    public void removeCurrentCallback() {
        if (!TextUtils.isEmpty(currentTag)) {
            if (callbacks != null) {
                callbacks.remove(currentTag);
            }
        }
    }

    /**
     * 根据tag 删除回调
     */
    public void removeCallback(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (callbacks != null) {
                callbacks.remove(tag);
            }
        }
    }

    /**
     * 添加当前登录回调
     */
    public void putCallback(String tag, LoginCallback2 loginCallback) {
        if (callbacks == null) {
            callbacks = new HashMap<>(3);
        }
        // A tag that is already present keeps its first callback and the new one is ignored, but
        // currentTag still moves to this tag.
        if (!callbacks.containsKey(tag)) {
            callbacks.put(tag, loginCallback);
        }
        currentTag = tag;
    }

    /**
     * 获取登录回调
     */
    public Map<String, LoginCallback2> getCallbacks() {
        return callbacks;
    }

}
