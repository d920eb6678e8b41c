package com.ixtalin.workoutwatch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Home screen widget whose button sends a "CLICK" broadcast back to this provider.
 */
public class WowWidget extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.wow_widget);

        Intent btn_Intent = new Intent(context, WowWidget.class);
        btn_Intent.setAction("CLICK");
        btn_Intent.putExtra("appWidgetId", appWidgetId);

        // The request code is the widget id, which gives each widget its own PendingIntent.
        // Intents differing only in extras would otherwise match, and the first one's appWidgetId
        // would be reused.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, appWidgetId,
                btn_Intent, 0);

        views.setOnClickPendingIntent(R.id.widget_button, pIntent);

        // Push the views only after the click handler is attached
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager;
        int appWidgetId;
        String action = intent.getAction();
        if (action != null && action.equals("CLICK")) {
            // A missing extra yields INVALID_APPWIDGET_ID. A click re-applies the views for that
            // widget.
            appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager = AppWidgetManager.getInstance(context);

            updateAppWidget(context, appWidgetManager, appWidgetId);
            Log.d("WowWidget", "onReceive:CLICK Button");
        } else {
            // All other actions go to super, which dispatches onUpdate, onEnabled and onDisabled.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
