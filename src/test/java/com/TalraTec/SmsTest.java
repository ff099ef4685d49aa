/*
 * Tests the SMS screen against a local gateway on the port of CORESTACK_SMS_URL; each test
 * launches the screen from its launcher entry and stops the gateway afterwards. The gateway
 * records each message it accepts as a receiver and text pair, which the tests compare with what
 * was typed.
 */
package com.TalraTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import smsgateway.SmsGateway;

/** The SMS screen, started from its launcher entry, sending through the gateway stand-in that the core's SMS URL points at. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest extends DialerHost {
	SmsGateway gateway;
	ComposeMessage composer;

	@Before
	public void startGateway() throws Exception {
		// The "#" is removed so that the URL parses; only its port is used.
		gateway = new SmsGateway(URI.create(System.getenv("CORESTACK_SMS_URL").replace("#", "")).getPort());
		composer = launchSms();
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	String counter() {
		return ((TextView) composer.findViewById(R.id.wordNo)).getText().toString();
	}

	/**
	 * The counter shows characters left, then parts: one part holds 160, two hold 305; "a" leaves
	 * 159/1, 200 characters leave 305 - 200 = 105 in two parts, and 161 leave 144.
	 */
	@Test
	public void counterShowsCharactersLeftAndParts() {
		composer.messageField.setText("a");
		assertEquals("159/1", counter());
		composer.messageField.setText("a".repeat(200));
		assertEquals("105/2", counter());
		composer.messageField.setText("a".repeat(160));
		composer.messageField.append("a");
		assertEquals("144/2", counter());
		// Replacing a character keeps the length, so the counter does not change.
		composer.messageField.getText().replace(0, 1, "b");
		assertEquals("144/2", counter());
		composer.messageField.setText("a".repeat(305));
		assertEquals("0/2", counter());
		// Past 305 characters the field stops taking focus and a toast warns.
		composer.messageField.append("a");
		assertFalse(composer.messageField.isFocusable());
		assertEquals("No extra character allowed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedContactBecomesTheReceiver() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		composer.findViewById(R.id.contact).performClick();
		Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_TYPE, pick.getType());
		// Answers the pick with Phone row 8, which the host's Contacts provider returns as Bo with
		// 0200.
		shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "8")));
		assertEquals("<Bo>0200", composer.toNumberField.getText().toString());
		// Only the number reaches the gateway; the name in angle brackets is dropped.
		assertEquals("Your SMS Was Sent Successfully", send(composer, composer.toNumberField.getText().toString(), "Hi"));
		assertArrayEquals(new String[] {"0200", "Hi"}, gateway.messages.get(0));
	}

	@Test
	public void sendingReportsTheGatewaysAnswer() throws Exception {
		assertEquals("Your SMS Was Sent Successfully", send(composer, "0300", "Hello there"));
		assertArrayEquals(new String[] {"0300", "Hello there"}, gateway.messages.get(0));
		// Spaces, "+", "&", "%" and commas arrive unchanged.
		assertEquals("Your SMS Was Sent Successfully", send(composer, "+880 300", "Fish & chips, 50% off?"));
		assertArrayEquals(new String[] {"+880 300", "Fish & chips, 50% off?"}, gateway.messages.get(1));
		// The gateway refuses "abc" and a stopped gateway fails too; neither is recorded, so the
		// count stays 2.
		assertEquals("SMS Sending Failed!!", send(composer, "abc", "Hello"));
		gateway.stop();
		assertEquals("SMS Sending Failed!!", send(composer, "0300", "Hello"));
		assertEquals(2, gateway.messages.size());
	}

	@Test
	public void emptyReceiverSendsNothing() throws Exception {
		// With no receiver nothing is sent and no result dialog appears, even after a wait.
		composer.messageField.setText("Hello");
		composer.findViewById(R.id.sendMessage).performClick();
		Thread.sleep(300);
		idle();
		assertEquals(0, gateway.messages.size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
