/*
 * Titled group holding a list of OldSonModel entries, each with id, title and url.
 */
package com.dalvivan.model;

import java.util.ArrayList;

public class OldModel {
	public String title;
	public ArrayList<OldSonModel> sonModels;
}
