/*
 * Plain data holder for a child entry of OldModel: id, title and url.
 */
package com.dalvivan.model;

public class OldSonModel {
	public int id;
	public String title;
	public String url;
}
