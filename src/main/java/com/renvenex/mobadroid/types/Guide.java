package com.renvenex.mobadroid.types;

import java.util.HashMap;
import java.util.Map;

/**
 * One guide's builds keyed by build name, as the guide parsers return them.
 */
public class Guide extends HashMap<String, Build> {
	/**
	 * HashMap is Serializable, so the subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;

	public Guide() {
	}

	public Guide(Map<String, Build> builds) {
		super(builds);
	}
}
