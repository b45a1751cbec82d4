/*
 * Header shown when a search returns nothing. On bind it sets the title to the audio or store
 * no-result string with the search word highlighted by ColorValidator, parsed as HTML.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

public class SearchFailHeader extends BaseAdapterItem {
    public final boolean isAudio;
    public Resources resources;
    public String searchWord;

    public SearchFailHeader(boolean isAudio) {
        super(R.layout.search_results_fail_head, 1);
        this.isAudio = isAudio;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int i, int positionAtTotal) {
        super.convert(holder, i, positionAtTotal);
        TextView emptyTitle = (TextView) holder.getView(R.id.search_result_empty_title);
        int titleText = isAudio ? R.string.search_result_no_audio : R.string.search_result_none_store;
        // searchWord is read at bind time, so setSearchWord must be called before the bind for the
        // current word to show.
        emptyTitle.setText(TextUtil.fromHtml(context.getString(titleText, ColorValidator.wrapHighlight(searchWord))));
    }

    @Override
    public void registerCallBack(Context context) {
        super.registerCallBack(context);
        this.resources = context.getResources();
    }

    public Resources getResources() {
        return resources;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
