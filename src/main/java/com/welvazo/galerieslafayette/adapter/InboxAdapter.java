/*
 * Shows user messages in the inbox with a type label, an icon, a title and a formatted creation
 * time. setData swaps the contents through ArrayAdapter's own storage, and getView reuses rows
 * through a holder kept in each row's tag, styling each row by its message type and read status.
 */
package com.welvazo.galerieslafayette.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.util.Utility;
import com.welvazo.paymentapi.model.UserMessage;

import java.util.List;

public class InboxAdapter extends ArrayAdapter<UserMessage> {

	private Activity context;
	private Typeface boldCondensed;
	/**
	 * A null list just empties the adapter; clear and each add go through ArrayAdapter, which by
	 * default notifies observers on every change.
	 */
	public void setData(List<UserMessage> data) {
	    this.clear();
	    if (data != null) {
	        for (UserMessage post : data) {
	            this.add(post);
	        }
	    }
	}
	 /**
	  * The context must be an Activity, since it is cast for getLayoutInflater; the typeface is
	  * loaded from assets once per adapter.
	  */
	 public InboxAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = (Activity) context;
		boldCondensed = Typeface.createFromAsset(
				context.getAssets(), "Roboto-BoldCondensed.ttf");
		
		
	}
	/// view holder for smoother experience
		static class ViewHolder {
			public TextView title;
			public TextView timestamp;
			public TextView promo;
			public ImageView img;
		}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder view;
				if (convertView == null) {
					LayoutInflater inflater = context.getLayoutInflater();
					convertView = inflater.inflate(R.layout.inbox_row, null);
					// configure view holder
					view = new ViewHolder();
					
					view.title = (TextView) convertView.findViewById(R.id.txtTitle);
					view.timestamp = (TextView) convertView.findViewById(R.id.txtTime);
					view.promo = (TextView) convertView.findViewById(R.id.textPromo);
					
					// The label font never changes, so it is set only when a row is first created.
					view.promo.setTypeface(boldCondensed);
					view.img = (ImageView)convertView.findViewById(R.id.iconM);
					convertView.setTag(view);
				} else {
					view = (ViewHolder) convertView.getTag();
				}
			
				UserMessage item = getItem(position);
				view.title.setText(item.title);
				
				// Error messages carry no time; their branch below also blanks a timestamp a
				// recycled row may still hold.
				if(!"error".equals(item.type)){
					view.timestamp.setText(Utility.formatDate(getContext(), item.createdAt));
				}
				
				// type must be non-null here, and for promo and reward so must status; a read
				// status switches the icon and text to grey.
				if(item.type.equalsIgnoreCase("promo")){
					view.promo.setText("Promo");
					if(item.status.equalsIgnoreCase("read")){
						view.img.setImageResource(R.drawable.icon_promo_grey);
						view.promo.setTextColor(context.getResources().getColor(R.color.text_light_grey));
						view.title.setTextColor(context.getResources().getColor(R.color.text_light_grey));
					}else{
						view.img.setImageResource(R.drawable.icon_promo);
						view.promo.setTextColor(Color.BLACK);
						view.title.setTextColor(context.getResources().getColor(R.color.text_dark));
					}
				}else if(item.type.equalsIgnoreCase("reward")){
					view.promo.setText("Reward");
					
					if(item.status.equalsIgnoreCase("read")){
						view.img.setImageResource(R.drawable.icon_rewards_grey);
						view.promo.setTextColor(context.getResources().getColor(R.color.text_light_grey));
						view.title.setTextColor(context.getResources().getColor(R.color.text_light_grey));
					}else{
						view.img.setImageResource(R.drawable.icon_rewards);
					view.promo.setTextColor(context.getResources().getColor(R.color.bright_red_color));
						view.title.setTextColor(context.getResources().getColor(R.color.text_dark));
					}
				}else if(item.type.equalsIgnoreCase("error")){
					// Error rows show an apology label and no icon.
					view.promo.setText("Sorry :( ");
					view.img.setImageDrawable(null);
					view.promo.setTextColor(context.getResources().getColor(R.color.text_light_grey));
					view.timestamp.setText("");
				}
				
				 // Logs each bound message's status under the tag "tes".
				 Log.d("tes", "status: "+ item.status);
				
				return convertView;
			}
}
