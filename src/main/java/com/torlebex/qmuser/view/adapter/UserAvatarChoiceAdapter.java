/*
 * Shows an avatar picker made of title rows, "more" rows and avatar cells, with each entity's
 * getType choosing the layout. It tracks two separate marks. The circle marks the avatar the user
 * tapped, held in selectedPosition and beforeCircle. The hook icon marks the avatar whose is_check
 * is 1, held in beforeHookIcon and selectedHookIcon. Tapping a new avatar moves the circle,
 * remembers that cell's hook view, logs a click and calls the listener; notifyApplyChanged later
 * moves the hook to that cell. Because holders are recycled, binding re-points or drops the
 * remembered views when a holder shows another item, and cancel clears both marks along with every
 * is_check flag.
 */
package com.torlebex.qmuser.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AvatarsListEntity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsEventTracker;
import unnamed.UserManager;

public class UserAvatarChoiceAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * -1 means nothing is tapped.
     */
    private int selectedPosition = -1;
    /**
     * Circle view of the tapped cell, kept so it can be hidden directly when another cell is
     * tapped.
     */
    private View beforeCircle = null;
    /**
     * Hook view of the avatar currently shown as checked.
     */
    private View beforeHookIcon = null;
    private View selectedHookIcon = null;// 当前

    private List<AvatarsListEntity.AvatarEntity> avatarItems = new ArrayList<>();

    private OnAvatarClickListener onAvatarClickListener;
    private int imageWidth;

    public UserAvatarChoiceAdapter(Context context) {
        imageWidth = KMScreenUtil.dpToPx(context, 60f);
    }

    /**
     * Hides the remembered views directly instead of rebinding, then zeroes every is_check so
     * later binds show no hook.
     */
    public void cancel() {
        if (beforeCircle != null) {
            beforeCircle.setVisibility(View.INVISIBLE);
            beforeCircle = null;
        }
        if (beforeHookIcon != null) {
            beforeHookIcon.setVisibility(View.INVISIBLE);
            beforeHookIcon = null;
        }
        setSelectedPosition(-1);
        resetAllData();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public AvatarsListEntity.AvatarEntity getSelectedItemData() {
        AvatarsListEntity.AvatarEntity data = null;

        // Returns null when nothing is selected or the index is past the end.
        if (selectedPosition >= 0 && selectedPosition < avatarItems.size()) {
            data = avatarItems.get(selectedPosition);
        }

        return data;
    }

    /**
     * Moves the hook from the old checked cell to the tapped one by changing view visibility only;
     * is_check values are not updated here, so a later rebind follows whatever the entities hold.
     */
    public void notifyApplyChanged() {

        if (beforeHookIcon != null) {
            beforeHookIcon.setVisibility(View.GONE);
        }
        if (selectedHookIcon != null) {
            selectedHookIcon.setVisibility(View.VISIBLE);
        }
        beforeHookIcon = selectedHookIcon;
    }


    public void resetAllData() {
        for (AvatarsListEntity.AvatarEntity avatarItem : avatarItems) {
            avatarItem.setIs_check(0);
        }
    }

    /**
     * Copies the items into the adapter's own list and does not notify, so the caller must refresh
     * the view.
     */
    public void setAvatarItems(List<AvatarsListEntity.AvatarEntity> avatarItems) {
        this.avatarItems.clear();
        this.avatarItems.addAll(avatarItems);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        final AvatarsListEntity.AvatarEntity avatarItem = avatarItems.get(position);
        if (avatarItem.getType() == AvatarsListEntity.AvatarEntity.TYPE_TITLE) {
            holder.setText(R.id.tv_user_avatar_type, avatarItem.getTitle());
            holder.getView(R.id.ll_user_avatar_tips).setVisibility(avatarItem.isFirst() ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_user_avatar_tips, avatarItem.getAvatar_type_title());
            holder.itemView.setOnClickListener(null);
        } else if (avatarItem.getType() == AvatarsListEntity.AvatarEntity.TYPE_MORE) {
            holder.setText(R.id.tv_user_avatar_type_more, avatarItem.getTitle());
            holder.itemView.setOnClickListener(null);
        } else {
            // Only cells with is_check 1 become the hook reference; a recycled holder now showing
            // an unchecked item must drop any stale reference so later hide/show calls do not
            // touch the wrong row.
            if (avatarItem.getIs_check() == 1) {
                beforeHookIcon = holder.getView(R.id.user_avatar_choiced_img);
            } else {
                if (beforeHookIcon == holder.getView(R.id.user_avatar_choiced_img)) {
                    beforeHookIcon = null;
                }
                if (selectedHookIcon == holder.getView(R.id.user_avatar_choiced_img)) {
                    selectedHookIcon = null;
                }
            }

            // Same bookkeeping for the circle: the holder at the selected position becomes the
            // reference, and a recycled one is released.
            if (selectedPosition == position) {
                beforeCircle = holder.getView(R.id.user_avatar_choice_circle);
            } else if (beforeCircle == holder.getView(R.id.user_avatar_choice_circle)) {
                beforeCircle = null;
            }

            KMImageView imageView = (KMImageView) holder.getView(R.id.user_item_avatar_img);

            String pic_url = UserManager.getInstance().resolveImageUrl(avatarItem.getImage_link());
            // The image is requested at 60 dp square, converted to pixels in the constructor.
            imageView.setImageURI(pic_url, imageWidth, imageWidth);
            holder.setVisible(R.id.user_avatar_choiced_img, avatarItem.getIs_check() == 1)
                    .getView(R.id.user_avatar_choice_circle).setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Tapping the already-selected cell does nothing, so no duplicate event or
                    // callback is fired.
                    if (selectedPosition != position) {
                        //设置选中的打勾
                        selectedHookIcon = holder.getView(R.id.user_avatar_choiced_img);
                        StatisticsEventTracker.trackClick("head_#_list_click");
                        if (beforeCircle != null) {
                            beforeCircle.setVisibility(View.INVISIBLE);
                        }
                        // The position here is the one captured at bind time.
                        setSelectedPosition(position);
                        holder.getView(R.id.user_avatar_choice_circle).setVisibility(View.VISIBLE);
                        beforeCircle = holder.getView(R.id.user_avatar_choice_circle);
                        if (onAvatarClickListener != null) {
                            onAvatarClickListener.avatarClick(avatarItem, position);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == AvatarsListEntity.AvatarEntity.TYPE_TITLE) {
            // Inflated with a null parent, so layout attributes on the item's root are not applied
            // as layout params.
            holder = new BaseViewHolder(View.inflate(parent.getContext(), R.layout.user_avatar_title_item, null));
        } else if (viewType == AvatarsListEntity.AvatarEntity.TYPE_MORE) {
            holder = new BaseViewHolder(View.inflate(parent.getContext(), R.layout.user_avatar_more_item, null));
        } else {
            holder = new BaseViewHolder(View.inflate(parent.getContext(), R.layout.user_avatar_choice_item, null));
        }
        return holder;
    }

    public List<AvatarsListEntity.AvatarEntity> getAvatarItems() {
        return avatarItems;
    }

    @Override
    public int getItemCount() {
        return avatarItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's own type value serves as the view type, and onCreateViewHolder compares it
        // with TYPE_TITLE and TYPE_MORE; any other value gets the avatar cell layout.
        return avatarItems.get(position).getType();
    }

    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    public interface OnAvatarClickListener {
        void avatarClick(AvatarsListEntity.AvatarEntity avatarItem, int position);
    }
}
