/*
 * Parses whitespace-separated decimal text into a 768-slot int table and keeps it with a fixed
 * label; applyValue is 2 and saveValue is 1.
 */
package droid.geometrycam.filters.core.params;

import java.util.StringTokenizer;

import droid.geometrycam.filters.core.FilterParams;

public class TableLabelFilter extends FilterParams {

	public TableLabelFilter(String name, String label, String data) {

		super(name);

		// This works because the table field is initialized right after super(name) returns and
		// before this call; for example, "1 2 3" fills slots 0 to 2 and the rest stay 0.
		parseTable(data);

		this.label = label;
		this.applyValue = 2;
		this.saveValue = 1;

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
			table[i] = Integer.parseInt(token);
			i++;

		}

	}

	private int[] table = new int[768];
	private String label;

	public int[] getTable() {

		return table;
	}

	public String getLabel() {
		return label;
	}

}
