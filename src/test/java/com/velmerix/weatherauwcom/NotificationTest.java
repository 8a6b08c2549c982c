/*
 * Stores city 0, builds WeatherView and calls its two notification methods directly, reading the
 * results from the shadow NotificationManager. Each notification is checked for its icon, ticker,
 * title and text, its auto-cancel flag and the store link that a tap opens. After the second call
 * only one notification may remain, under id 0, so the second one must replace the first rather
 * than add to it.
 */
package com.velmerix.weatherauwcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void storeNotificationsOpenTheirListingAndReplaceEachOther() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("city", 0).commit();
		WeatherView view = Robolectric.buildActivity(WeatherView.class).setup().get();
		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		view.sendNewAppNotification();
		// getNotification(0) looks the notification up by id 0 with no tag.
		assertNotification(notifications.getNotification(0), R.drawable.picmsg_icon,
				"Picture Message", "Send Picture Message", "market://details?id=com.velmerix.picmsg");

		view.sendNewAppNotification_Upgrade();
		// Two posts but one notification: the upgrade notice took the place of the first.
		assertEquals(1, notifications.size());
		assertNotification(notifications.getNotification(0), R.drawable.earthquake_icon,
				"World Earthquake", "World Earthquake", "market://details?id=com.app.worldearthquake");
	}

	private static void assertNotification(Notification notification, int icon, String title, String text, String uri) {
		assertEquals(icon, notification.icon);
		// The title is expected both as the ticker text and as the expanded title in extras.
		assertEquals(title, notification.tickerText.toString());
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// FLAG_AUTO_CANCEL makes a tap dismiss the notification.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// getSavedIntent gives the intent that the PendingIntent wraps: a VIEW of the store link.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals(uri, tap.getDataString());
	}
}
