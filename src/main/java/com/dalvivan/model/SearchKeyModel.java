/*
 * Plain data holder pairing a keyword's id with its display name.
 */
package com.dalvivan.model;

public class SearchKeyModel {
	public int id;
	public String keyName;
}
