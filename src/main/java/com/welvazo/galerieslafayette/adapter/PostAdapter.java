/*
 * Lists posts, each row showing an uppercase title, a featured image loaded by Picasso and, for
 * events, a date and tag. setData or refill replace the contents, and getView binds each recycled
 * row through a holder kept in the row's tag.
 */
package com.welvazo.galerieslafayette.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.model.Post;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PostAdapter extends ArrayAdapter<Post> {
	private Activity context;
	
	private Typeface menuFont;
	
	/**
	 * A null list just empties the adapter; clear and add go through ArrayAdapter's own storage.
	 */
	public void setData(List<Post> data) {
	    this.clear();
	    if (data != null) {
	        for (Post post : data) {
	            this.add(post);
	        }
	    }
	}
	 /**
	  * The context must be an Activity, since it is cast for getLayoutInflater; the title font is
	  * loaded from assets once per adapter.
	  */
	 public PostAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = (Activity) context;
		menuFont = Typeface.createFromAsset(context.getAssets(), "AshbyGLBol.otf");
		
	}
	
	
	/**
	 * Replaces the contents and then notifies observers explicitly.
	 */
	public void refill(List<Post> data){
		setData(data);
		notifyDataSetChanged();
	}
	
	/// view holder for smoother experience
	static class ViewHolder {
		public TextView title;
		public TextView date;
		public TextView tag;
		
		public ProgressBar loadingBar;
		public ImageView featuredImage;
		
		public View dateContainer;
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder view;
			if (convertView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				convertView = inflater.inflate(R.layout.post_row, null);
				// configure view holder
				view = new ViewHolder();
				
				view.title = (TextView) convertView.findViewById(R.id.txtTitle);
				// The title font is set only when a row is created, since it is the same for every
				// post.
				view.title.setTypeface(menuFont);
				view.featuredImage = (ImageView) convertView.findViewById(R.id.imgFeatured);
				view.tag = (TextView) convertView.findViewById(R.id.textTag);
				view.date = (TextView) convertView.findViewById(R.id.txtDate);
				
				
				view.dateContainer = convertView.findViewById(R.id.event_date);
				
				view.loadingBar = (ProgressBar) convertView.findViewById(R.id.loading);
				
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}
			final Post item = getItem(position);
			
			// Uppercasing with Locale.US keeps the result independent of the device language's
			// case rules.
			view.title.setText(item.getTitle().toUpperCase(Locale.US));
			
			// An empty image URL skips the Picasso request, cancels one the recycled row still waits
			// for and shows the placeholder, which also shows while loading and on failure.
			if(item.getMeta().getFeatured_image().length()!=0){

				Picasso.with(context)
				.load(item.getMeta().getFeatured_image())
				.placeholder(R.drawable.placeholder)
				.error(R.drawable.placeholder)
				.into(view.featuredImage);
			}else{
				Picasso.with(context).cancelRequest(view.featuredImage);
				view.featuredImage.setImageResource(R.drawable.placeholder);
			}
			// date and tag are shown only for posts with an event start
			if(item.getMeta().getEvent_start()!=null){
				// The event start is formatted in the default locale's default date style and then
				// uppercased.
				view.date.setText(SimpleDateFormat.getDateInstance().format(item.getMeta().getEvent_start()).toUpperCase(Locale.US));
				view.dateContainer.setVisibility(View.VISIBLE);
				view.tag.setVisibility(View.VISIBLE);
			}else{
				view.dateContainer.setVisibility(View.GONE);
				view.tag.setVisibility(View.GONE);
			}
			
			return convertView;
		}
}
