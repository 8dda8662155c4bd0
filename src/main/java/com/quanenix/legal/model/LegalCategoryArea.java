/*
 * Holds a category area as a numeric id and a title string, with plain getters and setters. The id
 * reads 0 and the title null until set.
 */
package com.quanenix.legal.model;

public class LegalCategoryArea {
	private long category_area_id;
	private String category_area_title;

	public long getCategory_area_id() {
		return category_area_id;
	}

	public void setCategory_area_id(long category_area_id) {
		this.category_area_id = category_area_id;
	}

	public String getCategory_area_title() {
		return category_area_title;
	}

	public void setCategory_area_title(String category_area_title) {
		this.category_area_title = category_area_title;
	}
}
