/*
 * Widget provider for the small style, which refreshes its widgets on each update broadcast by
 * handing off to WidgetUpdater with the context alone, ignoring the given widget IDs.
 */
package com.torlebex.qmapp.appwidget.small;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.torlebex.qmapp.appwidget.QMBaseAppWidgetProvider;

import unnamed.WidgetUpdater;

/**
 * 小组件（小）
 */
public class SmallStyleAppWidgetProvider extends QMBaseAppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.update(context);
    }
}
