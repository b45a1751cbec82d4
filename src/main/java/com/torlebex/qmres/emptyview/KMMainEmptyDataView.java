/*
 * Shows an empty-state panel made of an image, a message, an optional tips line, an optional
 * button and a network-diagnosis text view, all inflated into this vertical layout by onInit. The
 * child-view fields and the preset images and strings stay unset until onInit has run, so the
 * setters depend on it running first. setShowStyle switches between preset combinations of those
 * values, while the other setters adjust single children. setNoDataText and setRetryText only
 * replace stored preset strings, so their effect appears on the next setShowStyle call.
 */
package com.torlebex.qmres.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import com.torlebex.qmres.R;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmutil.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 默认的空数据View.
 */
public class KMMainEmptyDataView extends KMBaseEmptyDataView {
    /**
     * This value is not listed in EmptyViewStyle and setShowStyle has no case for it, so passing
     * 99 falls to the default branch and leaves the view unchanged.
     */
    public static final int EMPTY_DATA_VIEW_STYLE_SUCCESS = 99;
    public static final int EMPTY_DATA_VIEW_STYLE_DEFAULT = 0;//默认
    public static final int EMPTY_DATA_VIEW_STYLE_NO_NETWORK = 1;//无网络
    public static final int EMPTY_DATA_VIEW_STYLE_OTHER_ONE = 2;//自定义
    public static final int EMPTY_DATA_VIEW_STYLE_RETRY = 3;//请求错误，无数据

    /**
     * Lists the four values setShowStyle handles; with SOURCE retention it exists only for lint
     * checks and is gone at runtime.
     */
    @IntDef(value = {EMPTY_DATA_VIEW_STYLE_DEFAULT, EMPTY_DATA_VIEW_STYLE_NO_NETWORK, EMPTY_DATA_VIEW_STYLE_OTHER_ONE, EMPTY_DATA_VIEW_STYLE_RETRY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyViewStyle {
    }

    /**
     * 显示的imageView.
     */
    public ImageView mIVImage;
    /**
     * 显示的提示信息.
     */
    public TextView mTVFirstText;
    /**
     * 显示的tips信息.
     */
    public TextView mTVTips;
    /**
     * 显示的一个button.
     */
    public KMMainButton mBTButton;

    /**
     * 网络诊断.
     */
    public TextView netDiagnosis;

    /**
     * These presets are filled from resources in onInit and read by setShowStyle; before onInit
     * they hold 0 or null.
     */
    @DrawableRes
    private int DEFAULT_NO_DATA_IMAGE;
    private String DEFAULT_NO_DATA_TEXT;
    private String DATA_ERROR_RETRY;

    @DrawableRes
    private int NO_NETWORK_IMAGE;
    private String NO_NETWORK_TEXT;
    private String NO_NETWORK_BUTTON;

    @DrawableRes
    private int OTHER_ONE_IMAGE;

    public KMMainEmptyDataView(Context context) {
        super(context);
    }

    public KMMainEmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMMainEmptyDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInit(Context context) {
        // Passing null still marks the view clickable, so taps on the empty area are consumed here
        // instead of reaching views behind it.
        setOnClickListener(null);

        setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as the root attaches the layout's children to this view, so the
        // returned view is this and the lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.km_ui_empty_view_style, this);
        mIVImage = view.findViewById(R.id.iv_empty_data_style_image);
        mTVFirstText = view.findViewById(R.id.tv_empty_data_style_first_text);
        mTVTips = view.findViewById(R.id.tv_empty_data_style_tips);
        mBTButton = view.findViewById(R.id.bt_empty_data_style_default);
        netDiagnosis = view.findViewById(R.id.net_diagnosis);

        //设置内容
        DEFAULT_NO_DATA_IMAGE = R.drawable.empty_remind_ic_no_data;
        DEFAULT_NO_DATA_TEXT = context.getString(R.string.km_ui_empty_remind_no_data);
        DATA_ERROR_RETRY = context.getString(R.string.km_ui_empty_remind_error_message);

        NO_NETWORK_IMAGE = R.drawable.empty_remind_ic_network_error;
        NO_NETWORK_TEXT = context.getString(R.string.km_ui_empty_remind_network_error);
        NO_NETWORK_BUTTON = context.getString(R.string.km_ui_empty_remind_try_again);

        OTHER_ONE_IMAGE = R.drawable.empty_remind_ic_no_bookmark;

        setGravity(Gravity.CENTER);
        // Requests filling the parent both ways; a parent that adds this view with its own layout
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public KMMainButton getEmptyDataButton() {
        return mBTButton;
    }

    /**
     * Makes the button visible as well as setting its title, which is how the NO_NETWORK and RETRY
     * styles reveal it.
     */
    public void setEmptyDataButton(String title) {
        mBTButton.setVisibility(VISIBLE);
        mBTButton.setText(title);
    }

    public void setEmptyDataButtonColor(int color) {
        mBTButton.setTextColor(color);
    }

    /**
     * Only this button setter checks for null; the others assume onInit has already found the
     * button.
     */
    public void setEmptyDataButtonClickListener(View.OnClickListener listener) {
        if (mBTButton != null) {
            mBTButton.setOnClickListener(listener);
        }
    }


    /**
     * Applied as the background rather than the image source, so the drawable is stretched to the
     * ImageView's bounds.
     */
    public void setEmptyDataImage(int image) {
        mIVImage.setBackgroundResource(image);
    }

    public void setEmptyDataImageVisibility(int visibility) {
        mIVImage.setVisibility(visibility);
    }

    @Override
    public void setEmptyDataText(String firstText) {
        mTVFirstText.setText(firstText);
    }

    public void setEmptyDataTextColor(int color) {
        mTVFirstText.setTextColor(color);
    }

    public void setEmptyDataTextSize(float textSize) {
        mTVFirstText.setTextSize(textSize);
    }

    public TextView getEmptyDataTextView() {
        return mTVFirstText;
    }

    public void setEmptyDataTipsText(String tipsText) {
        mTVTips.setVisibility(VISIBLE);
        mTVTips.setText(tipsText);
    }

    public TextView getNetDiagnosisButton() {
        return netDiagnosis;
    }

    public void setEmptyDataTipsTextColor(int color) {
        mTVTips.setTextColor(color);
    }

    public void setEmptyDataTipsGravity(int gravity) {
        mTVTips.setGravity(gravity);
    }

    public void setEmptyDataTipsPadding(int left, int top, int right, int bottom) {
        mTVTips.setPadding(left, top, right, bottom);
    }

    /**
     * Each handled case sets the image, the message and the visibility of tips, button and
     * diagnosis view, so switching styles leaves nothing behind from the previous one. For
     * example, NO_NETWORK then DEFAULT hides the button and diagnosis view again.
     */
    public void setShowStyle(@EmptyViewStyle int style) {
        switch (style) {
            case EMPTY_DATA_VIEW_STYLE_DEFAULT:
                setEmptyDataImage(DEFAULT_NO_DATA_IMAGE);
                setEmptyDataText(DEFAULT_NO_DATA_TEXT);
                mTVTips.setVisibility(GONE);
                mBTButton.setVisibility(GONE);
                netDiagnosis.setVisibility(GONE);
                break;
            case EMPTY_DATA_VIEW_STYLE_NO_NETWORK:
                setEmptyDataImage(NO_NETWORK_IMAGE);
                setEmptyDataText(NO_NETWORK_TEXT);
                mTVTips.setVisibility(GONE);
                setEmptyDataButton(NO_NETWORK_BUTTON);
                netDiagnosis.setVisibility(VISIBLE);
                break;
            // Same as DEFAULT except for the image.
            case EMPTY_DATA_VIEW_STYLE_OTHER_ONE:
                setEmptyDataImage(OTHER_ONE_IMAGE);
                setEmptyDataText(DEFAULT_NO_DATA_TEXT);
                mTVTips.setVisibility(GONE);
                mBTButton.setVisibility(GONE);
                netDiagnosis.setVisibility(GONE);
                break;
            // Reuses the OTHER_ONE image and the NO_NETWORK button label, but shows no diagnosis
            // view.
            case EMPTY_DATA_VIEW_STYLE_RETRY:
                setEmptyDataImage(OTHER_ONE_IMAGE);
                setEmptyDataText(DATA_ERROR_RETRY);
                mTVTips.setVisibility(GONE);
                setEmptyDataButton(NO_NETWORK_BUTTON);
                netDiagnosis.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Input rejected by TextUtil.isNotEmpty is ignored and the previous text is kept; the new text
     * is used by the DEFAULT and OTHER_ONE styles.
     */
    public void setNoDataText(String noDataText) {
        if (TextUtil.isNotEmpty(noDataText)) {
            this.DEFAULT_NO_DATA_TEXT = noDataText;
        }
    }

    /**
     * Replaces the message used by the RETRY style, under the same rule as setNoDataText.
     */
    public void setRetryText(String noNetworkText) {
        if (TextUtil.isNotEmpty(noNetworkText)) {
            this.DATA_ERROR_RETRY = noNetworkText;
        }
    }
}
