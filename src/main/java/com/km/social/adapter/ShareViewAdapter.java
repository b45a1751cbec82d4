/*
 * Binds a list of ShareChannelItem entries into RecyclerView rows, each showing the item's title
 * and its day or night icon. Row clicks go to one settable AdapterItemClickListener along with the
 * item and its bound position. The list is held by reference, so a caller that mutates that same
 * list must then call a notify method for the rows to change.
 */
package com.km.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.social.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItemClickListener;
import unnamed.ShareChannelItem;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ShareViewAdapter extends RecyclerView.Adapter<ShareViewAdapter.CustomerViewHolder> {

	public final LayoutInflater inflater;
	// Starts as an empty list so getItemCount is 0 when the constructor gets null; otherwise
	// replaced by the caller's list instance, not a copy.
	public List<ShareChannelItem> items = new ArrayList<>();
	// Read only while binding, so a change shows only after rows are rebound.
	public boolean nightMode;

	public AdapterItemClickListener clickListener;

	@SuppressWarnings("unused")
	public static class CustomerViewHolder extends RecyclerView.ViewHolder {
		public final TextView title;
		public final ImageView icon;

		public CustomerViewHolder(@NonNull View itemView) {
			super(itemView);

			title = itemView.findViewById(R.id.tv_invite_way_item);
			icon = itemView.findViewById(R.id.iv_invite_way_item);
		}
	}

	public ShareViewAdapter(Context context, List<ShareChannelItem> items) {

		// A null list keeps the empty default rather than leaving the field null.
		if (items != null) {
			this.items = items;
		}

		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindViewHolder(@NonNull CustomerViewHolder holder, final int position) {
		final ShareChannelItem item = items.get(position);

		// A null entry leaves the row's views and click handler as they were.
		if (item == null) {
			return;
		}
		holder.title.setText(item.getTitle());
		holder.icon.setImageDrawable(item.getIcon(nightMode));
		// Each bind replaces the row's previous handler, so a click reports the item and position
		// of the most recent bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);

				// With no listener a click does nothing, but the enter and exit hooks still run as
				// a pair.
				if (clickListener != null) {
					clickListener.onItemClick(item, position);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@NonNull
	@Override
	public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself.
		final View view = inflater.inflate(R.layout.km_social_dialog_layout_invite_item, parent, false);
		return new CustomerViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setClickListener(AdapterItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
