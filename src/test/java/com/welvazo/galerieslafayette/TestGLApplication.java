/*
 * Stands in for the app's Application under Robolectric. Each test starts with freshly started
 * stub servers, empty stored preferences and a RoboSpice service already bound in-process, and its
 * background work is drained before the next test shares the main looper. onCreate sets up the
 * AsyncTask executor and the service binding before handing over to the app's own start-up.
 * afterTest polls all three executors and the main looper through waitFor, the polling helper the
 * other tests use as well.
 */
package com.welvazo.galerieslafayette;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceService;
import com.welvazo.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, taken by Robolectric in place of GLApplication: the stub servers run (with
 * fresh data) before the app starts, stored preferences start empty, and binding to the RoboSpice service gives its real binder.
 * A test ends only when the work it started has handed over its results.
 */
public class TestGLApplication extends GLApplication implements TestLifecycleApplication {

	/** Runs the AsyncTasks of the current test, one at a time as AsyncTask's serial executor does. */
	private static ThreadPoolExecutor tasks;

	/** Runs the requests of the current test's RoboSpice service. */
	private static ThreadPoolExecutor spiceTasks;

	/** The app's RoboSpice service, showing the test host the executor of its requests. */
	public static class Spice extends GsonGoogleHttpClientSpiceService {
		@Override
		protected ExecutorService getExecutorService() {
			// The executor is recorded as a side effect of the service asking for it. settle reads
			// spiceTasks, so this must have happened before any test ends.
			return spiceTasks = (ThreadPoolExecutor) super.getExecutorService();
		}
	}

	@Override
	public void onCreate() {
		// Started first, so the servers can answer before any app code below runs.
		StubServer.start();
		// One thread, an unbounded queue and no idle timeout, so AsyncTasks run strictly in the
		// order they were submitted. Each onCreate makes a new executor, since afterTest shuts the
		// previous one down.
		tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// RoboSpice's own switch for tests: under Robolectric its service's stopForeground would
		// cancel notification 0, which is the app's push notification.
		SpiceService.setIsJunit(true);
		GsonGoogleHttpClientSpiceService service = Robolectric.buildService(Spice.class).create().get();
		Intent intent = new Intent(this, GsonGoogleHttpClientSpiceService.class);
		// The app binds by the base class's component, so the shadow hands back the binder of the
		// Spice instance built above rather than starting a service of its own.
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, GsonGoogleHttpClientSpiceService.class),
				service.onBind(intent));
		// A phone starts each run with a new process: no preferences loaded from an earlier one.
		try {
			MyMenu.freshUserPrefs();
		} catch (Exception e) {
			// freshUserPrefs declares checked exceptions; any of them aborts start-up as an
			// unchecked one.
			throw new IllegalStateException(e);
		}
		// Called last, so the app's own start-up already finds the stubs, the bound service and
		// empty preferences.
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	/**
	 * The main looper is the same in every test, so results that the test's AsyncTasks, loaders or
	 * spice requests posted after it ended would reach the next test: a card screen's late answer
	 * overwrote the card that the next test stored. Waits until none of them is left to run, on two
	 * checks in a row, since a pool's worker may have taken a task that it has not yet begun.
	 */
	@Override
	public void afterTest(Method method) {
		try {
			settle();
		} finally {
			// In finally, so the worker thread stops even when settle fails its ten-second wait.
			tasks.shutdownNow();
		}
	}

	/** Runs the main looper until the AsyncTasks, loaders and spice requests have all handed over. */
	static void settle() {
		// quiet counts consecutive checks that found everything idle; any busy check resets it to
		// 0, and the wait ends when it reaches 2. Trace: idle, busy, idle, idle gives 1, 0, 1, 2.
		int[] quiet = { 0 };
		ThreadPoolExecutor loaders = loaderExecutor();
		waitFor(() -> (quiet[0] = !isIdle(tasks) || !isIdle(loaders) || !isIdle(spiceTasks)
				|| !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1) == 2);
	}

	private static boolean isIdle(ThreadPoolExecutor executor) {
		// Both parts are needed: a task still queued has no active thread yet, and a running task
		// has already left the queue.
		return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
	}

	/** The executor of the support library's AsyncTaskLoader, held by a class of its own package. */
	private static ThreadPoolExecutor loaderExecutor() {
		try {
			// getField only finds public fields; setAccessible lets get read it even though the
			// class belongs to another package.
			Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
			field.setAccessible(true);
			return (ThreadPoolExecutor) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		// The deadline is wall-clock time. The condition is tested before each round, so one that
		// already holds returns without running the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			// Runs what has been posted to the main looper; the sleep then gives background
			// threads time to post more.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
