/*
 * Drives the account flows of the dialer through the host's tabs, then checks the views, the
 * static fields of mTelDialerPlusActivity and the "dialer_settings" preference. The saved settings
 * are one string of seven newline-ended lines: account id, SIP user, password, server, proxy, port
 * and realm, as savedSettingsAndLogsComeBack maps them. Each test seeds or clears the preferences
 * before start, because the dialer reads them when it starts. Checks that depend on the core's
 * answers use waitFor, because the dialer applies them from its polling later.
 */
package com.TalraTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account: settings tab, operator-code dialog, reconnect, kept settings, More and About. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends DialerHost {
	/**
	 * Holds account id 71026867 with an empty proxy and realm and port 5060; the settings screen
	 * shows only the digits after the leading 710 as the operator code.
	 */
	static final String SAVED = "71026867\nalice\nsecret\nsip.one\n\n5060\n\n";

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Checks that the newest dialog is the showing operator-code prompt, so a test fails at once
	 * if some other dialog came last.
	 */
	static AlertDialog operatorCodeDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter operator code", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** A dialer whose saved settings hold no account. */
	mTelDialerPlusActivity startWithoutAccount() {
		// "none" replaces any saved account, so the dialer starts without one and shows the
		// operator-code prompt.
		prefs().edit().putString("dialer_settings", "none").commit();
		start();
		return dialer();
	}

	@Test
	public void settingsTabShowsAndSavesTheAccount() throws Exception {
		prefs().edit().putString("dialer_settings", SAVED).commit();
		start();
		mTelDialerPlusActivity d = dialer();
		SettingsActivity settings = showTab(1);
		// The saved id 71026867 comes back as the code "26867".
		assertEquals("26867", text(settings, R.id.operator_code));
		assertEquals("alice", text(settings, R.id.sip_user));
		assertEquals("secret", text(settings, R.id.sip_pwd));
		assertEquals("sip.one", text(settings, R.id.sip_phoneno));

		// A code with no digits is refused: a toast warns and accountId keeps the saved 71026867.
		type(settings, R.id.operator_code, "none");
		settings.findViewById(R.id.button_save).performClick();
		assertEquals("Enter valid operator code !!!", ShadowToast.getTextOfLatestToast());
		assertEquals(71026867, mTelDialerPlusActivity.accountId);

		showTab(1);
		// Non-digits are dropped and the rest gets the 710 prefix, so "4-2" becomes 71042; saving
		// also switches to tab 2, the dial pad.
		type(settings, R.id.operator_code, "4-2");
		type(settings, R.id.sip_user, "bob");
		type(settings, R.id.sip_pwd, "pw");
		type(settings, R.id.sip_phoneno, "sip.two");
		settings.findViewById(R.id.button_save).performClick();
		assertEquals(71042, mTelDialerPlusActivity.accountId);
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		// The title and footer follow only after the dialer has heard back from the core.
		waitFor("the new account", () -> text(d, R.id.title).equals("Account 71042") && text(d, R.id.footer).equals("Server sip.two"));
		// The new values fill the same seven-line layout, with proxy and realm empty and port
		// 5060.
		waitFor("saved settings", () -> prefs().getString("dialer_settings", "").equals("71042\nbob\npw\nsip.two\n\n5060\n\n"));

		showTab(1);
		// Cancel goes back to the dial pad tab as well.
		settings.findViewById(R.id.button_cancel).performClick();
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void settingsOfUiMode2SaveProxyPortAndRealm() throws Exception {
		prefs().edit().putString("dialer_settings", "71026867\nalice\nsecret\nsip.one\nproxy.one\n5061\nrealm.one\n").commit();
		start();
		mTelDialerPlusActivity d = dialer();
		// Waits until the dialer shows the saved account before changing its mode.
		waitFor("the account", () -> text(d, R.id.title).equals("Account 71026867"));
		// 2 << 8 | 1 is 513; per the test's name this message puts the dialer in UI mode 2, where
		// the settings screen shows proxy, port and realm.
		d.handleServerMessage(String.valueOf(2 << 8 | 1));
		SettingsActivity settings = showTab(1);
		assertEquals("proxy.one", text(settings, R.id.sip_proxy));
		assertEquals("5061", text(settings, R.id.sip_port));
		assertEquals("realm.one", text(settings, R.id.sip_realm));
		type(settings, R.id.sip_proxy, "proxy.two");
		type(settings, R.id.sip_port, "5070");
		type(settings, R.id.sip_realm, "realm.two");
		settings.findViewById(R.id.button_save).performClick();
		// The three edited values replace lines five to seven of the saved string.
		waitFor("saved settings", () -> prefs().getString("dialer_settings", "").equals("71026867\nalice\nsecret\nsip.one\nproxy.two\n5070\nrealm.two\n"));
	}

	@Test
	public void operatorCodeDialogSetsTheAccount() throws Exception {
		mTelDialerPlusActivity d = startWithoutAccount();
		AlertDialog dialog = operatorCodeDialog();
		assertEquals("", d.operatorCode.getText().toString());
		// Confirming an empty field sets no account, so accountId stays 0.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, mTelDialerPlusActivity.accountId);

		stopDialerThreads(); // the core's answer waits until the test reads it
		// While there is no account, menu item 1000 reopens the operator-code prompt.
		d.onOptionsItemSelected(new RoboMenuItem(1000));
		// "5x5" keeps its digits 55 and gets the prefix: 71055.
		d.operatorCode.setText("5x5");
		operatorCodeDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(71055, mTelDialerPlusActivity.accountId);
		d.onOptionsItemSelected(new RoboMenuItem(1000));
		operatorCodeDialog();
		// The reopened prompt shows the current code without the 710 prefix.
		assertEquals("55", d.operatorCode.getText().toString());

		// Feeding the core's current view back in as a server message puts the new account in the
		// title.
		d.handleServerMessage(d.GetCurrentViewStrJNI());
		assertEquals("Account 71055", text(d, R.id.title));
		d.onOptionsItemSelected(new RoboMenuItem(1000));
		// Once an account is shown, item 1000 switches to the settings tab instead of prompting.
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void reconnectWithoutAnAccountMakesTheCoreAskForTheCode() throws Exception {
		mTelDialerPlusActivity d = startWithoutAccount();
		AlertDialog first = operatorCodeDialog();
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Menu item 1001 reconnects; with no account the core answers by raising a new
		// operator-code prompt.
		d.onOptionsItemSelected(new RoboMenuItem(1001));
		waitFor("the core's request", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
		operatorCodeDialog();
		assertEquals("Not registered", text(d, R.id.status));
	}

	@Test
	public void reconnectSendsTheAccountAgain() throws Exception {
		start();
		mTelDialerPlusActivity d = dialer();
		waitFor("saved settings", () -> prefs().contains("dialer_settings"));
		// Clearing the preferences means only a new save event from the core can bring the key
		// back, which shows the reconnect went through.
		prefs().edit().clear().commit();
		d.onOptionsItemSelected(new RoboMenuItem(1001));
		waitFor("the core's save event", () -> prefs().contains("dialer_settings"));

		prefs().edit().clear().commit();
		MoreActivity more = showTab(4);
		// The More tab's reconnect button acts on touch down and switches to the dial pad tab.
		touch(more.findViewById(R.id.reconnect_button), MotionEvent.ACTION_DOWN);
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		waitFor("the core's save event", () -> prefs().contains("dialer_settings"));
	}

	@Test
	public void savedSettingsAndLogsComeBack() throws Exception {
		// Letters inside the id and the port are dropped on load, so "71a026867" gives 71026867
		// and "50b61" gives "5061"; each log entry is one line with fields joined by "@".
		prefs().edit().putString("dialer_settings", "71a026867\nalice\nsecret\nsip.one\nproxy.one\n50b61\nrealm.one\n")
				.putString("call_log", "Bob@222@01 Jan 10:00 AM 00 M:05 S\n").putString("dial_log", "Bob@222@01 Jan 10:00 AM\n").commit();
		start();
		mTelDialerPlusActivity d = dialer();
		assertEquals(71026867, mTelDialerPlusActivity.accountId);
		assertEquals("alice", mTelDialerPlusActivity.sipUserName);
		assertEquals("secret", mTelDialerPlusActivity.sipPassword);
		assertEquals("sip.one", mTelDialerPlusActivity.accountIP);
		assertEquals("proxy.one", mTelDialerPlusActivity.outboundProxy);
		assertEquals("5061", mTelDialerPlusActivity.port);
		assertEquals("realm.one", mTelDialerPlusActivity.accountRealm);
		assertEquals("Bob@222@01 Jan 10:00 AM 00 M:05 S", d.calledLogs[0]);
		assertEquals("Bob@222@01 Jan 10:00 AM", d.dialedLogs[0]);
		waitFor("the account", () -> text(d, R.id.title).equals("Account 71026867") && text(d, R.id.footer).equals("Server sip.one"));
	}

	@Test
	public void moreTabOpensSettingsAndAbout() throws Exception {
		start();
		MoreActivity more = showTab(4);
		touch(more.findViewById(R.id.settings_button), MotionEvent.ACTION_DOWN);
		assertEquals(1, MainActivity.tabHost.getCurrentTab());

		more = showTab(4);
		// Drains the activities already started so the next one read is the one About's button
		// starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {}
		touch(more.findViewById(R.id.about_button), MotionEvent.ACTION_DOWN);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertEquals("1.0", text(about, R.id.versioncode));
		// Back finishes About and leaves the tab host on the dial pad.
		about.onBackPressed();
		assertTrue(about.isFinishing());
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}
}
