/*
 * Titled group of SearchKeyModel keys, each an id with a key name.
 */
package com.dalvivan.model;

import java.util.ArrayList;

public class SearchKeyItemModel {
	public String title;
	public ArrayList<SearchKeyModel> keys;
}
