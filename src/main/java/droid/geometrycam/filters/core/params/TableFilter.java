/*
 * Keeps an int lookup table that is either parsed from whitespace-separated decimal text or
 * adopted as a given array of any length; applyValue and saveValue are both 2.
 */
package droid.geometrycam.filters.core.params;

import java.util.StringTokenizer;

import droid.geometrycam.filters.core.FilterParams;

public class TableFilter extends FilterParams {

	public TableFilter(String name, String data) {

		super(name);

		parseTable(data);

		this.applyValue = 2;
		this.saveValue = 2;

	}

	/**
	 * initialize table from whitespace separated decimal values.
	 * 
	 * @param data
	 *            decimal values, whitespace separated.
	 */
	private void parseTable(String data) {

		int i = 0;

		StringTokenizer tz = new StringTokenizer(data);
		while (tz.hasMoreTokens()) {

			String token = tz.nextToken();
			// Fewer than 768 tokens leave trailing zeros; a 769th token throws
			// ArrayIndexOutOfBoundsException, and a non-integer token throws
			// NumberFormatException.
			table[i] = Integer.parseInt(token);
			i++;

		}

	}

	private int[] table = new int[768];

	public TableFilter(String name, int[] table) {

		super(name);

		this.table = table;
		this.applyValue = 2;
		this.saveValue = 2;

	}

	public int[] getTable() {

		return table;
	}

}
