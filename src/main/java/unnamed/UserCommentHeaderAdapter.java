/*
 * Binds the header row of a user's comment page: a comment count, a row of filter tags, and an
 * empty-state view shown when the list has no items. The page sets yourSelf, selectedTagName and a
 * tag listener, and stores the response through setCommentData. convert reads all of these when
 * the row is bound. The empty state has three forms: the viewer's own page while logged out, the
 * "全部" tag, and any other tag.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmuser.widget.CommentTabFlowLayout;
import com.lanlevio.delegate.holder.ViewHolder;

public class UserCommentHeaderAdapter extends BaseItemAdapter<UserPageCommentResponse.UserPageCommentData> {
    /**
     * True when the page belongs to the viewer; it selects the login prompt and the first-person
     * empty text.
     */
    public boolean yourSelf;
    /**
     * Tag name shown in the empty text; compared with "全部" to pick the general message.
     */
    public String selectedTagName;

    public UserCommentHeaderAdapter() {
        super(R.layout.user_page_comment_header_item, 0);
    }

    @Override
    public void convert(@NonNull final ViewHolder helper, int position, int positionAtTotal, UserPageCommentResponse.UserPageCommentData dataBean) {
        // A null item is replaced by a default data object so the binding below still runs.
        if (dataBean == null) {
            dataBean = new UserPageCommentResponse.UserPageCommentData();
        }
        TextView countTv = helper.getView(R.id.tv_comment_header_count);
        // Hidden only for the exact string "0"; otherwise wrapped, so "12" shows as "(12条)".
        if ("0".equals(dataBean.getCount())) {
            countTv.setVisibility(View.GONE);
        } else {
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(String.format("(%s条)", dataBean.getCount()));
        }

        CommentTabFlowLayout flowLayout = helper.getView(R.id.tab_layout);
        if (dataBean.getTag_list().size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.setViewData(dataBean.getTag_list());
            flowLayout.setOnItemClickListener(new CommentTabFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(UserPageCommentResponse.TagEntity tagEntity) {
                    // The listener is read at click time, so one set after binding is still used;
                    // null tags are not passed on.
                    if (tagClickListener != null) {
                        if (null != tagEntity) {
                            tagClickListener.onTagClick(tagEntity);
                        }
                    }
                }
            });
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        int size = dataBean.getList().size();
        KMMainEmptyDataView emptyDataView = helper.getView(R.id.empty_view);
        if (size == 0) {
            // Logged-out viewer on their own page: style 2, no image, and a button that opens
            // login.
            if (yourSelf && UserManager.getInstance().isNotLoggedIn()) {
                emptyDataView.setShowStyle(2);
                emptyDataView.setVisibility(View.VISIBLE);
                emptyDataView.setEmptyDataImageVisibility(View.GONE);
                emptyDataView.setEmptyDataText(context.getString(R.string.user_login_to_post));
                emptyDataView.setEmptyDataButton(context.getString(R.string.user_login_now));
                ((Button) emptyDataView.getEmptyDataButton()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Instrumentation enter and exit calls bracket the click handling.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        LoginNavigator.goToLogin(context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                emptyDataView.setShowStyle(0);
                emptyDataView.setVisibility(View.VISIBLE);
                emptyDataView.setEmptyDataImageVisibility(View.VISIBLE);
                emptyDataView.getEmptyDataTextView().setLineSpacing(0, 1.2f);
                // With "全部" the text depends on yourSelf; any other tag gives "暂无" plus the name,
                // so "书评" becomes "暂无书评".
                if ("全部".equals(selectedTagName)) {
                    emptyDataView.setEmptyDataText(yourSelf ? "还未发表过动态， \n快去给喜欢的书评论吧~" : "TA还未发表动态哟～");
                } else {
                    emptyDataView.setEmptyDataText(String.format("暂无%s", selectedTagName));
                }
            }
        } else {
            // Any item in the list hides the empty view.
            emptyDataView.setVisibility(View.GONE);
        }
    }

    public TagClickListener tagClickListener;

    /**
     * Stores the response as the adapter's single item data, which getCommentData reads back.
     */
    public void setCommentData(UserPageCommentResponse.UserPageCommentData commentData) {
        setItemData(commentData);
    }

    public UserPageCommentResponse.UserPageCommentData getCommentData() {
        return getItemData();
    }

    public void setYourSelf(boolean yourSelf) {
        this.yourSelf = yourSelf;
    }

    public void setSelectedTagName(String selectedTagName) {
        this.selectedTagName = selectedTagName;
    }

    public void setOnTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface TagClickListener {
        void onTagClick(UserPageCommentResponse.TagEntity tag);
    }
}
