/*
 * Lists news posts fetched by GLPostRequest through the spice-backed base list fragment, cached
 * under "news". When UserPrefs holds a geo billboard, a ticker is shown above the list. onCreate
 * sets up the request, cache key and result class and registers for UserPrefs changes.
 * doOnRequestSuccess builds the adapter on the first data and refills it afterwards. The ticker is
 * re-evaluated on every resume and on every prefs change; tapping it opens the billboard's promo,
 * and tapping a post opens PostDetailActivity.
 */
package com.welvazo.galerieslafayette.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.PostDetailActivity;
import com.welvazo.galerieslafayette.PromoDetailActivity;
import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.UserPrefs;
import com.welvazo.galerieslafayette.adapter.PostAdapter;
import com.welvazo.galerieslafayette.model.ListPost;
import com.welvazo.galerieslafayette.model.Post;
import com.welvazo.galerieslafayette.spice.request.GLPostRequest;

public class PostFragment extends BaseSpiceSherlockListFragment<ListPost> implements UserPrefs.OnUserPrefsChanged
{
	private static final String CACHE_KEY = "news"; 
	private PostAdapter postAdapter;
	private GLPostRequest postRequest;
	private View geoLayout;
	private TextView geoMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Because the instance is retained, postAdapter survives configuration changes, so later
		// results refill it instead of building a new one.
		setRetainInstance(true);
		UserPrefs.getShared().setListener(this);
		postRequest = new  GLPostRequest();
		setSpiceRequest(postRequest);
		setContentCacheKey(CACHE_KEY);
		setObject(ListPost.class);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		setLayout(R.layout.news_list);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		geoLayout = v.findViewById(R.id.popup);
		geoMessage = (TextView)geoLayout.findViewById(R.id.geoMsg);
		geoLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent i = new Intent();
				i.setClass(getActivity(), PromoDetailActivity.class);
				// The billboard is read at tap time, and its type id is passed as a String "id"
				// extra; the ticker is visible only when reloadTicker found a billboard.
				i.putExtra("id", String.valueOf(UserPrefs.getShared().getGeoBillboard().getTypeId()));
				startActivity(i);
			}
		});
		return v;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		reloadTicker();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Post post = (Post)getListAdapter().getItem(position);
		Intent i = new Intent();
		i.setClass(getActivity(), PostDetailActivity.class);
		i.putExtra("post_id", post.getId());
		startActivity(i);
	}

	
	@Override
	protected void doOnRequestSuccess(ListPost data) 
	{
		if(data!=null)
		{
			// The first non-null post list creates and attaches the adapter, and later lists
			// refill that same adapter. A null result or a null post list leaves the list as it
			// is.
			if(data.getPosts()!=null && postAdapter==null)
			{
				postAdapter = new PostAdapter(getActivity(), R.layout.post_row);
				postAdapter.setData(data.getPosts());
				setListAdapter(postAdapter);
			}
			else if(data.getPosts() != null)
			{
				postAdapter.refill(data.getPosts());
			}
		}
	}

	@Override
	public void onPrefsChanged() 
	{
		reloadTicker();
	}

	private void showTicker(String text)
	{
		// The views are null until onCreateView runs, so a prefs change that arrives earlier is
		// ignored here; onResume's reloadTicker picks it up later.
		if(geoLayout != null && geoMessage!=null)
		{
			geoMessage.setText(text);
			geoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideTicker()
	{
		if(geoLayout!=null)
		{
			geoLayout.setVisibility(View.GONE);
		}
	}
	
	private void reloadTicker()
	{
		// With no billboard the ticker is set to GONE, so it takes no space; otherwise the
		// billboard's name becomes the ticker text.
		if(UserPrefs.getShared().getGeoBillboard() == null)
		{
			hideTicker();
		}
		else
		{
			showTicker(UserPrefs.getShared().getGeoBillboard().getName());
		}
	}
}
