/*
 * Serializable data holder for an offer item, with a fixed serialVersionUID so the stream
 * identifier is not computed from the class's fields.
 */
package com.dalvivan.model;

import java.io.Serializable;

public class SpecialofferModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String title;
	public String picUrl;
	public double price;
	public String address;
	public String url;
	public String secondTitle;
	public int isMap;
}
