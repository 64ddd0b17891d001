/*
 * A directory entry identified by its id alone; the title plays no part in equality.
 */
package com.welvazo.galerieslafayette.model;

import com.google.api.client.util.Key;

/**
 * A brand of the store directory. Two brands are equal when their ids are.
 */
public class Brand {

	@Key
	private long id;
	@Key
	private String title;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Brand && ((Brand) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int, e.g. id 5 gives 5 and id 2^32 gives 1.
		return (int) (id ^ (id >>> 32));
	}
}
