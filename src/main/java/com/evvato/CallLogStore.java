/*
 * Created on first use, it keeps the single call-log list that the adapter and click listener
 * read; callers fill entries themselves, and getEntry looks records up in it.
 */
package com.evvato;

import java.util.ArrayList;

public final class CallLogStore {

	private static CallLogStore instance;

	/**
	 * A caller must set this before getEntry is used, and it must hold only CallLogEntry objects,
	 * because getEntry casts each element.
	 */
	public ArrayList entries;

	private CallLogStore() {
		
	}

	public static CallLogStore getInstance() {
		if (instance == null) {
			instance = new CallLogStore();
		}
		return instance;  
	}

	/**
	 * Scans in list order and returns the first entry with a matching recordId, or null if none
	 * matches.
	 */
	public final CallLogEntry getEntry(int recordId)
	{
		CallLogEntry entry = null;

		int index = 0;
		while(index < this.entries.size()) {
			
			if (((CallLogEntry) this.entries.get(index)).recordId == recordId){
				entry = (CallLogEntry) this.entries.get(index);
				break;
			}
			++index;
		}

		return entry;
	}
}
