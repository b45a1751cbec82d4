/*
 * Contract for the object that holds an animation's drawables and paints them each frame; its
 * owner starts and stops it.
 */
package com.torlebex.qmres.animation.task;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.torlebex.qmres.animation.drawable.BaseDrawable;

/**
 * 动画的绘制任务：保存正在播放的元素，每帧画一次
 */
public interface IDrawTask {

    void addDrawable(@NonNull BaseDrawable drawable);

    void clearDrawable();

    /**
     * 清空画布并画出所有未结束的元素
     */
    void draw(@NonNull Canvas canvas);

    void start();

    void stop();
}
