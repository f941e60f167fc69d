// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
package com.facebook;

import java.util.Map;

public class GraphObject {
	private final Map<String, Object> mProperties;

	GraphObject(Map<String, Object> properties) {
		mProperties = properties;
	}

	public Object getProperty(String name) {
		return mProperties.get(name);
	}
}
