/*
 * Exercises the dial pad tab against the native core behind it: key entry and editing, contact
 * creation, calls from dialing to their end, the in-call toggles, audio and the reading of the
 * core's lines. Most tests begin with registeredDialer, so the core has registered the account
 * before a call is placed. Call states reach the views through the dialer's polling of the core,
 * so tests wait for text to change rather than read it once. The dial and call logs are read back
 * from the preferences, one entry per line.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** The dial pad and calls, from MainActivity's dial pad tab, with the native core stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest extends DialerHost {
	/**
	 * Every key except zero and delete, in the order that builds "123456789*#"; zero is left out
	 * because its long click is tested on its own.
	 */
	static final int[] KEYS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.hash};

	mTelDialerPlusActivity d;

	/** The word that the in-call form puts beside a toggle. */
	static String wordBeside(View toggle) {
		// The label is the child right after the toggle in the same row.
		ViewGroup row = (ViewGroup) toggle.getParent();
		return ((TextView) row.getChildAt(row.indexOfChild(toggle) + 1)).getText().toString();
	}

	String text(int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the number in the dialer's static input, then presses the call key as a touch down and
	 * up.
	 */
	void call(String number) {
		mTelDialerPlusActivity.contactNumberInput.setText(number);
		press(d, R.id.call);
	}

	/**
	 * Gives the drawable resource the image was created from.
	 */
	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void keysInsertAtTheCursorAndDeleteClears() throws Exception {
		start();
		d = dialer();
		View one = d.findViewById(R.id.one);
		// Touch down only swaps in the pressed background; the digit goes in on release.
		touch(one, MotionEvent.ACTION_DOWN);
		assertEquals("", text(R.id.contactNo));
		assertEquals(R.drawable.button_pressed, shadowOf(one.getBackground()).getCreatedFromResId());
		touch(one, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.button_default, shadowOf(one.getBackground()).getCreatedFromResId());
		// Starts at 1 because key one was already entered by the touch pair above.
		for (int i = 1; i < KEYS.length; i++)
			press(d, KEYS[i]);
		assertEquals("123456789*#", text(R.id.contactNo));

		// With the cursor after "1", a click on zero inserts "0" and a long click inserts "+",
		// giving "10+23456789*#".
		mTelDialerPlusActivity.contactNumberInput.setSelection(1);
		d.findViewById(R.id.zero).performClick();
		d.findViewById(R.id.zero).performLongClick();
		assertEquals("10+23456789*#", text(R.id.contactNo));
		mTelDialerPlusActivity.contactName.setText("Ann");
		// Delete removes the character before the cursor, here the "+", and also clears the shown
		// contact name.
		d.findViewById(R.id.delete).performClick();
		assertEquals("1023456789*#", text(R.id.contactNo));
		assertEquals("", text(R.id.contactName));
		mTelDialerPlusActivity.contactName.setText("Ann");
		// A long click on delete empties both the number and the name.
		d.findViewById(R.id.delete).performLongClick();
		assertEquals("", text(R.id.contactNo));
		assertEquals("", text(R.id.contactName));
	}

	@Test
	public void addKeyCreatesAContactForTheNumber() throws Exception {
		start();
		d = dialer();
		// Drains earlier intents so the checks below see only what the add key starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {}
		press(d, R.id.add);
		// With no number typed, the add key starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		mTelDialerPlusActivity.contactNumberInput.setText("0123");
		press(d, R.id.add);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, intent.getAction());
		// The number is passed as a tel: URI, and the extra forces a new contact instead of
		// showing a match.
		assertEquals("tel:0123", intent.getDataString());
		assertTrue(intent.getBooleanExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, false));
	}

	@Test
	public void callKeyLogsTheNumberAndShowsTheCallFollowingTheCore() throws Exception {
		d = registeredDialer();
		// The call key with an empty number places no call.
		press(d, R.id.call);
		assertFalse(mTelDialerPlusActivity.isInCall);

		mTelDialerPlusActivity.contactName.setText("Ann");
		call("123");
		// The dial log entry starts with the name and number joined by "@", written as the call is
		// placed.
		assertTrue(prefs().getString("dial_log", "").startsWith("Ann@123@"));
		assertTrue(d.callingDialog.isShowing());
		waitFor("ringing", () -> d.callStatusView.getText().toString().equals("Ringing.."));
		assertEquals("Ann", d.callerNameView.getText().toString());
		assertEquals("123", d.callerNumberView.getText().toString());
		assertEquals("123", text(R.id.subStatus));
		waitFor("the answer", () -> d.callStatusView.getText().toString().equals("Connected"));

		// A second call while connected is not placed: the dial log keeps one line and the core's
		// status, line index 3 of its view, stays Connected.
		call("456");
		assertEquals(1, prefs().getString("dial_log", "").split("\n").length);
		assertEquals("Connected", d.GetCurrentViewStrJNI().split("\n")[3]);
	}

	@Test
	public void callsToTheIvrNumberAreNotLogged() throws Exception {
		d = registeredDialer();
		// The number comes from CORESTACK_IVR_NO; such a call rings but leaves the dial log empty.
		call(System.getenv("CORESTACK_IVR_NO"));
		waitFor("ringing", () -> text(R.id.status).equals("Ringing.."));
		assertEquals("", prefs().getString("dial_log", ""));
	}

	@Test
	public void speakerAndDialPadIconsToggle() throws Exception {
		d = registeredDialer();
		call("123");
		assertEquals("Speaker", wordBeside(d.speakerButton));
		assertEquals("Dial pad", wordBeside(d.dialpadButton));
		// Each click flips speakerphone and swaps the icon between checked and normal.
		d.speakerButton.performClick();
		assertTrue(d.isSpeakerphone());
		assertEquals(R.drawable.ic_call_speaker_checked, image(d.speakerButton));
		d.speakerButton.performClick();
		assertFalse(d.isSpeakerphone());
		assertEquals(R.drawable.ic_call_speaker_normal, image(d.speakerButton));

		// The pad's reveal needs a looper pass before the scroll view has moved down to it.
		d.dialpadButton.performClick();
		idle();
		assertEquals(View.VISIBLE, d.dialpadLayout.getVisibility());
		assertEquals(R.drawable.ic_tab_dialpad_checked, image(d.dialpadButton));
		assertTrue(d.callingScrollView.getScrollY() > 0);
		d.dialpadButton.performClick();
		assertEquals(View.GONE, d.dialpadLayout.getVisibility());
	}

	@Test
	public void endingACallLogsItsLength() throws Exception {
		d = registeredDialer();
		call("555");
		waitFor("the answer", () -> d.callStatusView.getText().toString().equals("Connected"));
		d.endCallButton.performClick();
		// The calling dialog closes at once; the length appears only after the core reports the
		// end.
		assertFalse(d.callingDialog.isShowing());
		waitFor("the call's length", () -> text(R.id.lastCallDuration).matches("Last Call: 00 M:0\\d S"));
		// With no name typed the entry is logged as "Unknown", followed by the length in "MM M:SS
		// S" form.
		assertTrue(prefs().getString("call_log", "").matches("Unknown@555@[^\n]* 00 M:0\\d S\n"));
		assertEquals("Registered", text(R.id.status));

		call("556");
		waitFor("ringing", () -> text(R.id.status).equals("Ringing.."));
		// Back during ringing ends the call instead of asking to exit.
		d.onBackPressed();
		waitFor("the end of the call", () -> text(R.id.status).equals("Registered"));
		assertFalse(mTelDialerPlusActivity.isInCall);
	}

	@Test
	public void audioFlowsOnlyWhileTheCallIsAnswered() throws Exception {
		// All 3072 bytes are 7, so what is played can be matched byte for byte against the
		// recorder's input.
		byte[] mic = new byte[3072];
		Arrays.fill(mic, (byte) 7);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				System.arraycopy(mic, 0, buffer, offset, size);
				return size;
			}
		});
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Writes under a lock because the audio thread appends while the test reads the size.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> { synchronized (played) { played.write(data, 0, data.length); } });
		d = registeredDialer();
		call("123");
		waitFor("ringing", () -> text(R.id.status).equals("Ringing.."));
		// Nothing may play while the call only rings.
		Thread.sleep(300);
		assertEquals(0, played.size());
		// After the answer every played byte must be the recorder's 7.
		waitFor("the far end's audio", () -> played.size() > 1000);
		synchronized (played) {
			for (byte b : played.toByteArray())
				assertEquals(7, b);
		}
		AudioPipeline audio = AudioPipeline.getInstance(d, d);
		assertEquals(AudioRecord.RECORDSTATE_RECORDING, audio.audioRecord.getRecordingState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, audio.audioTrack.getPlayState());
		// Ending the call must stop both recording and playback.
		d.endCallButton.performClick();
		waitFor("both devices to stop", () -> audio.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED
				&& audio.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
	}

	@Test
	public void coreLinesShowOnTheDialPadAndItsSaveEventKeepsTheSettings() throws Exception {
		d = registeredDialer();
		assertEquals("Account 71026867", text(R.id.title));
		assertEquals("Balance 0.00", text(R.id.balance));
		// After registration the saved settings hold only the account id and port 5060.
		waitFor("saved settings", () -> prefs().getString("dialer_settings", "").equals("71026867\n\n\n\n\n5060\n\n"));

		// an empty line keeps the other fields in place, and the first line's non-digits are skipped
		prefs().edit().clear().commit();
		// Beyond that, "Dialing#" shows as "Dialing..", a literal backslash-n turns into a line
		// break, the seventh line goes to balanceValue rather than a view, and the cleared
		// settings are written again.
		d.handleServerMessage("1x7\n\nTitle\nDialing#\nA\\nB\nBal\nDuration 5\nFoot");
		assertEquals("Title", text(R.id.title));
		assertEquals("Dialing..", text(R.id.status));
		assertEquals("A\nB", text(R.id.subStatus));
		assertEquals("Bal", text(R.id.balance));
		assertEquals("Duration 5", mTelDialerPlusActivity.balanceValue);
		assertEquals("Foot", text(R.id.footer));
		assertEquals("71026867\n\n\n\n\n5060\n\n", prefs().getString("dialer_settings", ""));
	}

	@Test
	public void callLengthsAreFormedAndTheLogKeepsTheNewest30() throws Exception {
		d = registeredDialer();
		call("123");
		// The low byte 2 ends a call with its length in seconds in the bits above; 3725 s is 1 h 2
		// min 5 s, logged as " 1 H:02 M:05 S" with the hour unpadded.
		d.handleServerMessage(String.valueOf(3725L << 8 | 2));
		assertTrue(prefs().getString("call_log", "").startsWith("Unknown@123@"));
		assertTrue(prefs().getString("call_log", "").endsWith(" 1 H:02 M:05 S\n"));
		// Adds 31 ends of 60 to 90 s, 32 entries in all; the log keeps the newest 30, newest
		// first, so log[0] is 90 s, log[25] is 65 s and log[29] is 61 s, while the 60 s and 3725 s
		// entries drop out.
		for (int seconds = 60; seconds <= 90; seconds++)
			d.handleServerMessage(String.valueOf((long) seconds << 8 | 2));
		String[] log = prefs().getString("call_log", "").split("\n");
		assertEquals(30, log.length);
		assertTrue(log[0].endsWith(" 01 M:30 S"));
		assertTrue(log[25].endsWith(" 01 M:05 S"));
		assertTrue(log[29].endsWith(" 01 M:01 S"));
	}
}
