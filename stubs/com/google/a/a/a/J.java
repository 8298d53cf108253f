// Stand-in for the analytics usage flags: one flag, set while the dispatcher runs.
package com.google.a.a.a;

final class J {
	private static final J instance = new J();
	private boolean flag;

	static J a() {
		return instance;
	}

	synchronized void a(boolean value) {
		flag = value;
	}
}
