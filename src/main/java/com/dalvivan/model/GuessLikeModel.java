package com.dalvivan.model;

import java.io.Serializable;

/**
 * Plain data holder for a suggested item shown in a list; Serializable so a page keeps it when
 * recreated.
 */
public class GuessLikeModel implements Serializable {
	public int id;
	public String title;
	public String picUrl;
	public String titleTwo;
	public String address;
}
