// Stand-in for the Google Play services availability check: services always count as available.
package com.google.android.gms.common;

import android.content.Context;

public class a {
	/** 0 = services available. */
	public static int a(Context context) {
		return 0;
	}
}
