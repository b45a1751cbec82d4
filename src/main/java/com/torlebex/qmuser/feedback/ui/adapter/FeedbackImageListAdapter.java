/*
 * Shows a response's images as a list of fixed-height image views, each loading the item's
 * thumbnail URL at a square size computed once from 64 dp. No layout is inflated: each item view
 * is built in code, and at most nine items are shown however many the data holds.
 */
package com.torlebex.qmuser.feedback.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class FeedbackImageListAdapter extends BaseQuickAdapter<FeedbackInfoResponse.ImageInfo, BaseViewHolder> {

	public final int thumbSize;
	public Context context;

	public FeedbackImageListAdapter(Context context) {
        // Layout id 0 is passed; onCreateDefViewHolder below builds each item view in code
        // instead.
        super(0);
        this.context = context;
		int dp64 = 64;
		// The pixel size serves as the item view's height and as both decode dimensions in
		// convert.
		thumbSize = KMScreenUtil.dpToPx(context, dp64);
	}

	@Override
	public int getItemCount() {
		final int imageSize = 9;
		// Caps the visible count, e.g. 12 images report 9 and the last three are never bound.
		if (super.getItemCount() > imageSize) {
			return imageSize;
		} else {
			return super.getItemCount();
		}
	}

	@Override
	public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		KMImageView imageView = new KMImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
		imageView.setPlaceholderImage(R.drawable.img_placeholder_logo);
		imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		return new BaseViewHolder(imageView);
	}

	@Override
	public void convert(BaseViewHolder helper, FeedbackInfoResponse.ImageInfo item, int realPosition) {
		KMImageView imageView = (KMImageView)helper.itemView;
		imageView.setImageURI(item.getThumb_pic(), thumbSize, thumbSize);
	}
}
