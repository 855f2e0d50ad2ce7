/*
 * Lazily creates one shared map from integer keys to string maps and hands it out.
 */
package com.lin.util;

import java.util.HashMap;

public class CommonData {
	private static HashMap<Integer, HashMap<String, String>> adj;

	public static HashMap<Integer, HashMap<String, String>> getAdj() {
		// The map is created on the first call only; later calls return that same instance.
		if (adj == null) {
			adj = new HashMap<Integer, HashMap<String, String>>();
		}
		return adj;
	}
	
	

}
