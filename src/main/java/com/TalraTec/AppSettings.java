/*
 * Static settings shared across the whole process; the call log loader clears and refills
 * callLogEntries, and the operator code dialog reads the saved id options.
 */
package com.TalraTec;

import java.util.ArrayList;

public final class AppSettings {
	public static boolean useDefaultCallId = false;
    public static boolean useSavedCallId = true;
    public static long defaultCallId = 344815;
    public static long savedCallId = 710;
    public static ArrayList callLogEntries = new ArrayList();
    public static int retryLimit = 3;
}
