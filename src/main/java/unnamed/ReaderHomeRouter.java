/*
 * Route handler for the reader home path that returns an Intent for the FBReader activity in every
 * case. First, a comment payload found in the request's intent-extra Bundle is converted from
 * IntentReaderComment into IntentCommentBridge, field by field. The result is put back under the
 * same key.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bridge.user.IntentCommentBridge;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;

import org.geometerplus.android.fbreader.FBReader;

@RouteAnnotation(path = "/home", host = "reader")
public class ReaderHomeRouter extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {

        Bundle bundle = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        if (bundle != null && bundle.containsKey("INTENT_COMMENT_DATA")) {
            Parcelable data = bundle.getParcelable("INTENT_COMMENT_DATA");
            if(data instanceof IntentReaderComment) {
                IntentReaderComment temp = ((IntentReaderComment) data);
                IntentCommentBridge intentCommentBridge = new IntentCommentBridge();
                intentCommentBridge.setBookId(temp.getBookId());
                intentCommentBridge.setBookTitle(temp.getBookTitle());
                intentCommentBridge.setCommentCount(temp.getCommentCount());
                intentCommentBridge.setCheckCommentId(temp.getCheckCommentId());
                intentCommentBridge.setChapterId(temp.getChapterId());
                intentCommentBridge.setChapterMd5(temp.getChapterMd5());
                intentCommentBridge.setHasComment(temp.isHasComment());
                intentCommentBridge.setIsGodUpdate(temp.isGodUpdate());
                intentCommentBridge.setOffset(temp.getOffset());
                intentCommentBridge.setParagraphId(temp.getParagraphId());
                intentCommentBridge.setSelectContent(temp.getSelectContent());
                // Overwriting the same key means later readers of INTENT_COMMENT_DATA get the
                // bridge type. A missing bundle, or a payload of any other type, is left as it is.
                bundle.putParcelable("INTENT_COMMENT_DATA",intentCommentBridge);

            }
        }
        // No extras are attached here; the request's context is used to build the Intent.
        Intent intent = new Intent(request.getContext(), FBReader.class);

        return intent;
    }

}
