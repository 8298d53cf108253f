/*
 * Handles incoming push messages on a worker thread. A data message goes on only while the
 * update_sub_plan preference is on (default true) and only if it carries an integer version. It
 * then waits a short random delay, downloads that plan through ServerClient, and posts one
 * notification for each entry that ScheduleStore.collectNotifications returns. The fields
 * lastRunTime and lastDelaySeconds carry the delay state between messages handled by the same
 * instance. Each path ends with GcmBroadcastReceiver.completeWakefulIntent, so the receiver's wake
 * lock is released.
 */
package de.solneria.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

public class GcmIntentService extends IntentService {
  
  @SuppressWarnings("unused")
  private static final String TAG = GcmIntentService.class.getSimpleName();
  private int lastDelaySeconds;
  private long lastRunTime;
  
  public GcmIntentService() {
    super("GcmIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
    // A RECEIVE intent with no message_type extra counts as an ordinary data message (gcm); any
    // other action gives null, which fails the check below.
    String messageType = "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) ? intent.getStringExtra("message_type") != null ? 
        intent.getStringExtra("message_type") : "gcm" : null;
        
    // Only gcm messages with extras go on; send_error and deleted_messages fall through to the
    // wake-lock release at the end.
    if (!extras.isEmpty() && !"send_error".equals(messageType)
        && !"deleted_messages".equals(messageType) && "gcm".equals(messageType)) {
      
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      if(prefs.getBoolean("update_sub_plan", true)) {
        
        // The "version" extra must be an integer string; a message without one is not a plan
        // update and only releases its wake lock.
        int planIndex;
        try {
          planIndex = Integer.parseInt(intent.getExtras().getString("version"));
        } catch (NumberFormatException e) {
          GcmBroadcastReceiver.completeWakefulIntent(intent);
          return;
        }
        
        /* no extra delay if the previous delayed download ended less than
         * 20 seconds ago, otherwise wait a random 10 to 59 seconds
         */
        long currentTime = System.currentTimeMillis();
        int delaySeconds = 0;
        // Example: a run at t=100 s chose a 30 s delay; a message at t=140 s gives 140-100-30 = 10
        // s, under 20, so delaySeconds stays 0 and the state is left unchanged.
        if(currentTime - lastRunTime - (lastDelaySeconds * 1000) >= 20000) {
          lastRunTime = currentTime;
          // Math.random()*50 truncates to 0..49, so the delay is 10 to 59 seconds.
          delaySeconds = (int) (Math.random() * 50) + 10;
          lastDelaySeconds = delaySeconds;
        }
        
        try {
          // An interrupted sleep only cuts the wait short; the download still runs.
          Thread.sleep(delaySeconds * 1000L);
        } catch (InterruptedException e) {}
        
        try {
          new ServerClient(this).downloadVplan(planIndex);
        } catch (IOException e1) {
          // One retry with a fresh client; a second IOException is dropped and notifications are
          // still built from what the store holds.
          ServerClient client = new ServerClient(this);
          try {
            client.downloadVplan(planIndex);
          } catch (IOException e) {
            
          }
        }
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        ScheduleStore dataManager = new ScheduleStore(this);
        ArrayList<DisplayEntry> entries = dataManager.collectNotifications(settings);
        
        for(int i = 0; i < entries.size(); i++) {
          DisplayEntry entry = entries.get(i);
          
          // Equal hash codes give the same id, so a repeated entry replaces its earlier
          // notification instead of adding another.
          int notificationId = 400 + Math.abs(entries.get(i).hashCode());
          if(AnalyticsConsent.isGiven(this)) {
            String category = entry instanceof SubstitutionEntry ? "substitution" : "special message";
            com.google.a.a.a.o.a(this).a(com.google.connection.Q.a("notification", category, null, null).a());
          }
          android.content.res.Resources res = getResources();
          Bitmap icon = BitmapFactory.decodeResource(res, R.drawable.app_notification);
          
          // Tapping any of these notifications opens SubstitutionPlanActivity; they all share
          // request code 0.
          PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(this, SubstitutionPlanActivity.class), 0);
          NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
          
          // Pattern in milliseconds: start at once, vibrate 300, pause 200, vibrate 300, pause
          // 200.
          long[] pattern = new long[]{0, 300, 200, 300, 200};
          android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this).setContentTitle(entry.getLabel(this)).setContentText(entry.getText(this)).
              setSmallIcon(R.drawable.app_notification).setLargeIcon(icon).setAutoCancel(true).setContentIntent(pIntent).setVibrate(pattern);
          Notification notification = notificationBuilder.build();
          
          notificationManager.notify(notificationId, notification);
        }
      }
    }
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
  
}
