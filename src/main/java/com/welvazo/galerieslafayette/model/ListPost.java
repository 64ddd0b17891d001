package com.welvazo.galerieslafayette.model;

import java.util.List;

/**
 * The posts of one GLPostRequest answer.
 */
public class ListPost {

	private List<Post> posts;

	public List<Post> getPosts() {
		return posts;
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}
}
