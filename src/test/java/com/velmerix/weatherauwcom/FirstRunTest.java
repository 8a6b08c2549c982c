/*
 * Builds WeatherView with no city stored and checks the first-run dialog: its region spinner must
 * list eight cities starting with Sydney. The test then picks position 2 and presses OK. The city
 * preference must then hold 2, the title must read Brisbane Weather, and the first service started
 * must be WeatherReader.
 */
package com.velmerix.weatherauwcom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void setupStoresTheCityAndOpensItsForecast() {
		WeatherView view = Robolectric.buildActivity(WeatherView.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(8, InitDialog.spinnerRegion.getCount());
		assertEquals("Sydney", InitDialog.spinnerRegion.getItemAtPosition(0));

		InitDialog.spinnerRegion.setSelection(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effects that are posted to the main looper run only when it idles, so the
		// checks below depend on this.
		shadowOf(Looper.getMainLooper()).idle();

		Context app = RuntimeEnvironment.getApplication();
		assertEquals(2, app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("city", -1));
		assertEquals("Brisbane Weather", view.tvTitle.getText().toString());
		// getNextStartedService removes and returns the oldest queued start, so this checks the
		// first service started since setup.
		assertEquals(WeatherReader.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
