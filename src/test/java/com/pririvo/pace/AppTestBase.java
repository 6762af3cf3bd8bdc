package com.pririvo.pace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.Service;

/** Starts the stand-in service for each test and points the app's service URLs at it. */
public abstract class AppTestBase {
	protected Service service;

	@Before
	public void startService() throws Exception {
		service = Service.start();
		System.setProperty("pace.service", service.url());
	}

	@After
	public void stopService() {
		// The screens' tasks still running end here, so none of them reaches the next test.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		service.stop();
		System.clearProperty("pace.service");
	}

	/** Runs the main looper until the condition holds, while the app's tasks talk to the service. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The screen shown in Dashboard_Agent's container. */
	protected static Fragment shown(Dashboard_Agent dashboard) {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView);
	}

	protected static void waitForScreen(Dashboard_Agent dashboard, Class<?> screen) {
		waitUntil(() -> screen.isInstance(shown(dashboard)));
	}

	/** Draws the screen for a second of frames, as a device would: the drawer slides in its draws. */
	protected static void drawFrames(Activity activity) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	protected static Login typeLogin(String user, String password) {
		Login login = Robolectric.setupActivity(Login.class);
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.submitBtn).performClick();
		return login;
	}

	/** Logs in through the Login screen and opens the Dashboard_Agent it starts. */
	protected static Dashboard_Agent login(String user, String password) {
		Login login = typeLogin(user, password);
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		ActivityController<Dashboard_Agent> c = Robolectric.buildActivity(Dashboard_Agent.class, next[0]).setup();
		return c.get();
	}

	/** Taps the tile, goes back as soon as its screen shows, and lets the screen's load end. */
	protected static void leaveWhileLoading(Dashboard_Agent d, int tile, Class<? extends Fragment> screen) {
		d.findViewById(tile).performClick();
		d.getSupportFragmentManager().executePendingTransactions();
		assertTrue(screen.isInstance(shown(d)));
		Dialog loading = ShadowDialog.getLatestDialog();
		d.getSupportFragmentManager().popBackStackImmediate();
		waitUntil(() -> !loading.isShowing());
	}

	/** Takes the mobile network down or up: the app's connection checks follow it. */
	protected static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				online ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	protected static JLLApplication app() {
		return (JLLApplication) RuntimeEnvironment.getApplication();
	}
}
