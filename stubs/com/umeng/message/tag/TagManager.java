// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
// There is no push service to keep tags: every request fails plainly and no tags are listed.
package com.umeng.message.tag;

import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;

import java.util.Collections;
import java.util.List;

public class TagManager implements ITagManager {

    public static final String NO_PUSH_SERVICE = "push service not available";

    public void addTags(UPushTagCallback<ITagManager.Result> callback, String... tags) {
        if (callback != null) {
            callback.onMessage(false, new ITagManager.Result("fail", NO_PUSH_SERVICE));
        }
    }

    public void deleteTags(UPushTagCallback<ITagManager.Result> callback, String... tags) {
        if (callback != null) {
            callback.onMessage(false, new ITagManager.Result("fail", NO_PUSH_SERVICE));
        }
    }

    public void getTags(UPushTagCallback<List<String>> callback) {
        if (callback != null) {
            callback.onMessage(false, Collections.<String>emptyList());
        }
    }
}
