/*
 * Builds a tip popup entirely in code: TipPopupBuilder collects the options, and build hands them
 * to the private constructor, which stacks an arrow view above a rounded text bubble in a vertical
 * layout. Callers can shift the arrow under the anchor with setArrowOffset, and showing the tip as
 * a drop-down posts a delayed dismissal on the anchor when a show duration is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip in a rounded bubble with an arrow on top pointing at the anchor; it goes away by
 * itself after its show duration.
 */
public class TipPopupWindow extends PopupWindow {

    /**
     * The arrow size is in dp; the constructor scales both values by screen density, so at density
     * 2 the arrow is 24 by 12 pixels.
     */
    private static final int ARROW_WIDTH_DP = 12;
    private static final int ARROW_HEIGHT_DP = 6;

    private final ArrowView arrowView;
    private final long showDuration;
    /**
     * Posted on the anchor by showAsDropDown; the isShowing check makes it do nothing when the tip
     * was already dismissed by an outside touch or by the caller.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private TipPopupWindow(TipPopupBuilder builder) {
        super(builder.context);
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        arrowView = new ArrowView(context, builder.backgroundColor);
        content.addView(arrowView, new LinearLayout.LayoutParams((int) (ARROW_WIDTH_DP * density),
                (int) (ARROW_HEIGHT_DP * density)));

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(0xFFFFFFFF);
        // A text size of 0 or less falls back to 14dp converted to pixels, since the size is set
        // in pixel units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize > 0 ? builder.textSize : 14 * density);
        // A maxLines of 0 leaves the line count unlimited; a positive value cuts the text and ends
        // the last shown line with an ellipsis.
        if (builder.maxLines > 0) {
            textView.setMaxLines(builder.maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setPadding(builder.horizontalPadding, builder.verticalPadding, builder.horizontalPadding, builder.verticalPadding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        textView.setBackground(background);
        // The bubble spans the popup's width, so a fixed builder width sizes the bubble while the
        // arrow keeps its own small width.
        content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // A builder width of 0 or less lets the popup wrap its content.
        setWidth(builder.width > 0 ? builder.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets only the arrow and the rounded bubble show.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        showDuration = builder.showDuration;
    }

    /**
     * Where the arrow's middle sits, in pixels from the bubble's left edge.
     */
    public void setArrowOffset(int arrowOffset) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // Centres the arrow on the offset: at density 2 (arrow 24px wide), an offset of 40 gives a
        // left margin of 40 - 12 = 28; offsets under half the arrow width clamp to 0, which pins
        // the arrow to the left edge.
        params.leftMargin = Math.max(0, arrowOffset - params.width / 2);
        arrowView.setLayoutParams(params);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (showDuration > 0) {
            // Removing the pending task first means showing the tip again restarts the countdown
            // instead of adding a second dismissal; with a duration of 0 the tip stays until it is
            // dismissed some other way.
            anchor.removeCallbacks(dismissTask);
            anchor.postDelayed(dismissTask, showDuration);
        }
    }

    /**
     * The arrow: a triangle pointing up, in the bubble's colour.
     */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        public void onDraw(Canvas canvas) {
            path.reset();
            // The apex sits at the top middle and the base runs along the bottom, so the arrow
            // points up toward the anchor above the bubble.
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class TipPopupBuilder {
        private final Context context;
        /**
         * Opaque black by default; the text colour is fixed to white in the constructor.
         */
        private int backgroundColor = 0xFF000000;
        private String text;
        private float cornerRadius;
        private int width;
        private long showDuration;
        private int horizontalPadding;
        private int verticalPadding;
        private int maxLines;
        private float textSize;

        public TipPopupBuilder(Context context) {
            this.context = context;
        }

        public TipPopupBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TipPopupBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public TipPopupBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public TipPopupBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * How long the tip stays, in milliseconds.
         */
        public TipPopupBuilder setShowDuration(long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public TipPopupBuilder setDuration(long duration) {
            return setShowDuration(duration);
        }

        public TipPopupBuilder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public TipPopupBuilder setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

        public TipPopupBuilder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        /**
         * The text size in pixels.
         */
        public TipPopupBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TipPopupWindow build() {
            return new TipPopupWindow(this);
        }
    }
}
