/*
 * Pairs one parent category with the list of its child categories, using plain getters and
 * setters. Both fields stay null until set.
 */
package com.quanenix.legal.model;

import java.util.ArrayList;

public class LegalCategoryBean {
	private LegalCategoryInfo parentCategory;//父类目
	private ArrayList<LegalCategoryInfo> childCategorys;//子类目列表

	public LegalCategoryInfo getParentCategory() {
		return parentCategory;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it show up in this bean.
	 */
	public ArrayList<LegalCategoryInfo> getChildCategorys() {
		return childCategorys;
	}

	public void setParentCategory(LegalCategoryInfo parentCategory) {
		this.parentCategory = parentCategory;
	}

	public void setChildCategorys(ArrayList<LegalCategoryInfo> childCategorys) {
		this.childCategorys = childCategorys;
	}
	
}
