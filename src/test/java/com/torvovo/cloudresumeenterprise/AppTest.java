/*
 * Shared base for the Robolectric UI tests. It starts activities the way the system would, types
 * into fields, clicks views, and pumps the main looper while polling for the results of background
 * server calls. Tests chain start, next and waitNext to walk from screen to screen, each step
 * reading the intent the previous screen queued. connections replaces the JVM-wide proxy selector
 * to record URIs, and reset puts the saved default back and destroys the image loader singleton
 * after every test, so neither carries into the next one.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.activity.CompanyLoginActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.WelcomeActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers for the tests: start screens as the app starts them, wait for their server calls, read MyToast. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Captured once at class load, before any test replaces it, so reset always has the original
	 * selector to restore.
	 */
	private static final ProxySelector PROXIES = ProxySelector.getDefault();

	/** The image loader and the proxy selector outlive one application; a new process would start without them. */
	@After
	public void reset() {
		// Destroying the singleton drops its configuration, so the next test's application can
		// initialise it afresh.
		ImageLoader.getInstance().destroy();
		ProxySelector.setDefault(PROXIES);
	}

	/** The addresses of the connections the app opens from now on, as the JVM asks its proxy selector. */
	protected static List<URI> connections() {
		// Synchronized because select runs on whichever thread opens the connection, usually a
		// background task, while the test reads the list on its own thread.
		final List<URI> uris = Collections.synchronizedList(new ArrayList<URI>());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				uris.add(uri);
				// Answering NO_PROXY keeps every connection direct, so this selector only records
				// the URIs.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return uris;
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) {
		// The deadline is 15 s. With a 30 ms sleep per round, the condition is checked about 500
		// times before fail is reached.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling first runs whatever background threads posted since the last round, so
				// the condition sees their effects.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(30);
			}
		} catch (Exception e) {
			// An exception from the condition, or an interrupt during the sleep, becomes a test
			// failure that carries the cause.
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	/** The text MyToast showed last, or "" if none. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The message is read from the toast_msg view inside the toast's custom layout, not from a
		// plain toast text.
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** Waits until MyToast shows the text. */
	protected static void waitToast(final String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The SMS code the stand-in server sent to the phone last, read from its inbox file as the phone gets it. */
	protected static String sms(String phone) {
		// The path is relative to the working directory. A missing file counts as no messages yet,
		// so the result is null.
		Path inbox = Paths.get("target/stub-sms.txt");
		String code = null;
		try {
			for (String line : Files.exists(inbox) ? Files.readAllLines(inbox, StandardCharsets.UTF_8)
					: Collections.<String>emptyList()) {
				// Later matching lines overwrite earlier ones, so the last code sent to this
				// number wins. The code is the text after the final space: a line ending in "
				// 4821" yields 4821.
				if (line.startsWith("SMS to " + phone + ": ")) {
					code = line.substring(line.lastIndexOf(' ') + 1);
				}
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return code;
	}

	/**
	 * setup drives create, start, post-create, resume and visible, so the returned activity is
	 * fully shown.
	 */
	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the activity that the given one started last (as the system would). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		// This consumes the queued intent, so a later call does not find the same intent again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Requires an explicit intent whose component names the target class.
		if (!c.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + c.getName());
		}
		return start(c, intent);
	}

	/** Waits until the activity starts another one, then starts that one. */
	protected static <T extends Activity> T waitNext(final Activity from, Class<T> c) {
		// peek leaves the intent queued, so next can still take it and check its class.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, c);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick runs the listener synchronously on this thread. Any work the listener hands
		// to background tasks still needs waitFor.
		v.performClick();
	}

	/** The app's start after the guide was seen: the login screen. */
	protected static CompanyLoginActivity loginScreen() {
		// Marking the guide as seen makes WelcomeActivity go straight to login. The flag must be
		// written before the activity is created below.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_preferences", 0)
				.edit().putBoolean("first_use_1.0.0", false).commit();
		return next(start(WelcomeActivity.class, new Intent()), CompanyLoginActivity.class);
	}

	/** Logs in from the app's start and returns the main screen. */
	protected static CompanyManagerActivity login(String name, String password) {
		CompanyLoginActivity login = loginScreen();
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// The login request runs in the background, and the main screen starts only when its
		// answer is posted, hence waitNext.
		return waitNext(login, CompanyManagerActivity.class);
	}
}
