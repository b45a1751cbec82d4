/*
 * Shows recommended users as rows. Every user the person does not yet follow starts ticked and can
 * be unticked by tapping the row, while users already followed get a disabled row and are kept out
 * of the selection. Unticked users are held in an identity set that outlives view recycling, and
 * each bind rewrites the entity's check flag from that set. A row tap flips the box, the entity
 * flag and the set together, then calls ItemClickListener so the host can react. Tapping the name
 * opens that user's profile through the throttled openUserProfile.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.view.widget.BookFriendUserInfoImplView;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import unnamed.BaseBookItemAdapter;
import unnamed.ClickThrottle;
import unnamed.CommentNavigator;
import unnamed.EventTracker5;

/**
 * 一键关注 列表适配器
 */
public class OneClickFollowAdapter extends BaseBookItemAdapter<FollowPersonEntity> {
    public final int spacingSmall;
    public final int spacingMedium;
    public final int avatarSize;

    public final int parentWidth;

    public ItemClickListener itemClickListener;

    /**
     * Holds only the users the person has unticked, so any entity not in it is bound as selected.
     * Membership is by object identity, so replacing the list with new entity objects brings every
     * row back to ticked. An entry leaves only when its row is ticked again.
     */
    private final Set<FollowPersonEntity> unselected =
            Collections.newSetFromMap(new IdentityHashMap<FollowPersonEntity, Boolean>());

    /**
     * The spacing and avatar sizes are converted from dimension resources to pixels once here, not
     * on every bind.
     */
    public OneClickFollowAdapter(int nameParentWidth) {
        super(R.layout.book_friend_oneclick_follow_item);
        this.parentWidth = nameParentWidth;
        spacingSmall = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        spacingMedium = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        avatarSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_38);
    }


    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, FollowPersonEntity entity) {
        // A null item returns before any view is touched, so a recycled row keeps whatever the
        // previous item bound into it.
        if (entity == null) {
            return;
        }
        //头像
        AvatarView userAvatar = holder.getView(R.id.image_user_avatar);
        // With no avatar URL the default portrait is set directly. Otherwise it serves as the
        // placeholder while the URL loads.
        if (TextUtil.isEmpty(entity.getAvatar())) {
            userAvatar.setImageResource(R.drawable.user_icon_portraits_default);
        } else {
            userAvatar.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            userAvatar.setImageURI(entity.getAvatar());
        }
        userAvatar.setReviewStatus(false);
        //VIP 标识
        ImageView userVipIcon = holder.getView(R.id.user_vip_icon);
        if (entity.isVip()) {
            userVipIcon.setVisibility(View.VISIBLE);
            userVipIcon.setImageResource(entity.isShowYearVip() ? R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without VIP
            // line up the same.
            userVipIcon.setVisibility(View.INVISIBLE);
        }

        BookFriendUserInfoImplView personInfo = holder.getView(R.id.user_info);
        personInfo.setIsList(true);
        personInfo.bindUserInfo(entity);
        personInfo.getUserNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //跳转到个人中心
                openUserProfile(entity);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //个人简介，为空时不显示
        TextView bioTextView = holder.getView(R.id.content);
        // The text is set even when empty so that a recycled row never shows the previous user's
        // bio.
        bioTextView.setText(entity.getSub_title());
        bioTextView.setVisibility(TextUtil.isEmpty(entity.getSub_title()) ? View.GONE : View.VISIBLE);
        //关注状态  已关注的用户不可勾选
        KMCheckBox checkBox = holder.getView(R.id.item_check);
        // Already-followed users are shown disabled and kept out of the selection. Everyone else
        // is preselected until the user unticks them. The entity's check flag is written here so the data
        // matches the box before any tap.
        if (entity.isFollowed()) {
            // The flag is forced false so followed users never count as selected. The disabled row
            // view also stops the row tap below from firing.
            entity.setCheck(false);
            holder.itemView.setEnabled(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_selected_disabled);
        } else {
            // For example, an entity never tapped is not in the set, so its check becomes true and
            // the box is ticked.
            entity.setCheck(!unselected.contains(entity));
            checkBox.setChecked(entity.isCheck());
            // The row is re-enabled because this holder may last have shown a followed user.
            holder.itemView.setEnabled(true);
            checkBox.setButtonDrawable(R.drawable.km_ui_checkbox_selector);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps on the same view within 100 ms are ignored.
                if (!ClickThrottle.isFastClickOn(v, 100L)) {
                    // Checked before the toggle, so the event is logged only when a tick is being
                    // removed.
                    if (checkBox.isChecked()) {
                        EventTracker5.trackClick("bookfriends_recommendfollowers_unselect_click");
                    }
                    // The box flips first and the entity and set are copied from it. The listener
                    // runs last, so it sees data and set already in agreement.
                    checkBox.setChecked(!checkBox.isChecked());
                    entity.setCheck(checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        unselected.remove(entity);
                    } else {
                        unselected.add(entity);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onSelectionChanged();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Uses the global fast-click check, not the per-view one. An empty uid does nothing.
     */
    public final void openUserProfile(FollowPersonEntity entity) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (TextUtil.isEmpty(entity.getUid())) {
            return;
        }
        CommentNavigator.openUserProfile(context, entity.getUid());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * Carries no arguments, so the host must read the check flags from the adapter's data.
         */
        void onSelectionChanged();
    }
}
