// Stand-in for the analytics event builder: a map of category, action, label and value.
package com.google.connection;

import java.util.HashMap;
import java.util.Map;

public class Q {
	private final Map<String, String> map = new HashMap<String, String>();

	public static Q a(String category, String action, String label, Long value) {
		Q q = new Q();
		q.map.put("category", category);
		q.map.put("action", action);
		q.map.put("label", label);
		q.map.put("value", value == null ? null : value.toString());
		return q;
	}

	public Map<String, String> a() {
		return map;
	}
}
