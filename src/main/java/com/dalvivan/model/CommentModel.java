/*
 * Plain data holder for one comment: user name, time text and comment body.
 */
package com.dalvivan.model;

public class CommentModel {
	public String userName;
	public String time;
	public String comment;

}
