/*
 * Renders SlideMenuItem entries as rows that show each item's icon resource and title.
 */
package com.sky.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sky.R;

public final class SlideMenuAdapter extends ArrayAdapter {
	
	public SlideMenuAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0);
	}
	
	public final View getView(int position, View convert, ViewGroup parent) {
		
		if(convert == null) {
			// Inflating with a null parent means the row root's layout_ attributes from the XML
			// are not applied.
			convert = LayoutInflater.from(getContext()).inflate(R.layout.slide_list_row, null);
		}
		
		((ImageView)convert.findViewById(R.id.row_icon)).setImageResource(((SlideMenuItem)getItem(position)).iconRes);
		((TextView)convert.findViewById(R.id.row_title)).setText(((SlideMenuItem)getItem(position)).title);
		
		return convert;
	}
}
