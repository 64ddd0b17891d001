/*
 * The title and HTML content of one get_post answer, set only by parsing since there are no
 * setters.
 */
package com.welvazo.galerieslafayette.model;

/**
 * One post with its HTML content, as read by PostDetailLoader.
 */
public class PostDetail {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
