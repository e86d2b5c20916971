/*
 * An immutable label and value pair that CountService posts as a Message payload.
 */
package com.melmevo.battery.lib.record;

public class CountObject {
	public final String s1;
	public final String s2;

	public CountObject(String s1, String s2) {
		this.s1 = s1;
		this.s2 = s2;
	}
}
