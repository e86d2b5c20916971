package com.melmevo.battery.lib.record;

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;

public class RecordService {
	static public ArrayList<Mytable>  mytable=new ArrayList<Mytable>();
	private RecordService() {
	}

	/**
	 * Appends one sample stamped with the current local time. Time.month is 0-based, hence the +1,
	 * so stored months run from 1 to 12.
	 */
	static synchronized public void xjilu(Context context,int precent,int voltage,int temperature,int status) {
		Time t=new Time();
		t.setToNow();
		mytable.add(new Mytable(0L, 
        		t.year, t.month+1, t.monthDay, 
        		t.hour, t.minute, 
        		precent, voltage, 
        		temperature, status));
		// save to the database now and then instead of on every record
		if(Math.random()<0.1)xbaocun(context);	

	}

	/**
	 * Takes the list and replaces it with a new empty one, then writes the taken list on a new
	 * thread, so overlapping saves never write the same samples twice.
	 */
	synchronized static public void xbaocun(final Context context) {
		final ArrayList<Mytable> list=mytable;
		mytable=new ArrayList<Mytable>();
		new Thread() {
			public void run() {
				XDatebaseService.getInstance(context).xsaveArrayList(list);
			}
		}.start();
	}
	synchronized static public void xreset(Context context){
		XDatebaseService.delete(context);
	}
	
}
