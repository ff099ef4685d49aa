package com.TalraTec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host for the app's tests: MainActivity with the framework's own TabHost, so that its tabs'
 * activities start as on a device, and the native core stand-in behind the dialer.
 */
@Config(shadows = {DialerHost.FrameworkTabHost.class, DialerHost.FrameworkTabSpec.class, DialerHost.FrameworkTabActivity.class})
public abstract class DialerHost {
	// Shadows with no methods let the framework's own TabHost, TabSpec and TabActivity code run.
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {}

	@Implements(TabActivity.class)
	public static class FrameworkTabActivity extends ShadowActivity {}

	/** The device's contacts, which Robolectric lacks: input that a test gives the host. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows are id, display name, number. Ids 7 and 8 let a pick be looked up by id.
		 */
		static final Object[][] PHONES = {{7L, "Ann", "+1 (555) 0100"}, {8L, "Bo", "0200"}};

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
			// The selection text is ignored. Only args[0] is compared with each row's id, and null
			// args return every row.
			for (Object[] phone : PHONES)
				if (args == null || args[0].equals(phone[0].toString()))
					cursor.addRow(phone);
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// Indexed like the tab host's tabs. Each tab's activity is registered as "tab" plus its name.
	static final String[] TABS = {"calllog", "sett", "dialpad", "contact", "more"};

	/** What System.exit was called with, when the trap was set. */
	static final class ExitCalled extends SecurityException {
		final int status;
		ExitCalled(int status) { this.status = status; }
	}

	interface Action { void run() throws Exception; }

	MainActivity main;

	/** The app's statics as a new process has them: they outlive a test in the same JVM. */
	@Before
	public void newProcess() throws Exception {
		// Statics keep values from earlier tests in the same JVM, so they are reset to a fresh
		// process's values.
		mTelDialerPlusActivity.isInCall = false;
		mTelDialerPlusActivity.uiMode = 3;
		mTelDialerPlusActivity.isNewSession = true;
		mTelDialerPlusActivity.dialpadShown = false;
		mTelDialerPlusActivity.currentLogEntry = "";
		// Replaces the static Flags.FEATURE_FLAGS so the sandbox SDK-context flag reads false in
		// every test.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
	}

	/** The dialers' display threads, which poll the core. */
	static java.util.List<Thread> displayThreads() {
		java.util.List<Thread> threads = new java.util.ArrayList<>();
		// A thread counts as a display thread if any frame on its stack is
		// mTelDialerPlusActivity.run.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : t.getValue())
				if (frame.getClassName().equals(mTelDialerPlusActivity.class.getName()) && frame.getMethodName().equals("run"))
					threads.add(t.getKey());
		return threads;
	}

	/** Stops the display threads of this test's dialers, which would go on polling the core. */
	@After
	public void stopDialerThreads() {
		for (Thread t : displayThreads())
			t.interrupt();
	}

	void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The dial pad of a started app, once the core has registered its account. */
	mTelDialerPlusActivity registeredDialer() throws InterruptedException {
		start();
		// The view is found once and then polled, because the status changes only when the core
		// answers.
		TextView status = dialer().findViewById(com.panjabvoice.dialer.R.id.status);
		waitFor("registration", () -> status.getText().toString().equals("Registered"));
		return dialer();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T showTab(int index) {
		MainActivity.tabHost.setCurrentTab(index);
		idle();
		// The cast is unchecked, so a wrong T fails with ClassCastException at the call site.
		return (T) main.getLocalActivityManager().getActivity("tab" + TABS[index]);
	}

	mTelDialerPlusActivity dialer() {
		return (mTelDialerPlusActivity) main.getLocalActivityManager().getActivity("tabdialpad");
	}

	/** The SMS screen, started from its own launcher entry as a device's launcher would. */
	static ComposeMessage launchSms() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Goes through the package manager, so the SMS screen is found only if the manifest gives
		// it a launcher entry.
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0))
			if (entry.activityInfo.name.equals(ComposeMessage.class.getName()))
				return Robolectric.buildActivity(ComposeMessage.class, launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
		fail("no launcher entry starts the SMS screen");
		return null;
	}

	/** Sends from the SMS screen and returns what its result dialog says. */
	static String send(ComposeMessage composer, String to, String message) throws InterruptedException {
		composer.toNumberField.setText(to);
		composer.messageField.setText(message);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		composer.findViewById(com.panjabvoice.dialer.R.id.sendMessage).performClick();
		// The progress dialog shown while sending is skipped; only the next plain dialog is the
		// result.
		waitFor("the result", () -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static SharedPreferences prefs() {
		// The name must match the app's preferences file. Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("QTelDialer", 0);
	}

	static void touch(View view, int action) {
		// Position is 0,0; the listeners read only the action.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** A key of the dial pad pressed and let go. */
	static void press(Activity activity, int id) {
		touch(activity.findViewById(id), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(id), MotionEvent.ACTION_UP);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, with short real sleeps, until the condition holds (the dialer polls the core every 500 ms). */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is 8 s. The looper runs before each check so that posted work lands, and
		// the real sleep lets background threads move.
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.getAsBoolean())
				return;
		}
		fail("timed out waiting for " + what);
	}

	/** The status that the action ended the process with, or fails when it did not. */
	static int exitStatus(Action action) throws Exception {
		// Empty permission checks let everything but exit go on while the trap is set.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkPermission(Permission perm, Object context) {}
			@Override public void checkExit(int status) { throw new ExitCalled(status); }
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			// The exit may be thrown inside a listener that the framework wraps, so the cause
			// chain is walked.
			for (Throwable cause = e; cause != null; cause = cause.getCause())
				if (cause instanceof ExitCalled)
					return ((ExitCalled) cause).status;
			throw e;
		} finally {
			// The trap is removed even when the action fails, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The action returned without exiting.
		fail("the process did not exit");
		return 0;
	}
}
