package com.welvazo.pushsdk;

/**
 * 
 * Intents used by the library.<br>
 *
 */
public final class Intents {
	/**
	 * Holder for constants only. The private constructor prevents instances.
	 */
	private Intents() {
	}

	/**
	 * 
	 * Check location intents<br>
	 *
	 */
	public final static class CheckLocation {
		private CheckLocation() {
		}

		/**
		 * Action used to request a location check.
		 */
		public static final String ACTION = "com.welvazo.geofencinglib.CHECK_LOCATION";
	}
	
}
