/*
 * Holds a long counter that starts at zero and grows by one per plusOne call.
 */
package com.zenratec.util.model;

public class CountLines {

    private long count;

    public long getCount() {
        return count;
    }

    public void plusOne() {
        count++;
    }

	@Override
	public String toString() {
        return Long.toString(count);
	}
}
