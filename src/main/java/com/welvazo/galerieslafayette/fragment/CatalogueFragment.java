/*
 * Fetches the gallery through the base spice list fragment. On each answer that has pictures, it
 * attaches a new adapter that loads each picture's path into a full-width ImageView with Picasso.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.spice.request.GLCatalogueRequest;
import com.welvazo.paymentapi.model.GalleryInfo;
import com.welvazo.paymentapi.model.Picture;
import com.squareup.picasso.Picasso;

/**
 * Shows the pictures of the latest catalogue, one under the other, fetched with a spice request
 * cached under "catalogue".
 */
public class CatalogueFragment extends BaseSpiceSherlockListFragment<GalleryInfo> {

	private static final String CACHE_KEY = "catalogue";

	private GLCatalogueRequest catalogueRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		catalogueRequest = new GLCatalogueRequest();
		setSpiceRequest(catalogueRequest);
		setContentCacheKey(CACHE_KEY);
		setObject(GalleryInfo.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayout(R.layout.promo_list);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void doOnRequestSuccess(GalleryInfo gallery) {
		// No gallery (none listed, or the API refused) or one without pictures leaves the screen
		// as it is.
		if (gallery != null && gallery.getPictures() != null) {
			// Resource 0 is never inflated, because getView builds its own views.
			ArrayAdapter<Picture> adapter = new ArrayAdapter<Picture>(getActivity(), 0) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView image = (ImageView) convertView;
					// A recycled row is reused as it is; only new rows get full width,
					// wrap-content height and adjustViewBounds, so each picture's height follows
					// its aspect ratio.
					if (image == null) {
						image = new ImageView(getContext());
						image.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
						image.setAdjustViewBounds(true);
					}
					// Loading into a reused view cancels its earlier load, and the placeholder
					// shows while loading and after a failure.
					Picasso.with(getContext())
							.load(getItem(position).getPath())
							.placeholder(R.drawable.placeholder)
							.error(R.drawable.placeholder)
							.into(image);
					return image;
				}
			};
			adapter.addAll(gallery.getPictures());
			// Each answer attaches a fresh adapter, replacing the previous list.
			setListAdapter(adapter);
		}
	}
}
