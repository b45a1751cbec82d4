/*
 * A frame that inflates a compliance layout into itself and exposes one text label whose content
 * callers set. Its start and cancel hooks from the splash animation interface do nothing, so the
 * view shows static content.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;

public class ComplianceClickView extends FrameLayout implements SplashAnimationStyleInteraction {


    private TextView buttonDesc;

    public ComplianceClickView(@NonNull Context context) {
        this(context, null);
    }

    public ComplianceClickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplianceClickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout directly, so the label lookup
        // searches inside this frame.
        View view = inflate(context, R.layout.km_ad_compliance_view, this);
        buttonDesc = view.findViewById(R.id.tv_ad_compliance_km);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }

    /**
     * The label is found during construction, so this can be called any time after the view is
     * built.
     */
    public void setButtonDescription(String desc) {
        buttonDesc.setText(desc);
    }
}
