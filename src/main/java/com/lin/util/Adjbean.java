/*
 * Holds eight static lists of string-keyed maps, each exposed by a static getter and an instance
 * setter. Because the setters write through `this` into static fields, a value set on any instance
 * is what every static getter returns afterwards. Each list stays null until its setter has been
 * called once.
 */
package com.lin.util;

import java.util.HashMap;
import java.util.List;

public class Adjbean {
	/**
	 * Static, so one list per name is shared by the whole process rather than per instance.
	 */
	private static List<HashMap<String, String>> adj1;
	private static List<HashMap<String, String>> adj3;
	private static List<HashMap<String, String>> adj2;
	private static List<HashMap<String, String>> adj4;
	private static List<HashMap<String, String>> adj8;
	private static List<HashMap<String, String>> adj9;
	private static List<HashMap<String, String>> adj11;
	private static List<HashMap<String, String>> adj12;

	
	public static List<HashMap<String, String>> getAdj1() {
		return adj1;
	}
	/**
	 * Writing via `this` still targets the static field, so every instance and the static getter
	 * see this list.
	 */
	public void setAdj1(List<HashMap<String, String>> adj1) {
		this.adj1 = adj1;
	}
	public static List<HashMap<String, String>> getAdj3() {
		return adj3;
	}
	public void setAdj3(List<HashMap<String, String>> adj3) {
		this.adj3 = adj3;
	}
	public static List<HashMap<String, String>> getAdj2() {
		return adj2;
	}
	public void setAdj2(List<HashMap<String, String>> adj2) {
		this.adj2 = adj2;
	}
	public static List<HashMap<String, String>> getAdj4() {
		return adj4;
	}
	public void setAdj4(List<HashMap<String, String>> adj4) {
		this.adj4 = adj4;
	}
	public static List<HashMap<String, String>> getAdj8() {
		return adj8;
	}
	public void setAdj8(List<HashMap<String, String>> adj8) {
		this.adj8 = adj8;
	}
	public static List<HashMap<String, String>> getAdj9() {
		return adj9;
	}
	public void setAdj9(List<HashMap<String, String>> adj9) {
		this.adj9 = adj9;
	}
	public static List<HashMap<String, String>> getAdj11() {
		return adj11;
	}
	public void setAdj11(List<HashMap<String, String>> adj11) {
		this.adj11 = adj11;
	}
	public static List<HashMap<String, String>> getAdj12() {
		return adj12;
	}
	public void setAdj12(List<HashMap<String, String>> adj12) {
		this.adj12 = adj12;
	}
	
	
}
