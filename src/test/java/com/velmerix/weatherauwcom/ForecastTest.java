package com.velmerix.weatherauwcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.Host;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
	private WebStandIn web;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Position 0 is Sydney, so the screen opens on Sydney's forecast; the value is stored
		// before each test builds the screen.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("city", 0).commit();
		web = new WebStandIn(new File("stubs/sites")).useAsProxy();
	}

	@After
	public void tearDown() {
		// Stops the server after each test; the next setUp starts another server and points the
		// proxy at its port.
		web.stop();
	}

	@Test
	public void fahrenheitPageIsShownInCelsius() throws Exception {
		WeatherView view = Robolectric.buildActivity(WeatherView.class).setup().get();
		// Runs the fetch that the screen started and waits for it, so the rows are filled before
		// the checks.
		Host.runStartedServices();

		assertEquals("Sydney Weather", view.tvTitle.getText().toString());
		// The Current row holds one temperature, and the forecast rows hold low - high, with the
		// Celsius sign after a space.
		assertRow(view.tvDay1, view.tvTemp1, view.tvContent1, view.imgWeather1,
				"Current", "25 \u2103", "Partly Cloudy", R.drawable.pic30);
		assertRow(view.tvDay2, view.tvTemp2, view.tvContent2, view.imgWeather2,
				"Wed", "18 - 27 \u2103", "Sunny", R.drawable.pic32);
		assertRow(view.tvDay8, view.tvTemp8, view.tvContent8, view.imgWeather8,
				"Tue", "17 - 25 \u2103", "PM Showers", R.drawable.pic39);
	}

	@Test
	public void failedFetchKeepsTheScreenAndClearsTheWidgets() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget calls the provider's update for the new id, so the fetch run below draws
		// this widget too.
		int widget = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget1);
		ActivityController<WeatherView> controller = Robolectric.buildActivity(WeatherView.class).setup();
		Host.runStartedServices();
		TextView widgetTemp = (TextView) widgets.getViewFor(widget).findViewById(R.id.tvTemp);
		assertEquals("25\u2103", widgetTemp.getText().toString());

		// With the server stopped, the proxy port refuses connections, so the next fetch fails.
		web.stop();
		// Takes the screen through pause, stop, restart, start and resume, as when the user comes
		// back to it.
		controller.pause().stop().restart().start().resume();
		Host.runStartedServices();

		assertEquals("25 \u2103", controller.get().tvTemp1.getText().toString());
		// The widget shows the views last pushed once the host draws it anew.
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(widget);
		widgetTemp = (TextView) widgets.getViewFor(widget).findViewById(R.id.tvTemp);
		// An empty temperature means that the failed fetch pushed cleared views to the widget.
		assertEquals("", widgetTemp.getText().toString());
	}

	@Test
	public void closeFinishesTheScreen() {
		WeatherView view = Robolectric.buildActivity(WeatherView.class).setup().get();
		ArrayList<View> buttons = new ArrayList<View>();
		// The button is found by its visible label, Close.
		view.getWindow().getDecorView().findViewsWithText(buttons, "Close", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertTrue(view.isFinishing());
	}

	private static void assertRow(TextView day, TextView temp, TextView content, ImageView img,
			String dayText, String tempText, String contentText, int drawable) {
		assertEquals(dayText, day.getText().toString());
		assertEquals(tempText, temp.getText().toString());
		assertEquals(contentText, content.getText().toString());
		// getCreatedFromResId tells which drawable resource the image was made from.
		assertEquals(drawable, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
