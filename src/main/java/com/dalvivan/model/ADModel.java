/*
 * Plain data holder for an ad entry: id, logo url, target url and sort value.
 */
package com.dalvivan.model;

public class ADModel {
	public int id;
	public String logoUrl;
	public String url;
	public String sort;
}
