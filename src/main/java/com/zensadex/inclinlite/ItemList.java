/*
 * Holds one model list row: a name and a flag that DialogList sets to true or false when it builds
 * the rows.
 */
package com.zensadex.inclinlite;

public class ItemList {
	
	String val;
	boolean pro_ver;
	
	ItemList(String v, boolean b) {
		val = v;
		pro_ver = b;
	}
	
	public String getVal() {
		return val;
	}
	
	public void setVal(String s) {
		val = s;
	}
	
	public boolean getVer() {
		return pro_ver;
	}
	
	public void setVer(boolean b) {
		pro_ver = b;
	}
	
}
