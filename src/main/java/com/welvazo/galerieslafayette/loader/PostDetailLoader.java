package com.welvazo.galerieslafayette.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.welvazo.galerieslafayette.GsonParser;
import com.welvazo.galerieslafayette.model.PostDetail;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one post from the content API. The result is null when the post cannot be fetched or read.
 */
public class PostDetailLoader extends AsyncTaskLoader<PostDetail> {

	private static final String BASE_URL = "http://www.shop.example/json_api/action=get_post&id=";

	private long postId;
	private PostDetail mPost;

	public PostDetailLoader(Context context, long postId) {
		super(context);
		this.postId = postId;
	}

	@Override
	public PostDetail loadInBackground() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + postId).openConnection();
			try {
				return GsonParser.getSharedParser().fromJson(
						new InputStreamReader(conn.getInputStream(), "UTF-8"), PostDetail.class);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// IO and parse errors alike: the screen then offers a retry
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deliverResult(PostDetail post) {
		mPost = post;
		if (isStarted()) {
			super.deliverResult(post);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mPost != null) {
			deliverResult(mPost);
		}
		if (takeContentChanged() || mPost == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mPost = null;
	}
}
