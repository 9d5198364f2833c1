/*
 * Order record that inherits every offer field; its String id hides the inherited int id, so the
 * declared type of the reference decides which is read.
 */
package com.dalvivan.model;

public class OrderModel extends SpecialofferModel {

	public String orderId;
	public int gId;
	public int num;
	public double orderPrice;
	public String time;
	public String ordertitle;
	public String id;
	public int isPay;
	public String orderAddress;
}
