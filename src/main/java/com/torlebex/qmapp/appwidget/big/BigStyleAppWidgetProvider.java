/*
 * Handles widget update broadcasts by calling BigWidgetUpdater.update with just the context; the
 * manager and widget ids passed in are not used.
 */
package com.torlebex.qmapp.appwidget.big;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.torlebex.qmapp.appwidget.QMBaseAppWidgetProvider;

import unnamed.BigWidgetUpdater;

public class BigStyleAppWidgetProvider extends QMBaseAppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        BigWidgetUpdater.update(context);
    }

}
