/*
 * Exposes one public int array, attrs, which the static initializer fills once with three
 * attribute identifiers when the class loads.
 */
package de.solneria.app;

public final class AttrIds {

	public static final int[] attrs;

	static {
		// further attribute groups, built but not kept
		int[] roundAttrs = {2130771968, 2130771969, 2130771970};
		int[] textAttrs = {2130771985, 2130771986, 2130771987, 2130771988};
		int[] progressAttrs = {2130771989, 2130771990};
		int[] pickerAttrs = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
				2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
		// Only this array outlives the initializer, and every caller shares the same instance.
		attrs = new int[]{2130771991, 2130771992, 2130771993};
	}
}
