/*
 * Background loader for the call log list. Before it runs, it shows a cancelable progress dialog.
 * In the background it rebuilds the shared AppSettings.callLogEntries from the dialer's dialed or
 * called arrays, depending on the selected tab. Back on the UI thread it closes the dialog, gives
 * the list to the CallLogStore singleton, numbers the rows from 1 and installs a new adapter.
 */
package com.TalraTec;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evvato.CallLogAdapter;
import com.evvato.CallLogStore;

final class CallLogLoadTask extends AsyncTask<Object, Object, Object> {
	final CallLogActivity activity;
	CallLogLoadTask(CallLogActivity clog){
		activity = clog;
	}
	@Override
	protected final Object doInBackground(Object... arg0) {
		int x = 0;
		// Clearing first keeps entries from an earlier load out of the new list.
		AppSettings.callLogEntries.clear();
		while (x < CallLogActivity.dialerActivity.maxLogEntries) {
			// Slot x of the chosen array is passed with its index and a type of 0 for dialed or 1
			// for called; null or empty slots are skipped.
			if (CallLogActivity.showDialedTab) {
					if (CallLogActivity.dialerActivity.dialedLogs[x] != null &&
							CallLogActivity.dialerActivity.dialedLogs[x].
							length() > 0) {
						CallLogActivity.addLogEntry(CallLogActivity.dialerActivity.dialedLogs[x], x, 0);
					}
			}
			else {
					if (CallLogActivity.dialerActivity.calledLogs[x] != null &&
							CallLogActivity.dialerActivity.calledLogs[x].
							length() > 0) {
						CallLogActivity.addLogEntry(CallLogActivity.dialerActivity.calledLogs[x], x, 1);
					}
			}
			x++;
		}
		return "";
	}
	@Override
	protected final void onPostExecute(Object result) {
		activity.progressDialog.dismiss();
		// The store receives the same list object, so it and AppSettings share one list.
		CallLogStore.getInstance().entries = AppSettings.callLogEntries;
        activity.rowIds = new String[CallLogStore.getInstance().entries.size()];
        // Row ids are 1-based strings: three entries give "1", "2" and "3".
        for (int x=0;x<activity.rowIds.length;x++) {
        	activity.rowIds[x] = Integer.toString(x+1);
        }
        CallLogAdapter adapter = new CallLogAdapter(activity, activity.rowIds);
        // Attach the adapter to the log list.
        activity.logList.setAdapter(adapter);
	}
	@Override
	protected final void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "", 
                "Please wait while loading..", true, true); 
	}
	@Override
	protected final void onProgressUpdate(Object... values) {}
}
