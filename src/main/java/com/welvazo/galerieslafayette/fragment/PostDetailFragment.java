/*
 * Shows one post in the WebView supplied by SherlockFragmentDecorator. newInstance stores the post
 * id under "post_id". onCreateLoader shows the progress indicator and starts a PostDetailLoader
 * for the "post_id" in the bundle it receives. onLoadFinished hides the indicator and then either
 * renders the post as HTML or shows the connection layout when nothing was loaded.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.loader.PostDetailLoader;
import com.welvazo.galerieslafayette.model.PostDetail;

public class PostDetailFragment extends SherlockFragmentDecorator<PostDetail> 
{
	public static PostDetailFragment newInstance(long postId)
	{
		PostDetailFragment f = new PostDetailFragment();
		Bundle args = new Bundle();
		args.putLong("post_id", postId);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The layout is set before calling super.onCreateView, so the base class builds its views
		// from post_detail.
		setLayout(R.layout.post_detail);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public Loader<PostDetail> onCreateLoader(int id, Bundle args)
	{
		progressIndicatorView.setVisibility(View.VISIBLE);
		return new PostDetailLoader(getActivity(), args.getLong("post_id"));
	}

	@Override
	public void onLoadFinished(Loader<PostDetail> loader, PostDetail data) 
	{
		progressIndicatorView.setVisibility(View.INVISIBLE);
		if(data!=null)
		{
			// strips shortcode-style [tag ...]...[/tag] blocks from the content
			String regExp = "(?s)\\[(\\w*)\\b[^\\]]*\\](.*?\\[/\\1\\])?";
			String htmlData = data.getContent();
			// For example, "Intro [caption id=\"1\"]img[/caption] text" becomes "Intro  text". A
			// lone "[gallery]" is removed as well, because the closing part of the pattern is
			// optional.
			String htmlData2 = htmlData.replaceAll(regExp, "");
			String htmlString = processString(data.getTitle(), htmlData2,"");
			// The asset base URL lets relative references in the generated HTML resolve to files
			// in the app's assets.
			myWebView.loadDataWithBaseURL("file:///android_asset/",htmlString, "text/html", "UTF-8",null);
			connLayout.setVisibility(View.GONE);
		}
		else
		{
			connLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onLoaderReset(Loader<PostDetail> loader) 
	{
	}
}
