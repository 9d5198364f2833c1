/*
 * Plain data holder for an item with only an id, title and picture url.
 */
package com.dalvivan.model;

public class SecondUnitModel {
	public int id;
	public String title;
	public String picUrl;
}
