/*
 * Holds what the get_brand answer gives, filled from the JSON by field name. It has no setters, so
 * it changes only through parsing, and meta is null when the answer lacks it.
 */
package com.welvazo.galerieslafayette.model;

/**
 * One brand with its HTML content and where it is in the store, as read by BrandDetailLoader.
 */
public class BrandDetail {

	private String title;
	private String content;
	private Meta meta;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Meta getMeta() {
		return meta;
	}

	public static class Meta {
		// the text "false" when the brand has no floor
		private String floor;
		// null when the brand has no departments
		private String[] departments;

		public String getFloor() {
			return floor;
		}

		public String[] getDepartments() {
			return departments;
		}
	}
}
