/*
 * PopupWindow that shows a short text tip inside a KMBubbleLayout, with an optional left icon and
 * an optional close or right icon. Builder gathers the colours, text, icons, pointer direction and
 * an auto-dismiss delay. build() passes it to the private constructor, which inflates the layout,
 * styles the bubble, pads the content away from the pointer and caps the text width. The
 * four-argument showAsDropDown refuses to show for a destroyed or finishing Activity, then starts
 * the optional auto-dismiss timer.
 */
package com.torlebex.qmres.bubble;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.KMBubbleLayout;
import com.torlebex.qmres.R;

public class KMCommonBubblePopup extends PopupWindow {

    /**
     * Bubble view from the inflated layout, kept so the pointer offset can be changed after
     * construction.
     */
    private KMBubbleLayout kmBubbleLayout;
    /**
     * Supplies resources in the constructor, and its lifecycle state is checked before showing.
     */
    private Activity activity;
    /**
     * Auto-dismiss delay in milliseconds; a value of 0 or less disables it.
     */
    private int bubbleDelay;
    private View divider;


    /**
     * The runnable is posted on the content view. Its isShowing check leaves the popup alone if
     * the user or other code has already closed it when the delay ends.
     */
    private void startDelay() {
        if (bubbleDelay > 0) {
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, bubbleDelay);
        }
    }

    /**
     * Moves the pointer tip along the bubble edge, in pixels from the left or top; the bubble
     * picks it up on its next draw.
     */
    public void setTriangleOffset(int triangleDx) {
        if (kmBubbleLayout != null) {
            kmBubbleLayout.setTriangleOffset(triangleDx);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // A null activity skips the lifecycle check and shows directly.
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startDelay();
    }

    /**
     * Reads everything from the builder. The inflated layout must contain bubble_layout,
     * divider_view, iv_left_icon, iv_close and tv_content, because each lookup result is used
     * without a null check.
     */
    private KMCommonBubblePopup(Activity context, Builder builder) {
        super(context);
        this.activity = context;
        String content = builder.content;
        int triangleDirection = builder.triangleDirection;
        bubbleDelay = builder.bubbleDelay;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.km_ui_bubble_common, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // An empty ColorDrawable replaces any default window background, so only the bubble's own
        // painting is visible.
        setBackgroundDrawable(new ColorDrawable());
        divider = view.findViewById(R.id.divider_view);
        divider.setBackgroundColor(builder.dividerLineColor);
        kmBubbleLayout = view.findViewById(R.id.bubble_layout);
        kmBubbleLayout.setBubbleBackgroundColor(builder.bubbleBackgroundColor);
        kmBubbleLayout.setCorner(context.getResources().getDimensionPixelOffset(R.dimen.dp_8));
        kmBubbleLayout.setTriangleBaseLength(context.getResources().getDimensionPixelOffset(R.dimen.dp_12));
        kmBubbleLayout.setTriangleDirection(triangleDirection);
        kmBubbleLayout.setTriangleHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_6));
        // Padding on the pointer side uses the same dimension as the triangle height, so the
        // content clears the pointer. Direction 1 and any unknown value pad the bottom.
        if (triangleDirection == 2) {
            kmBubbleLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.dp_6), 0, 0);
        } else if (triangleDirection == 3) {
            kmBubbleLayout.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_6), 0, 0, 0);
        } else if (triangleDirection == 4) {
            kmBubbleLayout.setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_6), 0);
        } else {
            kmBubbleLayout.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_6));
        }

        // The text width cap starts as one dimension minus another and shrinks for each visible
        // icon. Example with pixel values 640 and 48, a 40-pixel left icon and 64 for the close
        // icon: 640-48-40-64 = 488.
        int textViewMaxWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_320)
                - this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_24);

        Log.d("textViewMaxWidth", String.format(" = %1s", textViewMaxWidth));

        ImageView ivLeftIcon = (ImageView) view.findViewById(R.id.iv_left_icon);
        if (builder.leftIconResId != 0) {
            ivLeftIcon.setImageResource(builder.leftIconResId);
            ivLeftIcon.setVisibility(View.VISIBLE);

            int leftWidth = builder.leftIconWidth;
            // An explicit width from the builder overrides the layout's icon size; otherwise the
            // width declared in the layout params is subtracted.
            if (leftWidth != 0) {
                ivLeftIcon.getLayoutParams().width = builder.leftIconWidth;
                ivLeftIcon.getLayoutParams().height = builder.leftIconHeight;
                ivLeftIcon.requestLayout();
            } else {
                leftWidth = ivLeftIcon.getLayoutParams().width;
            }

            textViewMaxWidth -= leftWidth;

            Log.d("textViewMaxWidth", String.format(" = %1s", textViewMaxWidth));

        } else {
            ivLeftIcon.setVisibility(View.GONE);
        }

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isShowing()) {
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A right icon on its own also shows the close view with that image, and the view still
        // dismisses the popup on click.
        if (builder.needCloseBtn || builder.rightIconResId != 0) {
            ivClose.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            textViewMaxWidth = textViewMaxWidth - this.activity.getResources().getDimensionPixelOffset(R.dimen.dp_32);
            if (builder.rightIconResId != 0) {
                ivClose.setImageResource(builder.rightIconResId);
            }
        } else {
            ivClose.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        tvContent.setTextColor(builder.contentTextColor);
        tvContent.setMaxWidth(textViewMaxWidth);
    }

    public static class Builder {

        private Activity context;
        private String content = "";
        /**
         * Defaults are a black bubble, white text and divider, the pointer on top (direction 2),
         * no auto-dismiss, empty text, and no icons or close button.
         */
        private int bubbleBackgroundColor = 0xFF000000;
        private int contentTextColor = 0xFFFFFFFF;
        private int triangleDirection = 2;
        private int bubbleDelay;
        private int dividerLineColor = 0xFFFFFFFF;
        /**
         * Resource id 0 means no icon. setLeftIconResId(int) leaves width and height at 0, so the
         * layout's own icon size is used.
         */
        private int leftIconResId;
        private int leftIconWidth;
        private int leftIconHeight;
        private int rightIconResId;
        private boolean needCloseBtn = false;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setLeftIconResId(int leftIconResId) {
            this.leftIconResId = leftIconResId;
            return this;
        }

        public Builder setLeftIconResId(int leftIconResId, int leftIconWidth, int leftIconHeight) {
            this.leftIconResId = leftIconResId;
            this.leftIconWidth = leftIconWidth;
            this.leftIconHeight = leftIconHeight;
            return this;
        }

        public KMCommonBubblePopup build() {
            return new KMCommonBubblePopup(this.context, this);
        }

        public Builder setBubbleBackgroundColor(int bubbleBackgroundColor) {
            this.bubbleBackgroundColor = bubbleBackgroundColor;
            return this;
        }

        public Builder setBubbleDelay(int bubbleDelay) {
            this.bubbleDelay = bubbleDelay;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentTextColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            return this;
        }

        public Builder setDividerLineColor(int dividerLineColor) {
            this.dividerLineColor = dividerLineColor;
            return this;
        }

        public Builder setNeedCloseBtn(boolean needCloseBtn) {
            this.needCloseBtn = needCloseBtn;
            return this;
        }

        public Builder setRightIconResId(int rightIconResId) {
            this.rightIconResId = rightIconResId;
            return this;
        }

        public Builder setTriangleDirection(int triangleDirection) {
            this.triangleDirection = triangleDirection;
            return this;
        }

    }

}
