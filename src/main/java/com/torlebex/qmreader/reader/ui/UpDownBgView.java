/*
 * Draws the reader page bitmap from BackgroundBitmapCache as this view's background, so menus
 * match the page. The drawable is rebuilt lazily in updateBackground before each draw and whenever
 * the view is made visible. It is dropped on refresh, on detach and when hidden with GONE, so the
 * next draw fetches the current bitmap.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.BackgroundBitmapCache;
import unnamed.ReaderBackgroundDrawable;

public class UpDownBgView extends View{
	public ReaderBackgroundDrawable background;
	 
	public UpDownBgView(Context context) {
		super(context);
	}

	public UpDownBgView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public UpDownBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	  
	/**
	 * 仅用作需要背景跟随page改变而改变的上下菜单时的刷新，
	 * 仅使Drawable失效，保证下一次绘制时重新获取背景图
	 * invalidate保证该view会重新绘制并刷新背景
	 * @param now 是否立刻刷新,有些时候需要延迟刷新
	 */
	public void refresh(boolean now){
		background = null;
		if(now)
			invalidate();
		else
			postInvalidateDelayed(100);
	}
	
	/**
	 * 按需重新创建背景drawable并设置为背景
	 */
	public void updateBackground() {
		// A new drawable is made when none exists, when the cache holds a different bitmap, or
		// when the held bitmap was recycled; otherwise the existing one is reused.
		if(background == null){
			//drawable还未创建时，创建背景
			background = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
		}else{
			//背景图变化时，重新设置drawable, 保证每次都是从BitmapCache中获取最新bitmap
			if(BackgroundBitmapCache.getBackgroundBitmap() != ((BitmapDrawable)background).getBitmap()){
				background = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
			}		
		}
		//bitmap可能已被回收，此时重新创建drawable
		if(((BitmapDrawable)background).getBitmap().isRecycled()){
			background = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
		}
		background.setOwner(getClass().getName());
		setBackground(background);
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		//绘制Bitmap
		updateBackground();

		// The background is brought up to date before super.draw, which paints it.
		super.draw(canvas);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		background = null;
	}

	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE){
			updateBackground();
		}
		
		super.setVisibility(visibility);
		// Clearing after super.setVisibility releases the drawable while hidden; a later VISIBLE
		// call rebuilds it.
		if(visibility == View.GONE){
			setBackground(null);
			background = null;
		}
		
	}
	
}
