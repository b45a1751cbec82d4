/*
 * Syncs push tags through the push SDK's tag manager. It first reads the tags the server already
 * holds and writes only when they differ from the requested ones.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushTagCallback;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PushTagHandler {
    public void setTags(@Nullable TagResultCallback callback, final String... tags) {
        final TagManager tagManager = PushAgent.getInstance(AppContextHolder.getContext()).getTagManager();
        tagManager.getTags(new UPushTagCallback<List<String>>() {
            @Override
            public void onMessage(boolean b, List<String> tagList) {
                // Joined before sorting and used only in the log lines.
                String tag = TextUtil.appendStrings(tags);
                if (TextUtil.isNotEmptyStrict(tagList)) {
                    LogCat.d(String.format("PushTagHandler 服务端已经设置 tags %1s", tagList.toString()));
                    // The list is backed by the varargs array, so sorting it also reorders tags
                    // before they are passed to addTags.
                    List<String> localTags = Arrays.asList(tags);
                    // Both sides are sorted so the comparison ignores order. Server [male] against
                    // requested [female] differ and take the delete-then-add path; equal lists
                    // skip writing, and the callback is not called.
                    Collections.sort(tagList);
                    Collections.sort(localTags);
                    if (tagList.equals(localTags)) {
                        LogCat.d(String.format("PushTagHandler %1s", "tag 与服务端一致，可以不做设置"));
                    } else {
                        LogCat.d(String.format("PushTagHandler 先delete，再 add tag = %1s", tag));
                        // Only the fixed tags female and male are deleted, not every server tag.
                        // The add is issued from the delete callback whatever its outcome, so it
                        // always follows the delete.
                        tagManager.deleteTags(new UPushTagCallback<ITagManager.Result>() {
                            @Override
                            public void onMessage(boolean b, ITagManager.Result result) {
                                tagManager.addTags(new UPushTagCallback<ITagManager.Result>() {
                                    @Override
                                    public void onMessage(boolean b, ITagManager.Result result) {
                                        if (callback != null) {
                                            callback.onMessage(b, result.toString());
                                        }
                                    }
                                }, tags);
                            }
                        },"female","male");
                    }
                } else {
                    LogCat.d(String.format("PushTagHandler 服务端没有设置tag, add tag %1s", tag));
                    // With no server tags, the requested tags are added directly; the callback
                    // receives the success flag and the result as text.
                    tagManager.addTags(new UPushTagCallback<ITagManager.Result>() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {
                            if (callback != null) {
                                callback.onMessage(b, result.toString());
                            }
                        }
                    }, tags);
                }
            }
        });
    }

}
