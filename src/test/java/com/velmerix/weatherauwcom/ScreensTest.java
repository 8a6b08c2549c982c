package com.velmerix.weatherauwcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.Host;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public TemporaryFolder sites = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	private WebStandIn web;

	@Before
	public void setUp() throws Exception {
		prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("city", 0).commit();
		web = new WebStandIn(new File("stubs/sites")).useAsProxy();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/** Presses the forecast screen's button with that word and opens the screen that it starts. */
	private <T extends Activity> T openFromForecast(String word, Class<T> screen) {
		WeatherView view = Robolectric.buildActivity(WeatherView.class).setup().get();
		ArrayList<View> buttons = new ArrayList<View>();
		view.getWindow().getDecorView().findViewsWithText(buttons, word, View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		// getNextStartedActivity removes and returns the intent that the click started, and
		// building the screen from it gives the screen the same extras.
		return Robolectric.buildActivity(screen, shadowOf(view).getNextStartedActivity()).setup().get();
	}

	@Test
	public void savedColoursRedrawBothWidgets() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Both widgets exist before the colour screen opens, so that the save has two widgets to
		// redraw.
		int one = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget1);
		int two = widgets.createWidget(WeatherWidgetProviderTwo.class, R.layout.weather_widget2);
		SetColor setColor = openFromForecast("Colour", SetColor.class);
		// Runs the fetches already started, so the run after saveColor handles only the service
		// started by the save.
		Host.runStartedServices();

		((Spinner) setColor.findViewById(R.id.spinnerColor)).setSelection(2);
		((RadioButton) setColor.findViewById(R.id.rbTextBlack)).setChecked(true);
		// saveColor ignores its View argument, so null stands in for the button.
		setColor.saveColor(null);
		Host.runStartedServices();

		// Position 2 goes through SetColor's COLORS to Color.BLUE.
		assertEquals(Color.BLUE, prefs.getInt(Global.COLORWIDGET, 0));
		assertEquals(Global.WIDGET_TEXT_BLACK, prefs.getInt(Global.COLORWIDGETTEXT, -1));
		for (int widget : new int[] { one, two }) {
			View root = widgets.getViewFor(widget);
			// Both providers' widgets must take the saved background and text colour.
			assertEquals(Color.BLUE, ((ColorDrawable) root.getBackground()).getColor());
			assertEquals(Color.BLACK, ((TextView) root.findViewById(R.id.tvTemp)).getCurrentTextColor());
		}
	}

	@Test
	public void leavingColoursWithoutSavingChangesNothing() {
		SetColor setColor = openFromForecast("Colour", SetColor.class);
		((RadioButton) setColor.findViewById(R.id.rbTextBlack)).setChecked(true);
		// finish without saveColor must leave the text colour key absent, not merely unchanged.
		setColor.finish();
		assertFalse(prefs.contains(Global.COLORWIDGETTEXT));
	}

	@Test
	public void mapIsShownWithItsCornerPatched() throws Exception {
		WeatherMap map = openFromForecast("Map", WeatherMap.class);
		ImageView img = (ImageView) map.findViewById(R.id.imgWeatherMap);
		// Before the fetch runs, the image shows the loading drawable.
		assertEquals(R.drawable.loading, shadowOf(img.getDrawable()).getCreatedFromResId());
		Host.runStartedServices();

		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		assertEquals(400, shown.getWidth());
		assertEquals(300, shown.getHeight());
		Bitmap patch = BitmapFactory.decodeResource(map.getResources(), R.drawable.patchrect);
		// Compares the pixels at (340, 279+1) and (399, 299) with the patch's first pixel, so the
		// patched area must reach from 60 pixels left and 20 up of the bottom-right corner to that
		// corner.
		assertEquals(patch.getPixel(0, 0), shown.getPixel(400 - 60, 300 - 20));
		assertEquals(patch.getPixel(0, 0), shown.getPixel(399, 299));
	}

	@Test
	public void mapPageWithoutALinkShowsNoData() throws Exception {
		// The default server stops, and the new one serves only the page written here, so every
		// other request gets 404.
		web.stop();
		// The host folder and the file path pick which request this page answers.
		File page = new File(sites.getRoot(), "weather.sg.msn.com/local.aspx");
		page.getParentFile().mkdirs();
		Files.writeString(page.toPath(), "<table><tr><td>No map today</td></tr></table>");
		web = new WebStandIn(sites.getRoot()).useAsProxy();
		// As on a fresh start: no link found before.
		WeatherData.sWeatherMapURL = "";

		WeatherMap map = openFromForecast("Map", WeatherMap.class);
		Host.runStartedServices();

		ImageView img = (ImageView) map.findViewById(R.id.imgWeatherMap);
		// A page without a link must leave the nodata drawable, not the loading one.
		assertEquals(R.drawable.nodata, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void citiesTableIsShown() throws Exception {
		WeatherCityView cities = openFromForecast("Cities", WeatherCityView.class);
		Host.runStartedServices();

		// In the sample page, Sydney is row 0 and Townsville is row 11; the range row joins low
		// and high with "to".
		assertEquals("Sydney", cities.tvCity[0].getText().toString());
		assertEquals("Sunny", cities.tvContent[0].getText().toString());
		assertEquals("22 \u2103", cities.tvTemp[0].getText().toString());
		assertEquals("17 to 26 \u2103", cities.tvTempRange[0].getText().toString());
		assertEquals("Townsville", cities.tvCity[11].getText().toString());
		Bitmap model = BitmapFactory.decodeResource(cities.getResources(), R.drawable.mostly_cloudy);
		Bitmap icon = ((BitmapDrawable) cities.imgWeather[11].getDrawable()).getBitmap();
		// Row 11's icon must be a bitmap of the same size as the app's mostly_cloudy drawable.
		assertEquals(model.getWidth(), icon.getWidth());
		assertEquals(model.getHeight(), icon.getHeight());
	}

	@Test
	public void cityIconIsBuiltInOrLeftEmpty() throws Exception {
		web.stop();
		File page = new File(sites.getRoot(), "weather.yahoo.com.au/forecast");
		page.getParentFile().mkdirs();
		// The sample page is copied with the first city renamed, the sunny icon pointed at a name
		// with no file, and the cloudy icon pointed at mostly_cloudy.
		String sample = Files.readString(new File("stubs/sites/weather.yahoo.com.au/forecast").toPath());
		// The site has no mostly_cloudy.png: only the app's own drawable of that name can show it.
		Files.writeString(page.toPath(), sample.replace("Sydney", "Nowhere").replace("fcst/sunny", "fcst/nosuch")
				.replace("fcst/cloudy", "fcst/mostly_cloudy"));
		web = new WebStandIn(sites.getRoot()).useAsProxy();

		WeatherCityView cities = openFromForecast("Cities", WeatherCityView.class);
		Host.runStartedServices();

		assertEquals("Nowhere", cities.tvCity[0].getText().toString());
		assertEquals("22 \u2103", cities.tvTemp[0].getText().toString());
		// An icon that cannot be had leaves the transparent colour resource, so the row shows no
		// picture, while its text still fills.
		assertEquals(android.R.color.transparent,
				shadowOf(cities.imgWeather[0].getDrawable()).getCreatedFromResId());
		// Row 3 takes the app's own drawable that has the icon's name.
		assertEquals(R.drawable.mostly_cloudy, shadowOf(cities.imgWeather[3].getDrawable()).getCreatedFromResId());
	}
}
