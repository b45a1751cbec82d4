/*
 * Feeds game-center modules to a RecyclerView, one row per module plus a trailing slogan footer.
 * updateData wraps each module with the tab type, policy id and style, appends an empty wrapper as
 * the footer slot, then refreshes. getItemViewType maps the last position to VIEW_TYPE_SLOGAN and
 * turns other modules' style strings into style ints, and onCreateViewHolder maps those ints back
 * to strings for GameViewFactory. Clicks from bound item views go through innerListener to
 * whatever listener is set at click time.
 */
package com.torlebex.qmad.qmsdk.gamecenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.gamecenter.model.GameData;
import com.torlebex.qmad.qmsdk.gamecenter.model.GameDataWrapper;
import com.torlebex.qmad.qmsdk.gamecenter.model.GameModule;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameClickListener;
import unnamed.GameItemView;
import unnamed.GameViewFactory;

public class GCFragmentAdapter extends RecyclerView.Adapter<GCFragmentAdapter.GameViewHolder> {
    public GameClickListener listener;
    public int tabType;
    public String policyId;
    /**
     * When the list is non-empty, its last entry is an empty wrapper reserved for the slogan
     * footer, not a real module.
     */
    public final List<GameDataWrapper<GameModule>> modules = new ArrayList<>();

    public static final int VIEW_TYPE_SLOGAN = -1;

    /**
     * A forwarding wrapper: bound rows don't need rebinding when setListener later changes the
     * listener, and clicks arriving while no listener is set are dropped.
     */
    public final GameClickListener innerListener = new GameClickListener() {
        @Override public void onItemClick(View itemView, GameDataWrapper<GameData> data) {
            if (listener != null) {
                listener.onItemClick(itemView, data);
            }
        }
    };

    @NonNull @Override public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        if (viewType == VIEW_TYPE_SLOGAN) {
            View sloganView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_bottom_slogan, parent, false);
            return new GameViewHolder(sloganView);
        } else {
            // LIST_BANNER is the fallback for any view type other than LIST and FOCUS_BANNER,
            // matching the default in getItemViewType.
            String type = GameCenterViewStyle.LIST_BANNER.getStyleString();

            if (viewType == GameCenterViewStyle.LIST.getStyle()) {
                type = GameCenterViewStyle.LIST.getStyleString();
            } else if (viewType == GameCenterViewStyle.FOCUS_BANNER.getStyle()) {
                type = GameCenterViewStyle.FOCUS_BANNER.getStyleString();
            }

            View itemView = GameViewFactory.create(parent.getContext(), type).getView();
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GameViewHolder(itemView);
        }
    }

    @Override public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Views that are not a GameItemView get no data and no click listener.
        if (itemView instanceof GameItemView) {
            GameItemView gameItemView = (GameItemView) itemView;
            gameItemView.setClickListener(innerListener);
            gameItemView.bind(modules.get(position));
        }
    }

    @Override public int getItemCount() {
        return modules.size();
    }

    @Override public int getItemViewType(int position) {

        // Relies on updateData having appended the footer wrapper: with 3 modules there are 4
        // items, and position 3 is the slogan.
        if (position == getItemCount() - 1) {
            //底部加了一个标语的加载,类型就是-1
            return VIEW_TYPE_SLOGAN;
        } else {
            int style = GameCenterViewStyle.LIST_BANNER.getStyle();
            GameModule module = modules.get(position).getData();
            // A wrapper with no module, or a style string that matches neither LIST nor
            // FOCUS_BANNER, falls back to LIST_BANNER.
            if (module != null) {
                String type = module.getStyle();
                if (GameCenterViewStyle.LIST.getStyleString().equals(type)) {
                    style = GameCenterViewStyle.LIST.getStyle();
                } else if (GameCenterViewStyle.FOCUS_BANNER.getStyleString().equals(type)) {
                    style = GameCenterViewStyle.FOCUS_BANNER.getStyle();
                }
            }

            return style;
        }
    }

    public void setListener(GameClickListener listener) {
        this.listener = listener;
    }

    public void updateData(int tabType, String policyId, List<GameModule> data) {
        this.tabType = tabType;
        this.policyId = policyId;
        modules.clear();

        // The footer is appended only for non-empty data, so null or empty data yields zero rows
        // and no slogan.
        if (data != null && !data.isEmpty()) {
            for (GameModule module : data) {
                GameDataWrapper<GameModule> wrapper = new GameDataWrapper.Builder<GameModule>()
                    .setData(module)
                    .setTabType(this.tabType)
                    .setPolicyId(this.policyId)
                    .setModuleStyle(module.getStyle())
                    .build();
                modules.add(wrapper);
            }

            //添加加载
            modules.add(new GameDataWrapper.Builder<GameModule>().build());
        }

        // A full refresh: every visible row is rebound and its view type is asked for again.
        notifyDataSetChanged();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
