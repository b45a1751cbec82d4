/*
 * Shows a book-style end card after a reward video and sends its taps to the hosting
 * RewardVideoDspActivity. renderViewData picks one of two layouts. If the ad carries a book, it
 * shows the cover at 96x128 dp, the name, the description, the category with a finished or ongoing
 * tag, and a shelf button. Otherwise it shows a square icon at 96x96 dp, the title, the
 * description and the ad's button text. onClick reads adSelfOperate, so renderViewData has to run
 * before the status button is tapped.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 描述：Reward EndCard小说类样式View
 */
@NBSInstrumented
public class RewardEndCardBookView extends FrameLayout implements View.OnClickListener, IRewardEndCardViewRender {

    /**
     * Kept from the constructor so initView can inflate with it.
     */
    private Context mContext;

    private ImageView mEndCardConver;
    private ImageView mEndCardClose;

    private TextView mEndCardTitle;
    private TextView mEndCardSecTitle;
    private TextView mEndCardDesc;
    private TextView mEndCardStatus;

    private RelativeLayout mEndCardGroup;

    /**
     * The last response passed to renderViewData, or null if none or a null one was given.
     */
    private AdResponse adVideoEntity;
    /**
     * The ad data shown on the card. renderViewData replaces it with an empty entity when the
     * response has no ads, so onClick always has an object to read once rendering has happened.
     */
    private AdSelfOperateEntity adSelfOperate;

    public RewardEndCardBookView(@NonNull Context context) {
        this(context, null);
    }

    public RewardEndCardBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardEndCardBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's children here, which is why the
        // findViewById calls below can find them.
        inflate(mContext, R.layout.km_ad_reward_endcard_normal_view, this);

        mEndCardGroup = findViewById(R.id.qm_ad_reward_video_endcard);
        mEndCardClose = findViewById(R.id.qm_ad_reward_video_endcard_close);
        mEndCardConver = findViewById(R.id.qm_ad_reward_video_endcard_image);
        mEndCardTitle = findViewById(R.id.qm_ad_reward_video_endcard_title);
        mEndCardSecTitle = findViewById(R.id.qm_ad_reward_video_endcard_sec_title);
        mEndCardDesc = findViewById(R.id.qm_ad_reward_video_endcard_desc);
        mEndCardStatus = findViewById(R.id.qm_ad_reward_video_endcard_status);
        mEndCardGroup.setOnClickListener(this);
        mEndCardClose.setOnClickListener(this);

        // The cover, title, description and status also route to onClick, but only the close and
        // status ids lead to any action; taps elsewhere just pass through the instrumentation
        // calls.
        mEndCardConver.setOnClickListener(this);
        mEndCardTitle.setOnClickListener(this);
        mEndCardDesc.setOnClickListener(this);
        mEndCardStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls wrap every click, including ids this method ignores, so each
        // tap is reported exactly once.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.qm_ad_reward_video_endcard_close) {
            // Nothing happens unless the view is hosted directly by RewardVideoDspActivity; any
            // other context type skips the call.
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).closeEndCardPage();
            }
        } else if (view.getId() == R.id.qm_ad_reward_video_endcard_status) {
            // A tap acts only for a book not yet on the shelf. Because the flag is set to "1" at
            // the end, a second tap on the same book does nothing.
            if (adSelfOperate.getBook() != null && !"1".equals(adSelfOperate.getBook().getIs_in_shelf())) {
                if (getContext() instanceof RewardVideoDspActivity) {
                    ((RewardVideoDspActivity) getContext()).addToBookShelf();
                }
                // The label, background and toast change straight away in this view, whatever the
                // activity does with the add request.
                mEndCardStatus.setBackground(getResources().getDrawable(R.drawable.km_ad_shape_round_gravy_bg));
                mEndCardStatus.setText("已在书架");
                Toast.makeText(getContext(), "加入书架成功", Toast.LENGTH_LONG).show();
                adSelfOperate.getBook().setIs_in_shelf("1");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Gives the button the same in-shelf look as a successful tap but leaves the book's
     * is_in_shelf flag unchanged.
     */
    public void refreshStatus() {
        mEndCardStatus.setBackground(getResources().getDrawable(R.drawable.km_ad_shape_round_gravy_bg));
        mEndCardStatus.setText("已在书架");
    }

    @Override
    public void renderViewData(AdResponse response) {
        // A null response leaves adSelfOperate as it was; the check after the branch then covers a
        // first call.
        adVideoEntity = response;
        if (adVideoEntity != null) {
            adSelfOperate = adVideoEntity.getAds();
            if (adSelfOperate == null) {
                adSelfOperate = new AdSelfOperateEntity();
            }
            if (adSelfOperate.getBook() != null) {
                ImageLoader.getInstance(getContext())
                        .displayImage(adSelfOperate.getBook().getBookImageLink(), mEndCardConver, KMScreenUtil.dpToPx(getContext(), 96), KMScreenUtil.dpToPx(getContext(), 128));
                mEndCardTitle.setText(adSelfOperate.getBook().getBookName());
                mEndCardDesc.setText(adSelfOperate.getBook().getDescription());
                // Only an isOver of "1" counts as finished; any other value, null included, gives
                // the ongoing tag. For example, category "Fantasy" with isOver "0" shows
                // "Fantasy·连载".
                String orderTxt = "1".equals(adSelfOperate.getBook().getIsOver()) ? "·完结" : "·连载";
                mEndCardSecTitle.setText(adSelfOperate.getBook().getCategory() + orderTxt);
                // An already-shelved book gets the grey in-shelf state. Visibility is left as the
                // layout set it, while the not-shelved branch forces the button visible.
                if ("1".equals(adSelfOperate.getBook().getIs_in_shelf())) {
                    mEndCardStatus.setBackground(getResources().getDrawable(R.drawable.km_ad_shape_round_gravy_bg));
                    mEndCardStatus.setText("已在书架");
                } else {
                    mEndCardStatus.setVisibility(View.VISIBLE);
                    mEndCardStatus.setText("加入书架");
                }
            } else {
                // Without an icon the cover ImageView keeps whatever the layout gave it.
                if (adSelfOperate.getIcon() != null) {
                    ImageLoader.getInstance(getContext())
                            .displayImage(adSelfOperate.getIcon().getImageUrl(), mEndCardConver, KMScreenUtil.dpToPx(getContext(), 96), KMScreenUtil.dpToPx(getContext(), 96));
                }
                mEndCardTitle.setText(adSelfOperate.getTitle());
                mEndCardDesc.setText(adSelfOperate.getDescription());
                // There is no category outside the book case, so the secondary line is hidden.
                mEndCardSecTitle.setVisibility(GONE);
                mEndCardStatus.setVisibility(View.VISIBLE);
                mEndCardStatus.setText(adSelfOperate.getButtonText());
            }
        }
        // Ensures adSelfOperate is never null after rendering, even when the response itself was
        // null.
        if (adSelfOperate == null) {
            adSelfOperate = new AdSelfOperateEntity();
        }
    }
}
