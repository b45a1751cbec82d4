/*
 * Hosts a horizontal list of share channels and turns a tap on one into either an error message or
 * a callback to the registered ShareItemClickListener. init, called by every constructor, inflates
 * the layout and hands the adapter the very shareItems list that setCustomerData later refills in
 * place. The share methods either go through ShareManager (upload, then shareLink) or start a
 * system ACTION_SEND chooser. Results and errors go to the listener or to a ShareManager callback,
 * depending on the method.
 */
package com.km.social.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.social.R;
import com.km.social.ShareManager;
import com.km.social.adapter.ShareViewAdapter;
import com.km.social.entity.KMShareEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItemClickListener;
import unnamed.ImageDownloader;
import unnamed.ShareChannelItem;
import unnamed.SocialAppUtils;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public class ShareView extends FrameLayout {
	public static final String TAG = "ShareView";
	// Filled lazily by getClipboardManager and reused afterward.
	public ClipboardManager clipboardManager;

	// The adapter holds this same instance, so it must be changed in place and never reassigned,
	// or the list on screen stops following it.
	public List<ShareChannelItem> shareItems = new ArrayList<>();
	public ShareViewAdapter adapter;
	public ShareItemClickListener itemClickListener;
	public Context context;

	public interface ShareItemClickListener {
		void onItemClick(int shareToolItem, ShareChannelItem item, int position);
		void onError(String error);
	}

	public ShareView(Context context) {
		super(context);
		init(context);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	// Returns null when no context is set; otherwise looks the service up once and caches it.
	private ClipboardManager getClipboardManager() {
		if (context == null) {
			return null;
		}
		if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
		}
		return clipboardManager;
	}

	// Adds channel types 0, 1, 3 and 4 every time, then 7, 5 and 6 in that order when their flags
	// are set. For example, (true, false, true) gives 0, 1, 3, 4, 7, 5. It reads the context
	// field, so it needs init to have run.
	public final List<ShareChannelItem> buildItems(boolean canAddDouYin, boolean canAddDuoDuo, boolean needAllItems) {
		final List<ShareChannelItem> shareItems = new ArrayList<>();

		//按渠道类型编号添加分享项
		shareItems.add(new ShareChannelItem(context, 0));
		shareItems.add(new ShareChannelItem(context, 1));
		shareItems.add(new ShareChannelItem(context, 3));
		shareItems.add(new ShareChannelItem(context, 4));

		if (needAllItems) {
			shareItems.add(new ShareChannelItem(context, 7));
		}

		if (canAddDouYin) {
			shareItems.add(new ShareChannelItem(context, 5));
		}

		if (canAddDuoDuo) {
			shareItems.add(new ShareChannelItem(context, 6));
		}

		return shareItems;
	}

	// Same list without type 7.
	public List<ShareChannelItem> getDefaultItems(boolean canAddDouYin, boolean canAddDuoDuo) {
		return buildItems(canAddDouYin, canAddDuoDuo, false);
	}

	// Same list with type 7 added after the four base channels.
	public List<ShareChannelItem> getExtendedItems(boolean canAddDouYin, boolean canAddDuoDuo) {
		return buildItems(canAddDouYin, canAddDuoDuo, true);
	}

	public final void init(Context context) {
		this.context = context;
		// attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
		final View root = LayoutInflater.from(context).inflate(R.layout.km_social_share_view, this, true);

		final RecyclerView recyclerView = root.findViewById(R.id.recyclerview);

		final LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(RecyclerView.HORIZONTAL);
		recyclerView.setLayoutManager(manager);

		// Passing the field rather than a copy is what lets setCustomerData refresh the rows.
		adapter = new ShareViewAdapter(context, shareItems);
		adapter.setClickListener(new AdapterItemClickListener() {
			@Override
			public void onItemClick(final ShareChannelItem item, int position) {

				// A channel whose app check fails reports onError and never reaches onItemClick.
				// A QQ type (3, 4) passes if either QQ check succeeds. Types matching neither
				// check pass straight through.
				if (SocialAppUtils.isDefaultPlatformType(item.getType())) {
					// The error is reported only when both QQ checks fail.
					if (!SocialAppUtils.isQQAppInstalled(context) && !SocialAppUtils.isQqInstalled(context)) {
						if (itemClickListener != null) {
							itemClickListener.onError(context.getResources().getString(R.string.km_social_text_share_no_install_qq));
						}
						return;
					}
				} else if (SocialAppUtils.isSpecialPlatformType(item.getType())) {
					if (!SocialAppUtils.isWeChatInstalled(context)) {
						if (itemClickListener != null) {
							itemClickListener.onError(context.getResources().getString(R.string.km_social_text_share_no_install_wechat));
						}
						return;
					}
				}

				// Reached by types that pass their install check and by types that match neither
				// check.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(item.getType(), item, position);
				}
			}
		});
		recyclerView.setAdapter(adapter);
	}

	// Returns quietly when the entity is null or has neither a link nor an image URL. A missing
	// type is filled in on the entity itself, with link taking priority: link "a" plus image "b"
	// gives "link", and only "b" gives "http_image". Share errors go to the item click listener.
	public void shareLink(Activity activity, KMShareEntity entity) {
		if (entity == null) return;
		if (TextUtils.isEmpty(entity.getLink()) && TextUtils.isEmpty(entity.getImg_url())) return;

		if (TextUtils.isEmpty(entity.getType())) {
			if (!TextUtils.isEmpty(entity.getLink())) {
				entity.setType("link");
			} else if (!TextUtils.isEmpty(entity.getImg_url())) {
				entity.setType("http_image");
			}
		}

		ShareManager.getInstance().shareLink(activity, entity, new ShareManager.ShareCallback() {
			@Override
			public void onError(String error) {
				if (itemClickListener != null) {
					itemClickListener.onError(error);
				}
			}
		});
	}

	// A null entity or bitmap is reported through callback.onError before any upload. On upload
	// success the URL goes to callback.onResult, the entity gets that URL and an inferred type,
	// and then it is shared. Share errors go to the item click listener, while completion goes to
	// callback.
	public void shareBitmap(final Activity activity, final KMShareEntity entity, Bitmap bitmap, final ShareManager.ShareCallback callback) {

		if (entity == null) {
			callback.onError("KmShareEntity can't be empty!");
			return;
		}

		if (bitmap == null) {
			callback.onError("Bitmap can't be null!");
			return;
		}

		ShareManager.getInstance().uploadBitmap(activity, bitmap, new ShareManager.SocialCallback() {
			@Override
			public void onSuccess(String imageUrl) {
				callback.onResult(imageUrl);

				// Set before the type check so an entity with no link and no type becomes
				// "http_image", as long as the URL is non-empty.
				entity.setImg_url(imageUrl);
				if (TextUtils.isEmpty(entity.getType())) {

					if (!TextUtils.isEmpty(entity.getLink())) {
						entity.setType("link");
					} else if (!TextUtils.isEmpty(entity.getImg_url())) {
						entity.setType("http_image");
					}
				}
				ShareManager.getInstance().shareLink(activity, entity, new ShareManager.ShareCallback() {
					@Override
					public void onError(String error) {
						if (itemClickListener != null) {
							itemClickListener.onError(error);
						}
					}

					@Override
					public void onComplete(Object object) {
						// Runs the base completion handling before passing the object on to the
						// caller's callback.
						super.onComplete(object);
						callback.onComplete(object);
					}
				});
			}

			@Override
			public void onFailure(Throwable t) {
				// Upload failure reports an empty result first, then the throwable's message as
				// the error.
				callback.onResult("");
				callback.onError(t.getMessage());
			}

			@Override
			public void onLoading(boolean shouldShow) {

			}
		});
	}

	// Does nothing when no clipboard is available, which includes when context is null.
	public void copyToClipboard(String content) {
		ClipboardManager cmb = getClipboardManager();

		if (cmb == null) {
			return;
		}
		cmb.setPrimaryClip(ClipData.newPlainText("text", content));
	}

	// A null bitmap is reported to the item click listener and nothing is uploaded. The upload's
	// success string is treated as a local file path and shared through a chooser. The callback
	// only ever gets onResult, and failures go to the item click listener.
	public void shareImage(final Activity activity, Bitmap bitmap, final ShareManager.ShareCallback callback) {
		if (bitmap == null) {
			// 如果图片为空，则分享失败
			if (itemClickListener != null) {
				itemClickListener.onError("图片为空");
			}
			return;
		}
		final Context appContext = activity.getApplicationContext();

		ShareManager.getInstance().uploadBitmap(activity, bitmap, new ShareManager.SocialCallback() {
			@Override
			public void onSuccess(String imagePath) {
				Uri imageUri;
				// On API 24 and above a plain file URI cannot be passed to another app, so a
				// content URI comes from FileProvider. Its authority, packageName plus
				// ".fileprovider", must match the provider the app declares.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//当前API大于等于24,Android 7.0
					//imagePath为本地调用形式，需转化调用
					imageUri = FileProvider.getUriForFile(appContext,
							appContext.getPackageName()
									+ ".fileprovider", new File(imagePath));
				} else {
					imageUri = Uri.fromFile(new File(imagePath));
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Lets the receiving app read the content URI without holding storage permission.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setType("image/*");
				activity.startActivity(Intent.createChooser(intent, "Share"));

				// Runs only after the chooser has been started.
				callback.onResult(imagePath);

			}

			@Override
			public void onFailure(Throwable t) {
				callback.onResult("");
				if (itemClickListener != null) {
					itemClickListener.onError(activity.getResources().getString(R.string.km_social_text_share_error));
				}
			}

			@Override
			public void onLoading(boolean shouldShow) {

			}
		});

	}

	// Empty content is ignored. "link" shares the text directly without a chooser, "http_image"
	// treats content as an image address to download, and any other type does nothing.
	public void shareContent(final Activity activity, String content, String type) {
		if (TextUtils.isEmpty(content)) {
			return;
		}

		if ("link".equals(type)) {
			Intent share_intent = new Intent();
			share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
			share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share_intent.putExtra(Intent.EXTRA_TEXT, content);//添加分享内容
			share_intent.setType("text/plain");//分享文本
			activity.startActivity(share_intent);
		} else if ("http_image".equals(type)) {//图片
			shareRemoteImage(activity, content);
		}
	}

	// Downloads the image, writes its bitmap into the media store to get a shareable content URI,
	// then opens a chooser. Download and insert failures are both reported to the item click
	// listener.
	public final void shareRemoteImage(final Activity activity, String content) {


		ImageDownloader.download(activity, content, new ImageDownloader.DownloadCallback() {
			@Override
			public void onFailure(Uri uri, Throwable cause) {
				// Without a listener a download failure is dropped silently.
				if (itemClickListener == null) {
					return;
				}
				// Uses the cause's own message when it has one, and the generic share-error string
				// otherwise.
				if (cause != null && !TextUtils.isEmpty(cause.getMessage())) {
					itemClickListener.onError(cause.getMessage());
				} else {
					itemClickListener.onError(activity.getResources().getString(R.string.km_social_text_share_error));
				}
			}

			@Override
			public void onSuccess(@NonNull Uri uri, @NonNull Drawable drawable) {
				try {
					// The cast assumes a BitmapDrawable. Any other drawable, or a failed
					// media-store insert, throws and is caught below.
					Bitmap mbHost = ((BitmapDrawable) drawable).getBitmap();
					Uri uriHost = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), mbHost, null, null));

					Intent share_intent = new Intent();
					share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
					share_intent.putExtra(Intent.EXTRA_STREAM, uriHost);
					share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share_intent.setType("image/*");
					activity.startActivity(Intent.createChooser(share_intent, "Share"));

				} catch (Exception e) {
					itemClickListener.onError(activity.getResources().getString(R.string.km_social_text_share_error));
				}
			}
		});
	}

	public void setOnShareViewItemClickListener(ShareItemClickListener listener) {
		this.itemClickListener = listener;
	}

	// A null list, or an adapter not yet created, leaves the current items untouched. Otherwise
	// the shared list is refilled in place and every row is redrawn.
	public void setCustomerData(List<ShareChannelItem> shareItems) {
		if (shareItems == null) {
			return;
		}

		if (adapter == null) {
			return;
		}

		this.shareItems.clear();
		this.shareItems.addAll(shareItems);

		adapter.notifyDataSetChanged();
	}

	// A full notify is needed because the adapter reads the flag only while binding, so existing
	// rows would keep their old icons.
	public void setNightMode(boolean nightMode) {
		adapter.setNightMode(nightMode);
		adapter.notifyDataSetChanged();
	}
}
