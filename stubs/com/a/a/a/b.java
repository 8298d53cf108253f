// Stand-in for the outside activity base class of the screens with page fragments: the support library's FragmentActivity.
package com.a.a.a;

import android.support.v4.app.FragmentActivity;

public class b extends FragmentActivity {
}
