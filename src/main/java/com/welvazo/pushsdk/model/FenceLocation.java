/*
 * Holds one geofence parsed by Gson: type_id and end_date map onto typeId and endDate, and
 * equality and hashing rest on id alone, so the same fence sent twice with other details still
 * counts as one.
 */
package com.welvazo.pushsdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A geofence from the push server: a circle of radius metres round a point, advertising the
 * promo typeId until endDate. Two fences are the same fence when their ids match.
 */
public class FenceLocation {

	private String id;
	private String name;
	@SerializedName("type_id") private long typeId;
	private double latitude;
	private double longitude;
	private int radius;
	@SerializedName("end_date") private Date endDate;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getTypeId() {
		return typeId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getRadius() {
		return radius;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Only id counts: two fences with different centres but the same id are equal, and two fences
	 * whose ids are both null are equal too.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) gives false without a check of its own.
		if (!(o instanceof FenceLocation))
			return false;
		FenceLocation other = (FenceLocation) o;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		// Hashes id alone to match equals, so equal fences land in the same hash bucket; a null id
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
