/*
 * Binds each InviteAnswerEntity to an invite_recommend_item row: the avatar, the nickname (null
 * shown as empty), and an invite button whose text, colour and enabled state follow isUnInvite.
 * The button is visible only while showInviteButton is set. A tap on an uninvited user passes this
 * adapter's topicId and the user's uid to the InviteListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;

/**
 * The users recommended to answer a book list topic, one row each with an invite button; the
 * button shows "invited" once the user was invited.
 */
public class InviteRecommendAdapter extends BaseItemAdapter2<InviteAnswerEntity> {
    public final Context context;
    public final String topicId;
    public boolean showInviteButton;
    public InviteListener inviteListener;

    public InviteRecommendAdapter(Context context, String topicId, boolean showInviteButton) {
        super(R.layout.invite_recommend_item);
        this.context = context;
        this.topicId = topicId;
        this.showInviteButton = showInviteButton;
    }

    /**
     * Affects only rows bound after the call; this method does not refresh the list itself.
     */
    public void setShowInviteButton(boolean showInviteButton) {
        this.showInviteButton = showInviteButton;
    }

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final InviteAnswerEntity item) {
        AvatarView avatarView = holder.getView(R.id.av_invite_avatar);
        avatarView.setImageURI(item.getAvatar());
        holder.setText2(R.id.tv_invite_nickname, TextUtil.replaceNullString(item.getNickname(), ""));
        TextView inviteView = holder.getView(R.id.tv_invite);
        inviteView.setVisibility(showInviteButton ? View.VISIBLE : View.GONE);
        // One flag drives the label, colour and enabled state: uninvited rows show
        // book_friend_invite and respond to taps, invited ones show book_friend_invited and are
        // disabled.
        boolean unInvited = item.isUnInvite();
        inviteView.setText(unInvited ? R.string.book_friend_invite : R.string.book_friend_invited);
        inviteView.setTextColor(unInvited ? Color.parseColor("#FFFCA000") : Color.parseColor("#FFBBBBBB"));
        inviteView.setEnabled(unInvited);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isUnInvite is read again at tap time, so an entity marked invited after binding
                // ignores taps; without a listener the tap is also dropped.
                if (inviteListener != null && item.isUnInvite()) {
                    inviteListener.onInvite(topicId, item.getUid());
                }
            }
        });
    }

    public interface InviteListener {
        void onInvite(String topic_id, String user_id);
    }
}
