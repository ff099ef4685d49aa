/*
 * Two Robolectric tests start the app through the inherited helpers start, dialer, waitFor and
 * displayThreads. The first checks the five named tabs, that the app opens on the dialer's tab,
 * that a splash is started for a result, and that the core reports registration. The second
 * creates and destroys one MainActivity before starting again, then expects a single display
 * thread.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: MainActivity with its five tabs, the splash, and the dialer connected through the native core. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends DialerHost {
	@Test
	public void startsOnTheDialPadConnectedToTheCore() throws Exception {
		start();

		assertEquals(5, main.getTabWidget().getTabCount());
		for (int i = 0; i < TABS.length; i++) {
			TextView name = main.getTabWidget().getChildTabViewAt(i).findViewById(R.id.title);
			assertEquals(TABS[i], name.getText().toString());
			// A luminance under 0.5 means the title text colour is dark.
			assertTrue("dark on the light tab bar", Color.luminance(name.getCurrentTextColor()) < 0.5f);
		}
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		mTelDialerPlusActivity dialer = dialer();
		assertNotNull(dialer);

		// The splash goes through startActivityForResult, so the shadow records it as the next
		// started-for-result intent.
		Intent splash = shadowOf((android.app.Activity) main).getNextStartedActivityForResult().intent;
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		TextView status = dialer.findViewById(R.id.status);
		TextView title = dialer.findViewById(R.id.title);
		// The status arrives asynchronously, so it is polled rather than asserted at once.
		waitFor("the core's status", () -> status.getText().toString().equals("Registered"));
		assertEquals("Account 71026867", title.getText().toString());
	}

	@Test
	public void aRestartLeavesOneDisplayThread() throws Exception {
		// A destroyed first instance shows whether its display thread outlives it.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		start();
		waitFor("one display thread", () -> displayThreads().size() == 1);
	}
}
