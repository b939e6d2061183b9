/*
 * Holds a single product name, given to the constructor.
 */
package com.ixvoro.jcxiyi.entity;

public class Product_Show {

	public String name;

	public Product_Show(String name) {
		super();
		this.name = name;
	}
}
