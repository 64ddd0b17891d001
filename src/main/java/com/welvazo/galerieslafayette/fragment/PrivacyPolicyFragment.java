/*
 * Shows a fixed privacy text in a WebView. onCreate keeps the fragment instance across
 * configuration changes, onCreateView inflates the layout and grabs the WebView, and
 * onActivityCreated, which runs after onCreateView, loads the HTML into it. Because the last two
 * run again for every new view, the text is reloaded after each rotation.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvazo.galerieslafayette.R;

public class PrivacyPolicyFragment extends Fragment {
	
	/**
	 * Reassigned each time onCreateView runs, so it points at the WebView of the current view and
	 * is only usable between onCreateView and the destruction of that view.
	 */
	private WebView myWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives activity recreation, so onCreate is not called again after
		// a rotation, while onCreateView and onActivityCreated are.
		setRetainInstance(true);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View v = inflater.inflate(R.layout.webview, container, false);
        myWebView = (WebView) v.findViewById(R.id.webview);
        return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built as one literal; the stylesheet link is relative, and the entry-header and
		// entry-content classes are the same ones processString in SherlockFragmentDecorator
		// emits, so this page is styled by the same content_detail.css rules.
		String page = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"content_detail.css\"/></head><body><div id=\"primary\"><div role=\"main\" id=\"content\"><article class=\"post-5026 post type-post status-publish format-standard hentry category-actualite category-beaute\" ><header class=\"entry-header\"><h1 class=\"entry-title\">Privacy and My Location</h1></header><div class=\"entry-content\">" +
				  "Galeries Lafayette takes privacy seriously and will not use or record your data " +
				  "without your permission. This app obtains your location through Geo location feature " +
				  "on your GPS. To find out about how your App obtains your location, and how it " +
				  "protects your privacy, please see your Apps's Geo location documentation." +
				  "</div><br /><header class=\"entry-header\"><h1 class=\"entry-title\">Privacy FAQ</h1></header><div class=\"entry-content\">" +
				  "<b>Q: How does Galeries Lafayette know my location?</b><br />" +
				  "A: Galeries Lafayette App connects to your GPS's Geo location feature to determine " +
				  "your location. When you activate the Geo Fence at Galeries Lafayette Apps feature, your Apps will ask " +
				  "whether you're happy to share your location with Galeries Lafayette Apps. If you agree, " +
				  "your Apps will attempt to determine your location. This involves " +
				  "analyzing the Wi-Fi access points around you and your computer's IP address, " +
				  "and sending this information to a Galeries Lafayette server to then be " +
				  "translated into a location that we can show on the map. " +
				  "<br /><br /><b>Q: Does Galeries Lafayette Apps automatically get access to my location?</b>" +
				  "<br />A: No. Galeries Lafayette Apps can only access your location with your " +
				  "explicit consent. The first time you use the Geo Fence at Galeries Lafayette Apps feature, Galeries Lafayette " +
				  "Apps will ask whether you're happy to share your location with Galeries Lafayette " +
				  "Apps. If you deny this, your location is not shared with Galeries Lafayette Apps " +
				  "and the Geo Fence at Galeries Lafayette Apps feature won't be activated." +
				  "<br /><br /><b>Q: Will I always see the Apps's security message when I activate My Location?</b>" +
				  "<br />A: When presented with the Apps's message about sharing your location, you " +
				  "may be able to choose to remember your decision. In this case, you won't " +
				  "see the Apps's message again when you activate the Geo Fence at Galeries Lafayette Appsfeature in the " +
				  "future. If you change your mind, you can always undo your decision." +
				  "<br /><br /><b>Q: Does Galeries Lafayette store information about my location?</b>" +
				  "<br />A: Galeries Lafayette Apps doesn't record your location in any way. " +			  
				  "</div></article></div></div></body></html>";
		// The asset base URL makes the relative content_detail.css resolve to a file in the app's
		// assets; the text is declared UTF-8 and no history URL is recorded.
		myWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
	}
}
