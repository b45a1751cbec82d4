/*
 * Full-screen share overlay that draws a card from a background image and an optional read-book
 * count, then turns that card into a bitmap for sharing or saving. initView sizes the card against
 * the window width using the values inject takes from the intent, and it wires up the share
 * channel list. A channel tap is first logged by trackShareClick, then routed by dispatchShareItem
 * to one of three paths: entity sharing, screenshot sharing, or saving to the album behind a
 * storage-permission check. All three paths capture shareLayout into the one bitmap field.
 * recycleBitmap frees that bitmap before each new capture, after a share or save finishes, and in
 * onDestroy.
 */
package com.torlebex.qmbook.ranking.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.km.social.ReadStatusHolder;
import com.km.social.ShareManager;
import com.km.social.entity.KMShareEntity;
import com.km.social.widget.ShareView;
import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.devices.KMSystemBarUtil;
import com.tencent.tauth.UiError;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.PermissionUtil;
import unnamed.RationaleDialog;
import unnamed.RouteAnnotation;
import unnamed.ShareChannelItem;
import unnamed.StatisticsAgent;

/**
 * 年度必读榜分享蒙层
 *
 */
@RouteAnnotation(path = "/must_read_rank_share", host = "book")
public class MustReadRankingShareActivity extends BaseProjectActivity implements View.OnClickListener {
    /**
     * Root of the card that captureView draws into the bitmap; the share and save paths all
     * capture this view.
     */
    public View shareLayout;//分享布局区域
    public ShareView shareView;

    /**
     * Filled by inject from the intent extras; either one stays null when its extra is absent.
     */
    public String bookImageUrl, readBookNum;
    /**
     * Single bitmap owned by the activity; recycleBitmap recycles and clears it before each
     * capture and after each finished share or save.
     */
    public Bitmap bitmap;

    public KMImageView bgImageView;
    /**
     * Card size in pixels, taken from dimension resources in initView; used as the capture size
     * whenever bitmapWidth or bitmapHeight is not positive.
     */
    public int defaultWidth, defaultHeight;   //默认尺寸
    /**
     * Capture size chosen by updateBitmapSize: either the defaults, or the defaults scaled down to
     * availableWidth.
     */
    public int bitmapWidth, bitmapHeight;
    /**
     * Window width minus a margin resource; when this is smaller than defaultWidth, the card is
     * scaled down.
     */
    public int availableWidth;                 //控件最大可用宽度

    /**
     * These static helpers are called from the anonymous callbacks below, and each one only
     * forwards to the matching instance method.
     */
    public static void trackShareItemClick(MustReadRankingShareActivity activity, ShareChannelItem shareButtonItem) {
        activity.trackShareClick(shareButtonItem);
    }

    public static void dispatchShareItemSelected(MustReadRankingShareActivity activity, ShareChannelItem shareButtonItem) {
        activity.dispatchShareItem(shareButtonItem);
    }

    public static void releaseShareBitmap(MustReadRankingShareActivity activity) {
        activity.recycleBitmap();
    }

    public static void onStoragePermissionGranted(MustReadRankingShareActivity activity) {
        activity.saveBitmapToAlbum();
    }

    public static void onPermissionRejected(MustReadRankingShareActivity activity, List<String> deniedPermissions) {
        activity.showRationaleDialog(deniedPermissions);
    }

    /**
     * True only when both storage permissions are held; otherwise saveWithPermissionCheck asks for
     * them.
     */
    public static boolean hasStoragePermission(Context context) {
        return PermissionUtil.hasPermissions(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Captures the card and passes it to the share view's image share; if the capture throws, the
     * overlay closes without sharing.
     */
    public void shareScreenshot() {
        // Frees any bitmap left from an earlier attempt before the field is overwritten, so its
        // memory is released at once.
        recycleBitmap();
        try {
            bitmap = captureView(shareLayout);
        } catch (Exception e) {
            finish();
            return;
        }
        shareView.shareImage(this, bitmap, new ShareManager.ShareCallback() {
            @Override
            public void onResult(String type) {
                // An empty result type leaves the bitmap and the overlay in place; any other
                // result frees the bitmap and closes the overlay.
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                releaseShareBitmap(MustReadRankingShareActivity.this);
                finish();
            }
        });
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.must_read_ranking_share_layout, null);
    }

    @Override
    public void finish() {
        // The exit animation is set inside finish, so every close path, including the share and
        // save callbacks, slides out the same way.
        super.finish();
        overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_bottom_out_300);
    }

    @Nullable
    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
        initView();
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void initKMNightShadow() {

    }

    /**
     * Looks up the views, wires the clicks and the share channel list, and shows the read count
     * when it is valid, then sizes the card. The three size fields must be set before
     * updateBitmapSize runs.
     */
    public final void initView() {
        shareView = findViewById(R.id.share_view);
        shareLayout = findViewById(R.id.share_layout);
        TextView shareCancel = findViewById(R.id.share_cancel);
        ConstraintLayout bottomMenuLayout = findViewById(R.id.share_bottom_menu);
        // onClick returns early for this id, so taps inside the menu do not close the overlay.
        bottomMenuLayout.setOnClickListener(this);
        shareCancel.setOnClickListener(this);

        List<ShareChannelItem> bookReaderShareConfig = shareView.getExtendedItems(false, true);
        shareView.setCustomerData(bookReaderShareConfig);
        shareView.setOnShareViewItemClickListener(new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int type, ShareChannelItem shareButtonItem, int position) {
                // Tracking runs before dispatch, so the click is logged even if the chosen share
                // later fails.
                trackShareItemClick(MustReadRankingShareActivity.this, shareButtonItem);
                dispatchShareItemSelected(MustReadRankingShareActivity.this, shareButtonItem);
            }

            @Override
            public void onError(String type) {
                if (!TextUtils.isEmpty(type)) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), type);
                }
            }
        });
        View bookNumLl = findViewById(R.id.ll_share_text);
        // The count row is shown only for a numeric value other than the literal "0". For example,
        // "12" shows "12" through the format string; "0", a non-numeric value or a missing value
        // leaves the row at its layout visibility.
        if (TextUtil.isNumer(readBookNum) && !"0".equals(readBookNum)) {
            bookNumLl.setVisibility(View.VISIBLE);
            TextView bookNumTv = findViewById(R.id.tv_share_read_book_num);
            bookNumTv.setText(getString(R.string.bookstore_book_number, readBookNum));
        }

        bgImageView = findViewById(R.id.iv_share_bg);

        defaultWidth = KMScreenUtil.getDimensPx(this, R.dimen.dp_322);
        defaultHeight = KMScreenUtil.getDimensPx(this, R.dimen.dp_400) + KMScreenUtil.getDimensPx(this, R.dimen.dp_30);
        // Leaves a margin from a dimension resource; the card is scaled only when this width is
        // smaller than the default card width.
        availableWidth = KMScreenUtil.getPhoneWindowWidthPx(this) - KMScreenUtil.getDimensPx(this, R.dimen.dp_40);
        updateBitmapSize();
    }

    @Override
    public void inject() {
        // A missing extra leaves its field null; updateBitmapSize then skips loading the image,
        // and the count row stays at its layout visibility.
        Intent intent = getIntent();
        if (intent != null) {
            bookImageUrl = intent.getStringExtra("INTENT_BOOK_IMAGE_URL");
            readBookNum = intent.getStringExtra("READ_BOOK_NUM");
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_bottom_menu) {
            return;
        }
        // Cancel is logged, then falls through to finish like a tap anywhere else on the overlay.
        if (id == R.id.share_cancel) {
            StatisticsAgent.trackClick("mustread-year_share_cancel_click");
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KMSystemBarUtil.hideSystemUI(getWindow(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmap if a share or save never reported back before the activity was
        // destroyed.
        recycleBitmap();
    }

    /**
     * 截取 View 的内容
     */
    public final Bitmap captureView(View layout) {
        // RGB_565 stores two bytes per pixel and has no alpha channel. The size comes from the
        // getters, which fall back to the defaults when the computed size is not positive.
        Bitmap captureBitmap = Bitmap.createBitmap(getBitmapWidth(), getBitmapHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(captureBitmap);
        // Draws the view as it is currently laid out; any part outside the bitmap bounds is
        // clipped.
        layout.draw(canvas);
        return captureBitmap;
    }

    public final void updateBitmapSize() {
        int targetWidth = defaultWidth;
        int targetHeight = defaultHeight;
        // The card only ever shrinks: on a wide enough window it keeps its default size, and the
        // image view keeps its layout params.
        if (availableWidth < defaultWidth) {
            // For example, availableWidth 300 with defaultWidth 322 and defaultHeight 430 gives a
            // ratio of about 0.932, and the height becomes (int) 400.6 = 400.
            float ratio = (float) availableWidth / (float) defaultWidth;
            targetWidth = availableWidth;
            targetHeight = (int) (defaultHeight * ratio);
            // Resizes the background view to the scaled size so the drawn card matches the capture
            // size.
            ViewGroup.LayoutParams params = bgImageView.getLayoutParams();
            params.width = targetWidth;
            params.height = targetHeight;
            bgImageView.requestLayout();
        }
        bitmapWidth = targetWidth;
        bitmapHeight = targetHeight;
        // The image is requested at the same target size as the capture; with no URL, the view
        // keeps whatever the layout gives it.
        if (TextUtil.isNotEmpty(bookImageUrl)) {
            bgImageView.setImageURI(bookImageUrl, targetWidth, targetHeight);
        }
    }

    public final int getBitmapHeight() {
        return bitmapHeight > 0 ? bitmapHeight : defaultHeight;
    }

    public final int getBitmapWidth() {
        return bitmapWidth > 0 ? bitmapWidth : defaultWidth;
    }

    /**
     * Shown when storage permission is refused. The positive button opens the app settings; the
     * negative button only shows a toast saying saving needs the permission.
     */
    public final void showRationaleDialog(final List<String> deniedPermissions) {
        String message = PermissionUtil.getRationaleMessage(this, deniedPermissions);
        PermissionUtil.RationaleInfo info = new PermissionUtil.RationaleInfo(
                -1,
                message,
                "去设置",
                false,
                false
        );
        new RationaleDialog.Builder(this)
                .setInfo(info)
                .setPositiveButton(new RationaleDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        PermissionUtil.openAppSettings(null, MustReadRankingShareActivity.this);
                    }
                })
                .setNegativeButton(new RationaleDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        SetToast.setToastStrLong(AppContextHolder.getContext(), getString(R.string.must_read_share_no_storage_permission));
                    }
                })
                .build()
                .show();
    }

    /**
     * Clearing the field after recycling means later calls do nothing until a new capture is
     * stored.
     */
    public final void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Frees the old bitmap first. With permission it saves at once; otherwise it saves from the
     * grant callback or shows the rationale dialog when permission is refused.
     */
    public final void saveWithPermissionCheck() {
        recycleBitmap();
        if (!hasStoragePermission(this)) {
            PermissionUtil.requestPermissions(new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    onStoragePermissionGranted(MustReadRankingShareActivity.this);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions) {
                    // The permission result can arrive after the activity has been destroyed; in
                    // that case no dialog is built on it.
                    if (isDestroyed()) {
                        return;
                    }
                    onPermissionRejected(MustReadRankingShareActivity.this, deniedPermissions);
                }

                @Override
                public void onPermissionsDontAskAgain(List<String> deniedPermissions) {
                    if (isDestroyed()) {
                        return;
                    }
                    // A do-not-ask-again refusal leads to the same rationale dialog as a plain
                    // refusal.
                    onPermissionRejected(MustReadRankingShareActivity.this, deniedPermissions);
                }
            }, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            saveBitmapToAlbum();
        }
    }

    /**
     * If the capture fails, the user gets a toast and the overlay closes. If it succeeds, the
     * bitmap goes to the album saver, whose callbacks free it.
     */
    public final void saveBitmapToAlbum() {
        try {
            bitmap = captureView(shareLayout);
        } catch (Exception e) {
            SetToast.setToastStrLong(AppContextHolder.getContext(), getString(R.string.must_read_share_create_bitmap_fail));
            finish();
            return;
        }
        if (bitmap != null) {
            ReadStatusHolder.getInstance().saveImageToAlbum(this, bitmap, new ReadStatusHolder.SaveCallback() {
                @Override
                public void onSaveStateChanged(boolean isFile) {

                }

                @Override
                public void onSaveSuccess(String callback) {
                    SetToast.setToastStrLong(AppContextHolder.getContext(), getString(R.string.must_read_share_save_album_success));
                    releaseShareBitmap(MustReadRankingShareActivity.this);
                    finish();
                }

                @Override
                public void onSaveFailed(Throwable throwable) {
                    // A failure whose message is the string "2" is reported as a missing storage
                    // permission. Every failure frees the bitmap but leaves the overlay open.
                    if ("2".equals(throwable.getMessage())) {
                        SetToast.setToastStrLong(AppContextHolder.getContext(), getString(R.string.must_read_share_no_storage_permission));
                    }
                    releaseShareBitmap(MustReadRankingShareActivity.this);
                }
            });
        }
    }

    /**
     * Passes an entity carrying the channel type along with the capture. Completion frees the
     * bitmap and closes the overlay; an error frees it and keeps the overlay open.
     */
    public final void shareWithEntity(KMShareEntity shareEntity) {
        recycleBitmap();
        try {
            bitmap = captureView(shareLayout);
        } catch (Exception e) {
            finish();
            return;
        }
        shareView.shareBitmap(MustReadRankingShareActivity.this, shareEntity, bitmap, new ShareManager.ShareCallback() {
            @Override
            public void onComplete(Object type) {
                releaseShareBitmap(MustReadRankingShareActivity.this);
                finish();
            }

            @Override
            public void onError(UiError e) {
                releaseShareBitmap(MustReadRankingShareActivity.this);
            }
        });
    }

    /**
     * Routes by channel type: 0, 1, 3 and 4 go through shareWithEntity with that type, 6 goes to
     * shareScreenshot and 7 goes to saving. A null item or any other type does nothing.
     */
    public final void dispatchShareItem(ShareChannelItem item) {
        if (item == null) {
            return;
        }
        switch (item.getType()) {
            case 0:
            case 1:
            case 3:
            case 4:
                KMShareEntity entity = new KMShareEntity();
                entity.setShare_type(item.getType());
                shareWithEntity(entity);
                break;
            case 6:
                shareScreenshot();
                break;
            case 7:
                saveWithPermissionCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Logs one click event for each type that dispatchShareItem handles; a null item or an unknown
     * type is not logged.
     */
    public final void trackShareClick(ShareChannelItem item) {
        if (item == null) {
            return;
        }
        switch (item.getType()) {
            case 0:
                StatisticsAgent.trackClick("mustread-year_share_wechat_click");
                break;
            case 1:
                StatisticsAgent.trackClick("mustread-year_share_momentshare_click");
                break;
            case 3:
                StatisticsAgent.trackClick("mustread-year_share_qqshare_click");
                break;
            case 4:
                StatisticsAgent.trackClick("mustread-year_share_qqzoneshare_click");
                break;
            case 6:
                StatisticsAgent.trackClick("mustread-year_share_othershare_click");
                break;
            case 7:
                StatisticsAgent.trackClick("mustread-year_share_savepicture_click");
                break;
            default:
                break;
        }
    }
}
