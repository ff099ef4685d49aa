/*
 * Tests the call log tab (index 0) and the contacts tab (index 3). Preferences are seeded with
 * newline-ended "name@number@time" entries under call_log and dial_log. The log lists called
 * entries first, switches to dialed ones on touch, gains an entry when the dial pad places a call,
 * redials a row onto tab 2 and clears the dialed log from the menu. The contacts test answers the
 * pick intent with a phone row and expects the dial pad to receive that number and name.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The call log and contacts tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends DialerHost {
	/**
	 * Reads the text of the TextView with this id inside a list row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter is set and filled asynchronously, so this polls until it exists and holds
	 * exactly count rows; count 0 still needs a non-null adapter.
	 */
	static void waitForRows(ListView list, int count) throws InterruptedException {
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	@Test
	public void callLogTabListsCalledAndDialedEntries() throws Exception {
		// One called entry and two dialed entries, each ending in a newline.
		prefs().edit().putString("call_log", "Bob@222@01 Jan 10:00 AM 00 M:05 S\n")
				.putString("dial_log", "Cy@333@02 Jan 11:00 AM\nDee@444@03 Jan 09:00 AM\n").commit();
		start();
		mTelDialerPlusActivity d = dialer();
		CallLogActivity log = showTab(0);
		ListView list = log.findViewById(R.id.listViewCalllog);
		// The list starts on the called entries, hence one row.
		waitForRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(row, R.id.Calllog_contactName));
		assertEquals("222", text(row, R.id.Calllog_contactNumber));
		assertEquals("01 Jan 10:00 AM 00 M:05 S", text(row, R.id.Calllog_time));
		assertEquals(R.drawable.calllog, shadowOf(row.findViewById(R.id.Calllog_image).getBackground()).getCreatedFromResId());

		// An ACTION_UP on the dialed control switches the list to the two dial_log entries.
		touch(log.findViewById(R.id.dialed), MotionEvent.ACTION_UP);
		waitForRows(list, 2);
		row = list.getAdapter().getView(1, null, list);
		assertEquals("Dee", text(row, R.id.Calllog_contactName));
		assertEquals("444", text(row, R.id.Calllog_contactNumber));
		assertEquals("03 Jan 09:00 AM", text(row, R.id.Calllog_time));
		// The row icon tells the sources apart: calllog for called entries, dial for dialed ones.
		assertEquals(R.drawable.dial, shadowOf(row.findViewById(R.id.Calllog_image).getBackground()).getCreatedFromResId());

		showTab(2);
		mTelDialerPlusActivity.contactNumberInput.setText("555");
		press(d, R.id.call);
		showTab(0);
		// The new "555" entry is checked at row 0, ahead of the two seeded ones.
		waitForRows(list, 3);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("555", text(row, R.id.Calllog_contactNumber));
		// Row 1 is now Cy/333; its icon puts that number and name on the dial pad tab.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageView2).performClick();
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		assertEquals("333", mTelDialerPlusActivity.contactNumberInput.getText().toString());
		assertEquals("Cy", mTelDialerPlusActivity.contactName.getText().toString());

		showTab(0);
		// Menu item 2000 removes dial_log and blanks dialedLogs but leaves calledLogs intact.
		log.onOptionsItemSelected(new RoboMenuItem(2000));
		waitForRows(list, 0);
		assertFalse(prefs().contains("dial_log"));
		assertEquals("", d.dialedLogs[0]);
		assertEquals("Bob@222@01 Jan 10:00 AM 00 M:05 S", d.calledLogs[0]);
	}

	@Test
	public void contactsTabPutsThePickedPhoneOnTheDialPad() throws Exception {
		// Registers Contacts under the com.android.contacts authority so the picked URI resolves
		// in the test.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		start();
		ContactListActivity contacts = showTab(3);
		Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_TYPE, pick.getType());
		// Answers the pick with phone row 7, which must yield 15550100 and Ann.
		shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
		// Runs queued main-looper work so the result reaches the dial pad before asserting.
		idle();
		assertEquals("15550100", mTelDialerPlusActivity.contactNumberInput.getText().toString());
		assertEquals("Ann", mTelDialerPlusActivity.contactName.getText().toString());
		assertEquals("15550100", mTelDialerPlusActivity.pickedCallerNo);
		assertEquals("Ann", mTelDialerPlusActivity.pickedCallerName);
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}
}
