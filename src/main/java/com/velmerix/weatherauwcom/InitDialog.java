/*
 * Builds and shows the first-run region dialog. It inflates the layout, fills the static
 * spinnerRegion with region names, selects the first entry and attaches an InitDialogListener to
 * the OK button. spinnerRegion is static so that createSpinnerRegion and setSpinnerRegionPos act
 * on the view found in show. Both must therefore run after that lookup.
 */
package com.velmerix.weatherauwcom;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class InitDialog
{
	private static final String TAG = "InitDialog";
	
	public static Spinner spinnerRegion;
	
	public static void show(Context ctx) 
	{
		// lang is fixed at Global.ENG, so the English title, button text and layout are the ones
		// chosen here.
		int lang = Global.ENG;
		
		LayoutInflater li = LayoutInflater.from(ctx);
		
		String title;
		String OKbuttonText;		
		
		View view;
		
		if(lang == Global.ENG)
		{
			title = "Initial Setup";
			OKbuttonText = "OK";
			
			view = li.inflate(R.layout.initdialog_layout, null);
		}
		else
		{
			title = "首次設置";
			OKbuttonText = "確定";
			
			view = li.inflate(R.layout.initdialog_layout_chn, null);
		}
			
		spinnerRegion = (Spinner) view.findViewById(R.id.spinnerRegion);
		
		
		createSpinnerRegion(lang, ctx);
		setSpinnerRegionPos(lang);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setView(view);
		
		InitDialogListener pl = new InitDialogListener(view, ctx, lang);	
		
		builder.setPositiveButton(OKbuttonText, pl);
		
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	
	
	public static void createSpinnerRegion(int lang, Context context)
	{
		int r;
		
		// Any language other than ENG or SCH, including CHN, uses the traditional Chinese array.
		if(lang == Global.ENG)
			r = R.array.region;
		else if(lang == Global.SCH)
			r = R.array.region_sch;
		else
			r = R.array.region_chn;
		
			
		// Item positions equal the string array indices, and the listener saves that position as
		// the city id.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		            context, r, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRegion.setAdapter(adapter);
		
		
		if(lang == Global.ENG)
			spinnerRegion.setPrompt("Select Region");
		else if(lang == Global.SCH)
			spinnerRegion.setPrompt("选择地区");
		else
			spinnerRegion.setPrompt("選擇地區");
		
	}
	
	private static void setSpinnerRegionPos(int lang)
	{
		// Always starts on the first region, whatever the language.
		spinnerRegion.setSelection(0);
	}
	
}
