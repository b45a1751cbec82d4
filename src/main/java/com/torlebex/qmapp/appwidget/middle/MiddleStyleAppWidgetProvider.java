/*
 * Provides the medium-style widget: on an update broadcast it calls WidgetUpdater.updateWidgets,
 * ignoring the given manager and ids, and it inherits click routing from the base provider.
 */
package com.torlebex.qmapp.appwidget.middle;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.torlebex.qmapp.appwidget.QMBaseAppWidgetProvider;

import unnamed.WidgetUpdater;

public class MiddleStyleAppWidgetProvider extends QMBaseAppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.updateWidgets(context);
    }
}
