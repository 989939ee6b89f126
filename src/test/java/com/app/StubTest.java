/*
 * Before each test it starts BackendStub on a free port and points the data service at it. It also
 * sets the signed-in sex back to 0 and clears both singletons, so the next getInstance builds
 * fresh ones from these properties. waitFor lets posted callbacks run while it polls.
 */
package com.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.app.backend.BackendStub;
import com.app.model.AppSession;
import com.app.service.DataServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Each test gets a new backend stand-in on a free port, a new session and a new data service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
	protected BackendStub stub = null;

	@Before
	public void startStub() throws Exception {
		stub = new BackendStub(0);
		System.setProperty("yuanfen.server", stub.getUrl());
		// System properties outlive a test, and one test sets sex to 1.
		System.setProperty("yuanfen.sex", "0");
		// Both classes keep their singleton in a static field named instance; setting it to null
		// forces a new one.
		for (Class<?> singleton : new Class<?>[] {AppSession.class, DataServiceProvider.class}) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * Runs the main looper until the condition holds, for five seconds at most.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 10 ms, about five seconds; idling runs whatever the worker threads
		// posted to the main thread.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Asserts once more so a timeout fails the test.
		assertTrue(condition.call());
	}

	protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}
}
