/*
 * Turns a notification-tap broadcast into a launch of EventActivity for the event id the broadcast
 * carries, marked with the push-notification purpose.
 */
package crc.oneapp.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import crc.oneapp.ui.eventAlbum.EventActivity;

/**
 * Hears that a notification about an event was tapped ("OneAppNotificationClicked") while an event
 * screen is open, and opens that event, loaded from the server.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_CLICKED = "OneAppNotificationClicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventId = intent.getStringExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID);
        // A broadcast that carries no id is ignored, so no event screen opens without an event to
        // show.
        if (eventId == null) {
            return;
        }
        Intent eventIntent = new Intent(context, EventActivity.class);
        eventIntent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventId);
        eventIntent.putExtra("purpose", EventActivity.PUSH_NOTIFICATION);
        // The receiver's context is not an activity, and starting an activity from such a context
        // needs this flag.
        eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(eventIntent);
    }
}
