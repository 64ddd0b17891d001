/*
 * One listed post, read through its @Key fields; the Meta getters keep the underscore names of the
 * JSON keys.
 */
package com.welvazo.galerieslafayette.model;

import com.google.api.client.util.Key;

/**
 * A news or event post of the content API, as listed by GLPostRequest.
 */
public class Post {

	@Key
	private long id;
	@Key
	private String title;
	/**
	 * Null when the answer has no meta, so check it before reading the image or the event start.
	 */
	@Key
	private Meta meta;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Meta getMeta() {
		return meta;
	}

	public static class Meta {
		// "" when the post has no featured image
		@Key
		private String featured_image = "";
		// null when the post is no event
		@Key
		private WPDate event_start;

		public String getFeatured_image() {
			return featured_image;
		}

		public WPDate getEvent_start() {
			return event_start;
		}
	}
}
