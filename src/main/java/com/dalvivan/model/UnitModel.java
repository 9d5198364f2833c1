/*
 * Plain data holder for a unit item: id, title, picture url and a types string.
 */
package com.dalvivan.model;

public class UnitModel {
	public int id;
	public String title;
	public String picUrl;
	public String typesStr;
}
