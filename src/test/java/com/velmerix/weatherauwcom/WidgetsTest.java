package com.velmerix.weatherauwcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.Host;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit builds the test class anew for each test, so these fields come from that test's
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private WebStandIn web;

	@Before
	public void setUp() throws Exception {
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("city", 0).commit();
		web = new WebStandIn(new File("stubs/sites")).useAsProxy();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/** Adds a widget as the host does: the provider, then its configure activity with the id. */
	private int addWidget(Class<? extends AppWidgetProvider> provider, int layout,
			Class<? extends Activity> configure) {
		int widget = widgets.createWidget(provider, layout);
		// getNextStartedService also removes the WeatherReader start from the queue.
		assertEquals(WeatherReader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The configure activity gets the widget id in EXTRA_APPWIDGET_ID, as it does from the
		// host.
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		Activity activity = Robolectric.buildActivity(configure, intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(widget, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		return widget;
	}

	private ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The receiver class in the saved intent tells the alarms apart, since both widgets
			// use the same request code.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm;
		}
		return null;
	}

	private void assertWeatherShown(View root) {
		// Without saved colours a widget must show white text on black, with pic30 for the Partly
		// Cloudy reading.
		assertEquals("25\u2103", ((TextView) root.findViewById(R.id.tvTemp)).getText().toString());
		assertEquals(Color.WHITE, ((TextView) root.findViewById(R.id.tvTemp)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
		ImageView img = (ImageView) root.findViewById(R.id.imgWeather);
		assertEquals(R.drawable.pic30, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void widgetOneShowsWeatherAndRefreshesByItsAlarm() throws Exception {
		int widget = addWidget(WeatherWidgetProvider.class, R.layout.weather_widget1, ConfigureWidgetActivity.class);
		Host.runStartedServices();

		View root = widgets.getViewFor(widget);
		assertWeatherShown(root);
		assertEquals("Partly Cloudy", ((TextView) root.findViewById(R.id.tvContent)).getText().toString());
		root.performClick();
		assertEquals(WeatherView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ScheduledAlarm alarm = alarmFor(WidgetUpdateReceiver.class);
		// The remaining time in whole minutes must be 19 or 20, so the alarm is set 20 minutes
		// ahead, and time spent in the test can round it down to 19.
		long minutes = (alarm.triggerAtTime - System.currentTimeMillis()) / 60000;
		assertTrue(minutes >= 19 && minutes <= 20);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Once fired, the alarm is no longer scheduled until a fetch sets it again.
		assertNull(alarmFor(WidgetUpdateReceiver.class));
		// peek leaves the intent queued, so the run below still handles it.
		assertEquals(WeatherReader.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		Host.runStartedServices();
		assertTrue(alarmFor(WidgetUpdateReceiver.class) != null);

		// setClass delivers DISABLED only to this provider, as the host does when its last widget
		// is removed.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WeatherWidgetProvider.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarmFor(WidgetUpdateReceiver.class));
	}

	@Test
	public void widgetTwoShowsWeatherWithItsOwnAlarm() throws Exception {
		int widget = addWidget(WeatherWidgetProviderTwo.class, R.layout.weather_widget2, ConfigureWidgetActivityTwo.class);
		Host.runStartedServices();

		assertWeatherShown(widgets.getViewFor(widget));
		alarms.fireAlarm(alarmFor(WidgetUpdateReceiverTwo.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WeatherReader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void disablingWidgetTwoLeavesWidgetOnesAlarm() throws Exception {
		addWidget(WeatherWidgetProvider.class, R.layout.weather_widget1, ConfigureWidgetActivity.class);
		addWidget(WeatherWidgetProviderTwo.class, R.layout.weather_widget2, ConfigureWidgetActivityTwo.class);
		Host.runStartedServices();

		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WeatherWidgetProviderTwo.class));
		shadowOf(Looper.getMainLooper()).idle();
		// Disabling widget two cancels only the alarm that names WidgetUpdateReceiverTwo, even
		// though both alarms share a request code.
		assertNull(alarmFor(WidgetUpdateReceiverTwo.class));
		assertTrue(alarmFor(WidgetUpdateReceiver.class) != null);
	}

	@Test
	public void configureWithoutWidgetIdSetsNoResult() {
		// Without EXTRA_APPWIDGET_ID the screen must set no result and stay open.
		Activity activity = Robolectric.buildActivity(ConfigureWidgetActivity.class).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bootStartsBootServiceWhichLaterStartsWeatherReader() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The boot start uses only an action, and the manifest maps that action to BootService;
		// HostContextImpl lets such an intent through for this app.
		assertEquals("com.velmerix.weatherauwcom.BootService", started.getAction());
		assertEquals(BootService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		BootService service = Robolectric.buildService(BootService.class, started).create().startCommand(0, 1).get();
		// The task that the timer runs two minutes on, run now.
		Field task = BootService.class.getDeclaredField("mLogTask");
		// Reflection reaches the private mLogTask field; cancel keeps the timer from running it
		// later, and run does its work at once.
		task.setAccessible(true);
		((TimerTask) task.get(service)).cancel();
		((TimerTask) task.get(service)).run();
		assertEquals(WeatherReader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
