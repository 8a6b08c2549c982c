/*
 * onCreate fills the colour spinner from R.array.widget_colors, and saveColor, the save button's
 * handler, maps the chosen position through COLORS, writes it with the text colour in one commit,
 * starts WeatherReader and closes the screen.
 */
package com.velmerix.weatherauwcom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

/**
 * Lets the user pick the widgets' background and text colour. Save stores them where
 * ConfigureWidgetActivity(Two).getPref reads them; leaving without saving changes nothing.
 */
public class SetColor extends Activity
{
	private static final String TAG = "SetColor";

	// Same order as R.array.widget_colors.
	private static final int[] COLORS = { Global.DEFAULT_COLOR_WIDGET, Color.DKGRAY, Color.BLUE, Color.TRANSPARENT };

	/**
	 * Kept as fields because saveColor reads their state when the button is pressed, long after
	 * onCreate.
	 */
	Spinner spinnerColor;
	RadioButton rbTextBlack;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setcolor);

		spinnerColor = (Spinner) findViewById(R.id.spinnerColor);
		rbTextBlack = (RadioButton) findViewById(R.id.rbTextBlack);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.widget_colors, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Opens on the first colour and white text, as InitDialog opens on the first region.
		spinnerColor.setAdapter(adapter);
	}

	//save button
	public void saveColor(View target)
	{
		SharedPreferences.Editor editor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
		// The spinner position indexes COLORS, so position 2 stores Color.BLUE, as ScreensTest
		// expects; COLORS needs an entry for every item of the resource array.
		editor.putInt(Global.COLORWIDGET, COLORS[spinnerColor.getSelectedItemPosition()]);
		// An unchecked rbTextBlack stores white, so white is what is written unless black is
		// chosen.
		editor.putInt(Global.COLORWIDGETTEXT,
				rbTextBlack.isChecked() ? Global.WIDGET_TEXT_BLACK : Global.WIDGET_TEXT_WHITE);
		// commit finishes writing before startService runs, so the WeatherReader started next
		// reads the new values.
		editor.commit();

		// WeatherReader redraws both widgets, and each reads the colours again.
		startService(new Intent(this, WeatherReader.class));
		finish();
	}
}
