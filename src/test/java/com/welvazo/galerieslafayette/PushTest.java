/*
 * Robolectric tests of how the push SDK reaches the app. In the first test, a message through
 * GCMIntentService posts notification 0, whose intent opens MainActivity on the Inbox or
 * Promotions, and opening the matching menu row cancels it. In the second, a ProximityAlertService
 * location check turns an entered fence into the news ticker once. In the third, the preference
 * checkbox stops and restarts that service. ATPushTest registers the device and waits on what the
 * test server recorded for it. answersHandled uses the device alias as a marker to know that
 * earlier answers have arrived.
 */
package com.welvazo.galerieslafayette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.fragment.InboxFragment;
import com.welvazo.galerieslafayette.fragment.PostFragment;
import com.welvazo.galerieslafayette.fragment.PromotionFragment;
import com.welvazo.pushsdk.ATPush;
import com.welvazo.pushsdk.ATPushTest;
import com.welvazo.pushsdk.GsonParser;
import com.welvazo.pushsdk.Intents;
import com.welvazo.pushsdk.PushPreferences;
import com.welvazo.pushsdk.model.FenceLocation;
import com.welvazo.pushsdk.service.GCMIntentService;
import com.welvazo.pushsdk.service.ProximityAlertService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aPushMessageOpensInboxOrPromotionsAndTheMenuRemovesIt() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = push("private", "A new message is waiting in your inbox");
		// push also raises the is_notification_exist flag in the default shared preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_notification_exist", false));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();
		MainActivity activity = controller.get();
		// The fragment chosen from the launching intent is committed before the main pane is
		// checked.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof InboxFragment);

		ListView menu = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame)).getListView();
		// Position 9 follows MainActivityTest's order: header 0, What's New 1, News 2, Promotions
		// 3, and so on up to Inbox 9. Opening it cancels the private notification.
		clickRow(menu, 9); // Inbox
		assertNull(shadowOf(manager).getNotification(0));

		// Back from elsewhere, the screen the person chose stays.
		clickRow(menu, 2); // News
		// The intent still names the inbox, yet after stop, restart and resume the main pane must
		// stay on news.
		controller.pause().stop().restart().start().resume();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof PostFragment);

		// The public message replaces notification 0.
		open = push("public", "Twenty percent off all shoes this weekend");
		// Opening the Inbox leaves a public notification; opening the Promotions removes it.
		clickRow(menu, 9);
		// Visibility decides which screen cancels it, so the Inbox leaves a public notification in
		// place.
		assertNotNull(shadowOf(manager).getNotification(0));
		clickRow(menu, 3);
		assertNull(shadowOf(manager).getNotification(0));

		// A fresh activity built from the public intent must open on promotions.
		MainActivity promotions = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		promotions.getSupportFragmentManager().executePendingTransactions();
		assertTrue(promotions.getSupportFragmentManager().findFragmentById(R.id.main) instanceof PromotionFragment);
	}

	/** A GCM message through the SDK's service; returns the intent its notification opens. */
	private Intent push(String visibility, String message) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent is built as a GCM delivery would be, and the service is then started with
		// flags 0 and start id 1.
		Intent gcm = new Intent(app, GCMIntentService.class).setAction(GCMIntentService.ACTION_MESSAGE)
				.putExtra("visibility", visibility).putExtra("message", message);
		Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
		// The notification is posted from the service's work, so the test waits for it.
		TestGLApplication.waitFor(() -> shadowOf(manager).getNotification(0) != null);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(message, shadowOf(notification).getContentText().toString());
		// getSavedIntent unwraps the intent that the notification's PendingIntent holds.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(visibility, open.getStringExtra("visibility"));
		// The visibility is also stored in the default preferences, not only in the intent.
		assertEquals(visibility, PreferenceManager.getDefaultSharedPreferences(app).getString("visibility", null));
		return open;
	}

	private static void clickRow(ListView list, int position) {
		// The row view comes from the adapter, and the position doubles as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFenceHoldingTheDeviceBecomesTheNewsTickerOnce() {
		final String did = ATPushTest.completeRegistration();
		PushPreferences prefs = ATPush.getSharedClient().getPushPreferences();
		// A fence that ended in the past is seeded as already visited, and the test later expects
		// it to be dropped.
		prefs.setVisitedFences(new ArrayList<FenceLocation>(Arrays.asList(GsonParser.getSharedParser()
				.fromJson("{id: 'old', end_date: '2015-01-01T00:00:00+0700'}", FenceLocation.class))));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View ticker = activity.findViewById(R.id.popup);

		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// 500 m north of a fence of 150 m: reported, the fence is near but does not hold the device.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-6.22, 106.80985));
		ServiceController<ProximityAlertService> service = Robolectric.buildService(ProximityAlertService.class,
				new Intent(app, ProximityAlertService.class).setAction(Intents.CheckLocation.ACTION)).create()
				.startCommand(0, 1);
		// The check is seen to have run once the server has recorded the reported latitude.
		ATPushTest.waitForDevice(did, d -> d.latitude != null && d.latitude == -6.22);
		// The marker "1" is sent after the location check, so once it arrives the check's answer
		// has been handled, and no billboard may have been set.
		answersHandled(did, "1");
		assertNull(UserPrefs.getShared().getGeoBillboard());

		// The device moves into the fence: the service hears of it and the ticker shows the fence.
		shadowOf(locations).simulateLocation(at(-6.2244, 106.8098));
		TestGLApplication.waitFor(() -> UserPrefs.getShared().getGeoBillboard() != null);
		assertEquals(View.VISIBLE, ticker.getVisibility());
		assertEquals("Pacific Place: 20% off all shoes today",
				((TextView) ticker.findViewById(R.id.geoMsg)).getText().toString());
		// The ended fence visited before is dropped.
		assertEquals(1, prefs.getVisitedFences().size());
		assertEquals("pacific-place", prefs.getVisitedFences().get(0).getId());

		// Checked again in the same fence: nothing new reaches the app.
		UserPrefs.getShared().setGeoBillboard(null);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-6.2244, 106.8098));
		// Start id 2 runs a second command on the same service instance.
		service.startCommand(0, 2);
		answersHandled(did, "2");
		assertNull(UserPrefs.getShared().getGeoBillboard());
		// A new PushPreferences reads what was stored, so this checks that the single visited
		// fence was persisted without a duplicate.
		assertEquals(1, new PushPreferences(app).getVisitedFences().size());

		// The ticker is given the stored fence again so that the tap has something to open.
		UserPrefs.getShared().setGeoBillboard(prefs.getVisitedFences().get(0));
		ticker.performClick();
		Intent promo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PromoDetailActivity.class.getName(), promo.getComponent().getClassName());
		// The detail intent carries the promo id that the fence holds.
		assertEquals("11", promo.getStringExtra("id"));
	}

	/**
	 * ATPush's requests run one at a time and each answer is queued for the main thread before the
	 * next request goes: once a later request has reached the server, the earlier answers are
	 * handled by idling the main thread.
	 */
	private static void answersHandled(String did, final String mark) {
		ATPush.getSharedClient().setDeviceAlias(mark);
		ATPushTest.waitForDevice(did, d -> mark.equals(d.alias));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Accuracy and a current time are set explicitly; without setTime the location's time
		// would be 0.
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void theSettingTurnsGeofencingOffAndOn() {
		PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		@SuppressWarnings("deprecation")
		CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("geofencing_enabled");
		// Geofencing starts out enabled.
		assertTrue(box.isChecked());
		// Services started during setup are cleared, so that only those the clicks start or stop
		// are seen.
		shadowOf(app).clearStartedServices();
		ListView list = activity.getListView();

		// Row 0 is the geofencing checkbox, and each click toggles it.
		clickRow(list, 0);
		assertFalse(box.isChecked());
		assertFalse(ATPush.getSharedClient().isGeofencingEnabled());
		assertEquals(ProximityAlertService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		clickRow(list, 0);
		assertTrue(ATPush.getSharedClient().isGeofencingEnabled());
		// Turning the setting back on starts the service again with the check-location action.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ProximityAlertService.class.getName(), started.getComponent().getClassName());
		assertEquals(Intents.CheckLocation.ACTION, started.getAction());
	}
}
