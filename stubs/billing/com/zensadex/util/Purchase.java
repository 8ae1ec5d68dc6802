package com.zensadex.util;

/** Stand-in billing purchase of one SKU. */
public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
