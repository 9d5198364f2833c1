/*
 * Plain data holder for one search result: titles, address and picture url.
 */
package com.dalvivan.model;

public class SearchModel {
	public int id;
	public String title;
	public String titleTwo;
	public String address;
	public String picUrl;
}
