package com.welvazo.galerieslafayette.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.model.SlideMenu;

import java.util.List;

/**
 * Feeds the slide-out menu from a list that mixes clickable entries and section headers.
 */
public class SlideMenuAdapter extends ArrayAdapter<SlideMenu> {

	private Activity activity;
	private LayoutInflater inflater;
	private Typeface menuFont;
	
	/**
	 * The list goes straight to ArrayAdapter, which serves getItem; the font is loaded from assets
	 * once.
	 */
	public SlideMenuAdapter(Activity c, List<SlideMenu> l) {
		super(c, R.layout.slide_menu_row, l);
		
		this.activity = c;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuFont = Typeface.createFromAsset(c.getAssets(), "AshbyGLBol.otf");
	}

	@Override
	public boolean isEnabled(int position) {
		// Section headers report disabled, so the list ignores taps on them.
		return !getItem(position).getIsSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideMenu item = getItem(position);
		ViewHolder holder;

		// A new row is inflated on every call and convertView is ignored, since a recycled view
		// may have the other layout; the holder is never stored in a tag.
		if (!item.getIsSection()) {
			
			convertView = inflater
					.inflate(R.layout.slide_menu_row, parent, false);
			holder = new ViewHolder();
		
			holder.label = (TextView) convertView.findViewById(R.id.textTitle);
			holder.label.setTypeface(menuFont);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			
		} else {
			
			convertView = inflater.inflate(R.layout.slide_section_menu_row,
					parent, false);
			holder = new ViewHolder();
		
			holder.label = (TextView) convertView.findViewById(R.id.textTitle);
		}

		// The label is uppercased using the default locale's case rules.
		holder.label.setText(item.getLabel().toUpperCase());
		// Headers have no icon view, so only entries get their item's icon.
		if (!item.getIsSection() && holder.icon != null)
			holder.icon.setImageDrawable(item.getIcon());
		
		return convertView;
	}

	// view holder
	static class ViewHolder {
		TextView label;
		ImageView icon;
	}
}
