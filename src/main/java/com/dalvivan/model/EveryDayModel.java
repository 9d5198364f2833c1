/*
 * Plain data holder for a daily entry: titles, month and day strings, picture and address.
 */
package com.dalvivan.model;

public class EveryDayModel {
	public int id;
	public String title;
	public String secondTitle;
	public String month;
	public String day;
	public String fx;
	public String picUrl;
	public String address;
}
