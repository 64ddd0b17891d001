/*
 * Wraps the posts array of one answer; posts stays null when the answer lacks it.
 */
package com.welvazo.galerieslafayette.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * The posts of one GLPostRequest answer.
 */
public class ListPost {

	@Key
	private List<Post> posts;

	public List<Post> getPosts() {
		return posts;
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}
}
