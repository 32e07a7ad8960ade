/*
 * Runs the app's first and second start under Robolectric and asserts where each one leads: the
 * first reaches the guide and then the login screen, an empty login is refused with a toast, and
 * the second start skips the guide. show records each screen as it is reached, using printTexts to
 * walk its view tree.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.CompanyLoginActivity;
import com.torvovo.cloudresumeenterprise.activity.GuideActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as a user starts it: the launcher shows the guide on first use, the guide's last page
 * opens the login screen, and the next start opens the login screen directly. Prints the texts of each
 * screen and writes screenshots to target/screen-*.png (the README's start command runs this class).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherShowsGuideThenLogin() throws Exception {
		GuideActivity guide = next(start(WelcomeActivity.class, new Intent()), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
		// getCount() - 1 selects the last page; for example, an adapter with 4 pages moves to item
		// 3.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Runs the main looper's pending tasks so the page change has finished before the
		// screenshot and the click.
		shadowOf(Looper.getMainLooper()).idle();
		show(guide, "guide");
		click(guide, R.id.btn_guide);
		CompanyLoginActivity login = next(guide, CompanyLoginActivity.class);
		show(login, "login");

		click(login, R.id.btn_login);
		// The empty fields must be refused, and the toast text is compared exactly.
		assertEquals("用户名不能为空！", toast());

		// The second start runs in the same test, so whatever the first run left behind still
		// holds, and this start must reach login directly.
		login = next(start(WelcomeActivity.class, new Intent()), CompanyLoginActivity.class);
		// equals is called on the extra itself, so a missing "flag" fails the test with a
		// NullPointerException.
		assertTrue(login.getIntent().getStringExtra("flag").equals("intent"));
	}

	/** Prints the screen's texts and writes its screenshot. */
	static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, so the window must already be laid out
		// (a zero width or height makes createBitmap throw); NATIVE graphics mode makes draw
		// render real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// mkdirs lets the write succeed when target does not exist yet; each run overwrites the
		// screen's file.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Walks the tree depth first, skipping a view that is not VISIBLE together with all of its
	 * children, and printing only non-empty texts.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
