/*
 * Shows one product card inside an ad. Every constructor chains to the three-argument one, which
 * calls initViews to inflate a fixed layout and look up its child views once. bindProduct then
 * fills those views from a product and an optional coupon, so initViews must have run before any
 * bind. Rounded image corners and the strike-through price paint are set once at inflation, so a
 * rebind only changes text, visibility and the image.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.CSJMediaExtraInfo;
import com.torlebex.qmres.imageview.KMImageView;

import com.torlebex.qmad.utils.AdUtil;

/**
 * 大广告内部广告商品信息
 *
 */
public class AdLiveProductCardView extends ConstraintLayout {

    /**
     * 商品图标
     */
    public KMImageView productImageView = null;
    /**
     * 已售多少件
     */
    public TextView sellNumView = null;
    /**
     * 商品标题
     */
    public TextView titleView = null;
    /**
     * 现在的价格
     */
    public TextView salePriceView = null;
    /**
     * 之前的价格
     */
    public TextView crossedPriceView = null;
    /**
     * 优惠券
     */
    public TextView couponView = null;

    public AdLiveProductCardView(Context context) {
        this(context, null);
    }

    public AdLiveProductCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLiveProductCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A null product returns at once and leaves every view as it was, including text from an
     * earlier bind. A coupon is shown only when it reports having one and its type is 26 or 22.
     * Type 26 formats threshold and amount, and type 22 formats the amount negated, e.g. amount 5
     * becomes -5. Any other type hides the coupon view.
     */
    public void bindProduct(CSJMediaExtraInfo.LiveAdProduct product, CSJMediaExtraInfo.Coupon coupon) {
        if (product == null) {
            return;
        }
        //优惠券
        if (coupon != null && coupon.getHasCoupon()) {
            couponView.setVisibility(VISIBLE);
            if (coupon.getType() == 26) {
                couponView.setText(getResources().getString(R.string.ad_text_full_reduction_coupon, coupon.getThreshold(), coupon.getAmount()));

            } else if (coupon.getType() == 22) {
                couponView.setText(getResources().getString(R.string.ad_text_reduction_coupon, -coupon.getAmount()));
            } else {
                couponView.setVisibility(GONE);
            }
        } else {
            couponView.setVisibility(GONE);
        }
        //商品图片
        if (TextUtil.isNotEmpty(product.getImgList()) && TextUtil.isNotEmpty(product.getImgList().get(0))) {
            final int width = KMScreenUtil.dpToPx(getContext(), 46);
            final int height = width;
            productImageView.setImageURI(Uri.parse(product.getImgList().get(0)), width, height);
        }
        //商品标题
        titleView.setText(product.getName());
        //当前优惠价格
        salePriceView.setText(String.valueOf(product.getEffectivePrice()));
        //原价
        if (product.getRegularPrice() > 0) {
            crossedPriceView.setVisibility(VISIBLE);
            crossedPriceView.setText(String.valueOf(product.getRegularPrice()));
        } else {
            crossedPriceView.setVisibility(GONE);
        }
        //销售数量
        String sellNum = AdUtil.formatSellNum(product.getSellNum());
        // An empty formatted count clears the text, so a reused card shows no stale sales figure.
        if (TextUtil.isNotEmpty(sellNum)) {
            sellNumView.setText(getResources().getString(R.string.ad_total_people_payed_num, sellNum));
        } else {
            sellNumView.setText("");
        }
    }

    public final void initViews() {
        // attachToRoot is true, so the layout's views become children of this card and
        // findViewById on this card resolves them.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_layout_product_card_view, this, true);
        productImageView = findViewById(R.id.iv_product);
        sellNumView = findViewById(R.id.tv_sell);
        titleView = findViewById(R.id.tv_title);
        salePriceView = findViewById(R.id.tv_sale_price);
        crossedPriceView = findViewById(R.id.tv_crossed_price);
        couponView = findViewById(R.id.tv_coupon);

        final int corner = KMScreenUtil.dpToPx(getContext(), 5);
        //设置圆角
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(corner);
        productImageView.setRoundingParams(roundingParams);
        //设置中划线
        if (crossedPriceView != null && crossedPriceView.getPaint() != null) {
            // setFlags replaces the whole flag set with strike-through only, which is why
            // anti-aliasing is switched back on right after.
            crossedPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            crossedPriceView.getPaint().setAntiAlias(true);
        }
        setBackgroundResource(R.drawable.ad_shape_product_bg);
    }
}
