package com.welvazo.galerieslafayette.model;

/**
 * A news or event post of the content API, as listed by GLPostRequest.
 */
public class Post {

	private long id;
	private String title;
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
		private String featured_image = "";
		// null when the post is no event
		private WPDate event_start;

		public String getFeatured_image() {
			return featured_image;
		}

		public WPDate isEvent_start() {
			return event_start;
		}
	}
}
