/*
 * Builds the get_post query for one id, e.g. postId 7 gives "action=get_post&id=7"; JsonApiLoader
 * does the fetching and caching.
 */
package com.welvazo.galerieslafayette.loader;

import android.content.Context;

import com.welvazo.galerieslafayette.model.PostDetail;

/**
 * Loads one post from the content API; null when the post cannot be fetched or read.
 */
public class PostDetailLoader extends JsonApiLoader<PostDetail> {

	public PostDetailLoader(Context context, long postId) {
		super(context, "action=get_post&id=" + postId, PostDetail.class);
	}
}
