/*
 * Serializable data holder for a post: titles, picture, text, add time, comment count and a
 * canComment flag.
 */
package com.dalvivan.model;

import java.io.Serializable;

public class JiaoliuModel implements Serializable{
	public int id;
	public String title;
	public String titleTwo;
	public String picUrl;
	public int commentNum;
	public String fx;
	public String content;
	public String addTime;
	public int canComment;
}
