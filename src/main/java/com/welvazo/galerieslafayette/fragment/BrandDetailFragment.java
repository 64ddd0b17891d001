/*
 * Shows one brand's detail page in a WebView. newInstance stores the brand id in the arguments,
 * and the loader fetches a BrandDetail for it. onLoadFinished strips bracket shortcodes from the
 * content, records the floor and departments, and renders the page through the overridden
 * processString. That override reads those fields, so they must be set before it runs.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.loader.BrandDetailLoader;
import com.welvazo.galerieslafayette.model.BrandDetail;

public class BrandDetailFragment extends SherlockFragmentDecorator<BrandDetail> {

	String[] department;
	String floor;
	public static BrandDetailFragment newInstance(long id) {
		BrandDetailFragment frag = new BrandDetailFragment();
		Bundle b = new Bundle();
		b.putLong("brand_id", id);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setLayout(R.layout.post_detail);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Loader<BrandDetail> onCreateLoader(int id, Bundle args) {
		// The spinner is shown while the loader runs and hidden again in onLoadFinished.
		progressIndicatorView.setVisibility(View.VISIBLE);
		return new BrandDetailLoader(getActivity(), args.getLong("brand_id"));
	}

	@Override
	public void onLoadFinished(Loader<BrandDetail> loader, final BrandDetail detail) {
		progressIndicatorView.setVisibility(View.INVISIBLE);
		if (detail != null) {
			final String content0 = detail.getContent();
			// strip shortcode blocks such as [tag ...]...[/tag]
			String content = content0.replaceAll(
					"(?s)\\[(\\w*)\\b[^\\]]*\\](.*?\\[/\\1\\])?", "");
			// A floor value of "false" means no floor, so it becomes an empty string instead of
			// being printed.
			if(!"false".equals(detail.getMeta().getFloor())){
				floor = detail.getMeta().getFloor();
			} else {
				floor = "";
			}
			if(detail.getMeta().getDepartments() != null){
				department = detail.getMeta().getDepartments();
			} else {
				department = new String[0];
			}

			// No QR markup for brands, so an empty string is passed.
			final String page = processString(detail.getTitle(), content, "");
			// The asset base URL lets the page's relative content_detail.css link load from the
			// app's assets.
			myWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
		} else {
			// A null result is treated as a failed load and shows the no-connection panel.
			connLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<BrandDetail> loader) {
	}

	@Override
	public String processString(final String title, final String content,
								final String qrBase64) {
		String page = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"content_detail.css\"/></head><body><div id=\"primary\">"
				+ "<div role=\"main\" id=\"content\">"
				+ "<article class=\"post-5026 post type-post status-publish format-standard hentry category-actualite category-beaute\" >"
				+ "<header class=\"entry-header\">"
				+ "<h1 class=\"entry-title\">"+ title	+ "</h1>"
				+ "</header>"
				+"<div>"+floor+"</div>";
		// onLoadFinished always sets department to a non-null array, so an empty list still emits
		// an empty wrapper div; for {"A","B"} two label spans are written.
		if(department != null){
			page = page +"<div style='margin:3px 0 0 0; padding:0;'>";
			for (int a=0;a<department.length;a++){
				page = page + "<span class='label'>"+department[a]+"</span>";
			}
			page = page +"</div>";
		}
		page = page + "<div class=\"entry-content\">"+ content + qrBase64+ "</div>" + "<footer class=\"entry-meta\">" + "</footer>"
				+ "</article>" + "</div>" + "</div>" + "</body></html>";
		return page;
	}

}
