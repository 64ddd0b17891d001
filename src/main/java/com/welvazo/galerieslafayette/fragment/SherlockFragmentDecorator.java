/*
 * Base for detail screens that load through a LoaderManager loader and render into a WebView.
 * processString wraps a title and HTML body in a fixed page. The fragment itself receives the
 * callbacks for loader 0, and the refresh button hides the connection layout and restarts that
 * loader.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvazo.galerieslafayette.R;

public abstract class SherlockFragmentDecorator<T> extends FragmentDecorator
        implements LoaderManager.LoaderCallbacks<T> {

	protected WebView myWebView;

	/**
	 * The title is HTML-escaped, and String.valueOf turns a null title into the text "null";
	 * content and qrBase64 are inserted as they are, so they render as markup.
	 */
	public String processString(String title, String content, String qrBase64) {
		String page = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"content_detail.css\"/></head><body><div id=\"primary\"><div role=\"main\" id=\"content\"><article class=\"post-5026 post type-post status-publish format-standard hentry category-actualite category-beaute\" ><header class=\"entry-header\"><h1 class=\"entry-title\">" +
				  TextUtils.htmlEncode(String.valueOf(title)) + "</h1></header><div class=\"entry-content\">" +
				  content + qrBase64 +
				  "</div><footer class=\"entry-meta\"></footer></article></div></div></body></html>";
		return page;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		myWebView = (WebView) v.findViewById(R.id.webView1);
		
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				connLayout.setVisibility(View.GONE);
				restartLoaderFunc();
			}
		});
		
		return v;
        
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses loader 0 if it still exists, as after a rotation, instead of starting
		// a new load.
		getLoaderManager().initLoader(0, getArguments(), this);
	}
	
	protected void restartLoaderFunc() {
		// The progress indicator is shown first so it covers the wait; restartLoader then drops
		// the old loader and starts a new load with the same arguments.
		progressIndicatorView.setVisibility(View.VISIBLE);
		getLoaderManager().restartLoader(0, getArguments(), this);
	}
}
