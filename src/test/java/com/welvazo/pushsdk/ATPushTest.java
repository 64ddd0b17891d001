/*
 * Drives push registration and tag handling through the shared ATPush client against the stub push
 * server, whose device records the tests poll. completeRegistration runs the GCM intent service
 * that registration started and waits for the device id the server returned. waitForDevice then
 * polls that device's record until a condition holds, so each change made on the client is checked
 * once it has reached the server.
 */
package com.welvazo.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.welvazo.galerieslafayette.TestGLApplication;
import com.welvazo.pushsdk.service.GCMIntentService;
import com.welvazo.stubs.PushApi;
import com.welvazo.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ATPushTest {

	/**
	 * Runs the GCM intent service that the start asked for (Robolectric only records started
	 * services), so the issued registration id reaches the push server; returns the did.
	 */
	public static String completeRegistration() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		do {
			// Started services are taken in the order they were started, skipping any that are not
			// the GCM intent service.
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(GCMIntentService.class.getName()));
		// Creates the service with that intent and delivers it once, as start id 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		PushPreferences prefs = ATPush.getSharedClient().getPushPreferences();
		// The device id is stored only once the server has answered the registration.
		TestGLApplication.waitFor(() -> prefs.getDeviceId() != null);
		return prefs.getDeviceId();
	}

	/** Waits until the server's record of the device meets the condition. */
	public static void waitForDevice(String did, Predicate<PushApi.Device> condition) {
		PushApi server = StubServer.get("api.example");
		TestGLApplication.waitFor(() -> {
			// The record is read while holding the server's monitor.
			synchronized (server) {
				return condition.test(server.device(did));
			}
		});
	}

	@Test
	public void theStartRegistersTheDeviceThenUpdatesIt() {
		Application app = RuntimeEnvironment.getApplication();
		ATPush push = ATPush.getSharedClient();
		// Successes are counted in slot 0 and failures in slot 1.
		final int[] results = new int[2];
		push.setRegistrationListener(new ATPush.ATPushRegistrationListener() {
			public void onRegistrationSuccesful() {
				results[0]++;
			}

			public void onRegistrationFail() {
				results[1]++;
			}
		});
		// Tags and alias set before the server knows the device are sent once it does.
		push.setDeviceTag("lc");
		push.setDeviceAlias("4000123");
		// A registration id has already been issued before the device is known to the server.
		final String regId = GCMRegistrar.getRegistrationId(app);
		assertNotEquals("", regId);

		final String did = completeRegistration();
		waitForDevice(did, d -> regId.equals(d.token) && d.tags.contains("lc") && "4000123".equals(d.alias));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// One success for the first registration.
		assertEquals(1, results[0]);

		// With a did stored, the new token updates the same device.
		push.registerDevice("token-2");
		waitForDevice(did, d -> "token-2".equals(d.token));
		// The update counts as a second success.
		TestGLApplication.waitFor(() -> results[0] == 2);

		// A did the server does not know is an error code: the listener hears of the failure.
		push.getPushPreferences().setDeviceId("d999");
		push.registerDevice("token-3");
		// The failure leaves the success count at 2.
		TestGLApplication.waitFor(() -> results[1] == 1);
		assertEquals(2, results[0]);
	}

	@Test
	public void aliasAndTagsReachTheServerAndThePreferences() {
		ATPush push = ATPush.getSharedClient();
		final String did = completeRegistration();
		PushPreferences prefs = push.getPushPreferences();

		push.setDeviceAlias("alias-1");
		waitForDevice(did, d -> "alias-1".equals(d.alias));

		push.setDeviceTag("gc");
		push.setDeviceTag("lc");
		// Set equality compares contents, so the server's set may be of any kind.
		waitForDevice(did, d -> d.tags.equals(set("gc", "lc")));
		// A tag already held is not sent again.
		push.setDeviceTag("gc");
		// gc is swapped for vip, leaving lc.
		push.replaceDeviceTag("gc", "vip");
		waitForDevice(did, d -> d.tags.equals(set("lc", "vip")));
		// Resetting replaces all tags with the ones given.
		push.resetDeviceTagWithTag("x");
		waitForDevice(did, d -> d.tags.equals(set("x")));
		push.resetDeviceTagWithTags(new HashSet<String>(set("a", "b")));
		waitForDevice(did, d -> d.tags.equals(set("a", "b")));
		push.removeDeviceTag("a");
		waitForDevice(did, d -> d.tags.equals(set("b")));
		assertEquals(set("b"), new TreeSet<String>(prefs.getTags()));

		// Local tags go only once the server has removed them.
		push.removeAllDeviceTag();
		assertEquals(set("b"), new TreeSet<String>(prefs.getTags()));
		waitForDevice(did, d -> d.tags.isEmpty());
		TestGLApplication.waitFor(() -> prefs.getTags().isEmpty());

		push.unregisterDevice();
		TestGLApplication.waitFor(() -> prefs.getDeviceId() == null);
		// After unregistering, the server no longer has a record of the device.
		waitForDevice(did, d -> d == null);
		// The registrar's on-server flag is cleared as well.
		assertFalse(GCMRegistrar.isRegisteredOnServer(RuntimeEnvironment.getApplication()));
	}

	private static TreeSet<String> set(String... tags) {
		return new TreeSet<String>(Arrays.asList(tags));
	}
}
