// Stand-in for the outside activity base class of the main screen: a plain Activity.
package com.a.a.a;

import android.app.Activity;

public class i extends Activity {
}
