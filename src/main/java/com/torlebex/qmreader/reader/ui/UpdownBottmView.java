package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ApiServiceFactory;
import unnamed.PageDrawHelper;
import unnamed.PreferenceStore2;
import unnamed.ReadProgressUtil;
import unnamed.ReaderPage;
import unnamed.ReaderSettings;

/** 
 * 上下菜单底部绘制的View 主要包括两个部分 第一部分是网络小说文本部分，第二部分是底边电池、时间部分的显视。
 */
public class UpdownBottmView extends View {
	public static String TAG = "UpdownBottmView";
	public int defaultHeight = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 30);
	/**
	 * Both paddings are replaced by the page margins in loadSettings; the dp values only hold
	 * until then.
	 */
	public int leftPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20);
	public int rightPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20);

	public int gap = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 8);//电池高度
	public int arrowWidth = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 17);//电池宽度
	public int strokeWidth = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 1);//边框厚度
	public int batteryWidth = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 14);// 电池内芯的宽度
	public int batteryLevel;//电池电量
	public int timeX ;
	public int timeWidth;
	public int percentX;//百分比
		
	//手绘边框并填充
	public RectF boundsRect = new RectF();
	public RectF batteryRect = new RectF();
	public RectF markRect = new RectF();

	/**
	 * Radii come in top-left, top-right, bottom-right, bottom-left pairs, so only the right
	 * corners are rounded, by strokeWidth; the array is built once from the field value at
	 * construction.
	 */
	public float[] cornerRadii = new float[]{0,0, strokeWidth,strokeWidth,  strokeWidth,strokeWidth, 0,0};
	
	public String percentText;
	public String copyRight = "";
	/**
	 * Shared by the clock refresh and the no-helper path of onDraw; timeText is recomputed only
	 * once refreshInterval has passed since this time.
	 */
	public long lastTimeMillis;
	public String timeText = null;
	public long refreshInterval = 10000;//十秒钟刷新一次

	public Paint paint;//用于绘制电池
	public PreferenceStore2 preferences;
	public FBReader reader;
	public boolean initialized = false;
	public boolean showReadBottomHint;
	
	public UpdownBottmView(Context context) {
		super(context);
		loadSettings();
	}
 
	public UpdownBottmView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		loadSettings();
	}
	 
	public UpdownBottmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadSettings();
	}
	
	/**
	 * Returns null when no activity is set or its page factory is null.
	 */
	private PageDrawHelper getDrawHelper(){
		if(reader!= null){
			PageFactory cf = reader.getFBReaderApp().getPageFactory();
			if(cf!= null){
				return cf.getDrawHelper();
			}
		}
		return null;
	}
	
	public void setActivity(FBReader context) {
		this.reader = context;
	}
	
	public final void loadSettings() {
		preferences = ApiServiceFactory.getInstance().getPreferences(ReaderApplicationLike.getContext());
		// 读取设置数据 
		showReadBottomHint = preferences.getBoolean("is_show_read_bottom_hint",true);

		leftPadding = ReaderSettings.getPageMarginLeft();
		rightPadding = ReaderSettings.getPageMarginRight();

		lastTimeMillis = System.currentTimeMillis();
	}
	
	@Override
	public void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		final int top = getPaddingTop();
		final int bottom = getPaddingBottom();
		final int left = getPaddingLeft();
		final int right = getPaddingRight();
		long curTimeMillis = System.currentTimeMillis();

		if(reader != null) {
			//更新电池信息
			batteryLevel = reader.getBatteryLevel();
			copyRight = reader.getReaderBottomCopyRight();
		}
  
		boundsRect.left = left + leftPadding;
		// Centres the battery outline vertically inside the padded area; its height is gap.
		boundsRect.top = (getHeight() - top - bottom - gap) / 2 + top;
		boundsRect.right = boundsRect.left + arrowWidth - strokeWidth;
		boundsRect.bottom = boundsRect.top + gap;
		
		batteryRect.left = boundsRect.left + strokeWidth;
		batteryRect.top = boundsRect.top + strokeWidth;
		// The fill width scales with the level using integer math; for example, batteryWidth 42px
		// at level 50 gives 21px, and level 100 fills the whole batteryWidth.
		batteryRect.right = batteryRect.left + (batteryWidth * batteryLevel / 100);
		batteryRect.bottom = boundsRect.bottom - strokeWidth;


		// The terminal nub is 3.5 strokes tall, centred on the outline, one stroke wide and placed
		// at its right edge; with a 3px stroke it spans 5.25px above and below centreY, truncated
		// to int.
		this.markRect.top = (int) (this.boundsRect.centerY() - this.strokeWidth * 3.5 / 2.0);
		this.markRect.bottom = (int) (this.boundsRect.centerY() + this.strokeWidth * 3.5 / 2.0);
		this.markRect.left = (int) this.boundsRect.right;
		this.markRect.right = this.markRect.left + this.strokeWidth;

		PageDrawHelper drawHelper = getDrawHelper();
		// Without a draw helper nothing is drawn and no further redraw is scheduled from this
		// path.
		if(drawHelper == null) {
			if(curTimeMillis - lastTimeMillis > refreshInterval){
				lastTimeMillis = curTimeMillis;
			}
			return;
		}
		Paint tmpPaint = drawHelper.getBottomPaint();
		// The copy is what gets styled, so the FILL and STROKE changes do not leak into the shared
		// bottom paint used for the texts.
		paint = new Paint(tmpPaint);
		Path path1 = new Path();
		path1.addRoundRect(this.markRect, cornerRadii, Path.Direction.CW);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path1, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(batteryRect, paint);
		paint.setStyle(Paint.Style.STROKE);
		// Integer division means a 1px stroke gives width 0, which Paint draws as a hairline.
		paint.setStrokeWidth(strokeWidth/2);
		canvas.drawRoundRect(boundsRect,strokeWidth,strokeWidth, paint);

		//画时间

		timeX = (int) (boundsRect.right + strokeWidth + 8);
		// The clock text is rebuilt on the first draw or once refreshInterval has elapsed;
		// otherwise the cached string is reused.
		if(timeText == null || curTimeMillis - lastTimeMillis > refreshInterval){
			timeText = DateTimeUtil.getFormatTime("HH:mm");
			lastTimeMillis = curTimeMillis;
		}
		timeWidth = (int)tmpPaint.measureText(timeText) + 1;
		drawEllipsizedText(canvas, timeX,textBaseline((int)boundsRect.centerY(),tmpPaint),timeText, tmpPaint,timeWidth );

		//画百分比
		String text = "0.00%";
		// 0.00% is shown when the page factory or current page is missing; percentText is only
		// updated when the factory exists.
		if(reader != null && reader.getFBReaderApp()!=null && reader.getFBReaderApp().getPageFactory()!=null){
			ReaderPage startPage = reader.getFBReaderApp().getPageFactory().getCurrentPage();
			if(startPage != null){
				//计算
				text = ReadProgressUtil.getProgressText(startPage,reader.getFBReaderApp().getPageFactory());
				if(startPage.getChapter() == null && !TextUtils.isEmpty(percentText)){
					//由于前置章节解析失败等导致的百分比不准确，直接使用上一次的百分比		
					text = percentText;
				}
			}
			percentText = text;
		}
		int percentWidth = (int)tmpPaint.measureText(text) + 1;
		int wholebaseLine = textBaseline((int)boundsRect.centerY(),tmpPaint);
		// Right-aligned; for example, width 1080, text width 90 and right padding 60 give x 930.
		percentX = getWidth() - percentWidth - (rightPadding);
		drawEllipsizedText(canvas, percentX,wholebaseLine,text, tmpPaint, percentWidth);

		// Seconds left to the next whole minute; for example, at 23s past it gives 37, so the
		// redraw lands on the minute.
		int nextTime = (int)Math.abs(60 - ((System.currentTimeMillis()/1000) % 60));
		nextTime = nextTime == 0 ? 60: nextTime;
		postInvalidateDelayed(nextTime*1000);

		//画版权信息

		if(showReadBottomHint) {
			int hintWidth = (int) tmpPaint.measureText(copyRight);
			// The hint space is the gap from the clock's end to the start of the percentage. A
			// hint that fits is centred (space 300 and hint 200 shift it by 50); otherwise it is
			// ellipsized in the middle to fit the space.
			int visiableWidth = percentX - (timeX + timeWidth);
			int startX = timeX + timeWidth;
			if(hintWidth < visiableWidth){
				startX += (visiableWidth - hintWidth)/2;
			}
			int baseLine = wholebaseLine;
			drawEllipsizedText(canvas, startX, baseLine, copyRight, tmpPaint, visiableWidth);

		}
		if(curTimeMillis - lastTimeMillis > refreshInterval){
			lastTimeMillis = curTimeMillis;
		}
	}
	
	public final int textBaseline(int textViewHeight, Paint fontMetrics) {
		// The offset puts the middle of the ascent-to-descent box on the given y; for example,
		// ascent -30 and descent 8 give 38/2 - 8 = 11, so the baseline sits 11px below y.
		int offset = (int) ((fontMetrics.descent()- fontMetrics.ascent())/2 - fontMetrics.descent());
		int baseline = textViewHeight + offset;
		return baseline;
	}
	public final void drawEllipsizedText(Canvas canvas,int x,int y,String text, Paint  paint, int max) {
		// Empty or null text draws nothing.
		if(TextUtils.isEmpty(text)){
			return;
		}
		TextPaint textPaint = new TextPaint(paint);
		// When the text is wider than max, TruncateAt.MIDDLE keeps its start and end and replaces
		// the middle with an ellipsis.
		canvas.drawText(TextUtils.ellipsize(text, textPaint,max, TextUtils.TruncateAt.MIDDLE).toString(),x,y, paint);
	}

 
	
	/**
	 * 宽度默认为父布局宽度，高度默认为defaultHeight
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int resultWidth = 0;
		int resultHeight = 0;
		// A non-exact width uses the desired width, capped by the spec size under AT_MOST; height
		// follows the same rule with defaultHeight.
		if (specModeWidth != MeasureSpec.EXACTLY) {
			int desireWidth = getDesiredWidth();
			resultWidth = desireWidth;
			if (specModeWidth == MeasureSpec.AT_MOST) {
				resultWidth = Math.min(resultWidth, specSizeWidth);
			}
		} else {
			resultWidth = specSizeWidth;
		}

		if (specModeHeight != MeasureSpec.EXACTLY) {
			int desireHeight = getDesiredHeight();
			resultHeight = desireHeight;
			
			if (specModeHeight == MeasureSpec.AT_MOST) {
				resultHeight = Math.min(resultHeight, specSizeHeight);
			}
		} else {
			resultHeight = specSizeHeight;
		}
		setMeasuredDimension(resultWidth, resultHeight);
	}
	
	private int getDesiredHeight() { 
		return defaultHeight;
	}

	private int getDesiredWidth() {
		// Falls back to the full screen width while the view has no parent.
		ViewGroup parent = (ViewGroup) getParent();
		if(parent != null){
			return parent.getWidth();
		}
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
	 
	/**
	 * 检测是否还要显示阅读提示
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The preference is read again only on gaining focus, so a changed setting shows once the
		// window is back in front.
		if (hasWindowFocus) {
			showReadBottomHint = preferences.getBoolean("is_show_read_bottom_hint",true);
			postInvalidate();
		}
	} 

}
