// Stand-in for the outside activity base class of the app's screens: a plain Activity.
package com.a.a.a;

import android.app.Activity;

public class a extends Activity {
}
