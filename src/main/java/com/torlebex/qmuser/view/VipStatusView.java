/*
 * A card view that inflates its own layout and shows a user's VIP state from a VipInfo. Each
 * constructor inflates the layout into this frame and caches its child views, so setStyle can only
 * run after construction. setStyle then picks one of three arrangements of the expiry line and
 * subscribe button, fills the texts, and installs a click handler that opens the VIP link and
 * records a click event. The last deadline and description are kept in two public fields, which
 * each call to setStyle overwrites.
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.VipInfo;
import com.torlebex.qmutil.TextUtil;

import unnamed.AdManager2;
import unnamed.ClickGuard;
import unnamed.StatisticsEventTracker;

public class VipStatusView extends FrameLayout {

    private KMMainButton subscribeVip;
    private TextView tvPrivilegesDes;
    private TextView isExpired;
    /**
     * Starts empty and is replaced by whatever getDeadline_date returns on each setStyle call
     * whose style is non-empty.
     */
    public String expireTimeStr = "";
    public String vipDesc = "";
    private TextView expireTime;
    private ImageView ivMore;
    private View pandaHeadView;
    private TextView tvActivityLabel;

    public VipStatusView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Looks up children in the given root, which must be the inflated layout; pandaHeadView is
     * dereferenced right away, so a layout without that id would throw here.
     */
    public void findView(View view) {
        subscribeVip = view.findViewById(R.id.tv_subscribe_vip);
        tvPrivilegesDes = view.findViewById(R.id.tv_privileges_description);
        isExpired = view.findViewById(R.id.tv_isExpired);
        expireTime = view.findViewById(R.id.tv_expire_time);
        ivMore = view.findViewById(R.id.iv_arrow_more);
        pandaHeadView = view.findViewById(R.id.iv_panda_head);
        tvActivityLabel = view.findViewById(R.id.tv_activity_label);
        // The panda head is hidden once here, and nothing in this class shows it again.
        pandaHeadView.setVisibility(GONE);
    }

    public void init(Context context) {
        // With attachToRoot true, inflate adds the layout to this frame and returns this view, so
        // findView searches the card itself.
        findView(LayoutInflater.from(context).inflate(R.layout.user_vip_status_view, this, true));
    }

    /**
     * A null or empty style returns before anything changes, so the listener and texts from the
     * previous call stay in place. A style other than "1", "2" or "3" still updates the listener,
     * both fields, the activity label and the description, but leaves the four toggled views as
     * they were. The card shows from the first style on; until then it takes no room.
     */
    public void setStyle(final String style, @NonNull VipInfo vipInfo) {
        if (TextUtil.isEmpty(style)) {
            return;
        }
        setVisibility(VISIBLE);
        // Each call replaces the previous listener, and the handler reads the vipInfo passed to
        // this call, so clicks always use the latest info.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A too-quick repeat click leaves early but still calls the exit hook, so the
                // enter and exit hooks stay paired.
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                AdManager2.getInstance().handUri(getContext(), vipInfo.vip_link_url);
                StatisticsEventTracker.trackClick(TextUtil.replaceNullString(vipInfo.getStat_code()));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        expireTimeStr = vipInfo.getDeadline_date();
        vipDesc = vipInfo.getVip_privilege_desc();

        // The label is set on every call, so a later VipInfo without a title hides a label that an
        // earlier call showed.
        if (TextUtil.isNotEmpty(vipInfo.getActivity_title())) {
            tvActivityLabel.setText(vipInfo.getActivity_title());
            tvActivityLabel.setVisibility(View.VISIBLE);
        } else {
            tvActivityLabel.setVisibility(View.GONE);
        }

        // For example, setStyle("2", info) shows the isExpired tag and the button with the
        // deadline as its text, and hides the expiry line and arrow; style 3 differs only by
        // keeping the tag hidden.
        switch (style) {
            case "1":
                isExpired.setVisibility(GONE);
                subscribeVip.setVisibility(GONE);
                expireTime.setVisibility(VISIBLE);
                ivMore.setVisibility(View.VISIBLE);
                expireTime.setText(TextUtil.replaceNullString(expireTimeStr));
                break;
            case "2":
                isExpired.setVisibility(VISIBLE);
                subscribeVip.setVisibility(VISIBLE);
                subscribeVip.setText(expireTimeStr);
                expireTime.setVisibility(GONE);
                ivMore.setVisibility(View.GONE);
                break;
            case "3":
                isExpired.setVisibility(GONE);
                subscribeVip.setVisibility(VISIBLE);
                expireTime.setVisibility(GONE);
                subscribeVip.setText(expireTimeStr);
                ivMore.setVisibility(View.GONE);
                break;
        }
        tvPrivilegesDes.setText(TextUtil.replaceNullString(vipDesc));
    }

    /**
     * Used when the view is declared in XML; like the other constructors, it inflates and binds
     * the children before any setStyle call.
     */
    public VipStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
