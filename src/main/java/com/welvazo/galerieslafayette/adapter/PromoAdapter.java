/*
 * Lists promotions, each row showing the title in black bold condensed type above its start and
 * end dates joined as "start - end". setData replaces the contents and getView reuses rows through
 * a holder kept in each row's tag.
 */
package com.welvazo.galerieslafayette.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.util.Utility;
import com.welvazo.paymentapi.model.Promotion;

import java.util.List;

public class PromoAdapter extends ArrayAdapter<Promotion> {

	private Activity context;

	private Typeface boldCondensed;
	private Typeface menuFont;
	/**
	 * A null list just empties the adapter; clear and add go through ArrayAdapter's own storage.
	 */
	public void setData(List<Promotion> data) {
	    this.clear();
	    if (data != null) {
	        for (Promotion post : data) {
	            this.add(post);
	        }
	    }
	}
	 /**
	  * The context must be an Activity, since it is cast for getLayoutInflater in getView.
	  */
	 public PromoAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = (Activity) context;
		boldCondensed = Typeface.createFromAsset(
				context.getAssets(), "Roboto-BoldCondensed.ttf");
		
		
	}
	/// view holder for smoother experience
		static class ViewHolder {
			public TextView timestamp;
			public TextView promo;
		}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder view;
				if (convertView == null) {
					LayoutInflater inflater = context.getLayoutInflater();
					convertView = inflater.inflate(R.layout.promo_row, null);
					// configure view holder
					view = new ViewHolder();
					
					view.promo = (TextView) convertView.findViewById(R.id.textPromo);
					
					view.timestamp = (TextView) convertView.findViewById(R.id.txtDate);
					
					
					convertView.setTag(view);
				} else {
					view = (ViewHolder) convertView.getTag();
				}
			
				Promotion item = getItem(position);
				
					// Both dates go through Utility.PromoformatDate and are joined with " - ".
					view.timestamp.setText(Utility.PromoformatDate(context,item.getStartDate()) + " - " + Utility.PromoformatDate(context,item.getEndDate()));
				
					view.promo.setText(item.getTitle());
					
					view.promo.setTextColor(Color.BLACK);
					
					view.promo.setTypeface(boldCondensed);
				return convertView;
			}
}
