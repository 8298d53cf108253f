// Stand-in for the support library's NotificationCompat.Builder: hands each setting on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class C {
	private final Notification.Builder builder;

	public C(Context context) {
		builder = new Notification.Builder(context);
	}

	public C a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public C b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public C a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public C a(Bitmap icon) {
		builder.setLargeIcon(icon);
		return this;
	}

	public C a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	public C a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public C a(long[] pattern) {
		builder.setVibrate(pattern);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
