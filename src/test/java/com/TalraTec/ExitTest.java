/*
 * Checks each way out of the app: the exit question on back or on the More tab's exit button, the
 * exit menu item, and the splash shown before settings exist. exitStatus turns System.exit into an
 * exception carrying the status, so the test JVM keeps running and the status can be compared. One
 * test holds the recorder's read open with latches to check that the audio devices are released
 * only once that read returns.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** Leaving the app from each screen, and the splash. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends DialerHost {
	/** The question, where No closes it and Yes ends the process with status 1. */
	static void asksBeforeExit(Action ask) throws Exception {
		// The first pass answers No and the dialog must close; the second answers Yes inside
		// exitStatus, where the looper pass runs the exit the click posts.
		ask.run();
		AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(no).getMessage().toString());
		no.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(no.isShowing());
		ask.run();
		AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, exitStatus(() -> {
			yes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}));
	}

	@Test
	public void backOnTheDialPadExitsThroughTheCore() throws Exception {
		mTelDialerPlusActivity d = registeredDialer();
		asksBeforeExit(d::onBackPressed);
		// After exit the pipeline has stopped, and the core's status line reads Not registered.
		assertFalse(AudioPipeline.getInstance(d, d).running);
		assertEquals("Not registered", d.GetCurrentViewStrJNI().split("\n")[3]);
	}

	@Test
	public void exitMenuItemEndsTheProcessAndReleasesTheAudioAfterBothWorkers() throws Exception {
		Field pipeline = AudioPipeline.class.getDeclaredField("instance");
		pipeline.setAccessible(true);
		pipeline.set(null, null); // a new process's pipeline, which a test before may have stopped
		// reading opens when the recorder's first read begins; release keeps that read blocked
		// until the test lets go.
		CountDownLatch reading = new CountDownLatch(1), release = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				reading.countDown();
				try { release.await(); } catch (InterruptedException e) {}
				return size;
			}
		});
		mTelDialerPlusActivity d = registeredDialer();
		mTelDialerPlusActivity.contactNumberInput.setText("123");
		press(d, R.id.call);
		waitFor("the recorder", () -> reading.getCount() == 0);
		AudioPipeline audio = AudioPipeline.getInstance(d, d);
		// Menu item 1005 ends the process with status 1 without asking.
		assertEquals(1, exitStatus(() -> d.onOptionsItemSelected(new RoboMenuItem(1005))));
		// Gives the release time to happen early if it did not wait for the recorder.
		Thread.sleep(300);
		assertNotNull("devices released while the recorder still reads", audio.audioRecord);
		release.countDown();
		waitFor("the devices' release", () -> audio.audioRecord == null && audio.audioTrack == null);
	}

	@Test
	public void otherScreensAskBeforeExit() throws Exception {
		start();
		// Tabs 1, 0 and 4 are settings, call log and More; each asks on back.
		for (int tab : new int[] {1, 0, 4}) {
			Activity screen = showTab(tab);
			asksBeforeExit(screen::onBackPressed);
		}
		MoreActivity more = showTab(4);
		asksBeforeExit(() -> touch(more.findViewById(R.id.exit_button), MotionEvent.ACTION_DOWN));
		// The SMS screen, built directly here, asks the same question.
		asksBeforeExit(Robolectric.buildActivity(ComposeMessage.class).setup().get()::onBackPressed);
	}

	@Test
	public void splashShowsUntilSettingsAreSaved() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash sets one view and does not finish at once.
		assertEquals(1, splash.<ViewGroup>findViewById(android.R.id.content).getChildCount());
		assertFalse(splash.isFinishing());
		waitFor("the splash to finish", splash::isFinishing);

		start();
		// With no settings saved, MainActivity starts an activity for result with request code
		// 100.
		assertEquals(100, shadowOf((Activity) main).getNextStartedActivityForResult().requestCode);
		SettingsActivity settings = showTab(1);
		((TextView) settings.findViewById(R.id.operator_code)).setText("1");
		// Once an operator code is saved, a new MainActivity starts nothing for result.
		settings.findViewById(R.id.button_save).performClick();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf((Activity) again).getNextStartedActivityForResult());
	}
}
