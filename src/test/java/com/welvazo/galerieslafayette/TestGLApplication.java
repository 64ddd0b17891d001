package com.welvazo.galerieslafayette;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceService;
import com.welvazo.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host's part, taken by Robolectric in place of GLApplication: the stub servers run (with
 * fresh data) before the app starts, stored preferences start empty, and binding to the RoboSpice service gives its real binder.
 */
public class TestGLApplication extends GLApplication {

	/** Runs the AsyncTasks of the current test. */
	private static ExecutorService tasks;

	@Override
	public void onCreate() {
		StubServer.start();
		// AsyncTask's serial executor is static and outlives a test, so requests an earlier test
		// left running would hold up this test's tasks: each test runs its tasks one at a time on
		// an executor of its own, and the earlier test's are dropped.
		if (tasks != null)
			tasks.shutdownNow();
		tasks = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// RoboSpice's own switch for tests: under Robolectric its service's stopForeground would
		// cancel notification 0, which is the app's push notification.
		SpiceService.setIsJunit(true);
		GsonGoogleHttpClientSpiceService service = Robolectric
				.buildService(GsonGoogleHttpClientSpiceService.class).create().get();
		Intent intent = new Intent(this, GsonGoogleHttpClientSpiceService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, GsonGoogleHttpClientSpiceService.class),
				service.onBind(intent));
		// A phone starts each run with a new process: no preferences loaded from an earlier one.
		try {
			MyMenu.freshUserPrefs();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
