package com.dalvivan.model;

/**
 * Plain data holder for a suggested item shown in a list.
 */
public class GuessLikeModel {
	public int id;
	public String title;
	public String picUrl;
	public String titleTwo;
	public String address;
}
