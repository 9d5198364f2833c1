/*
 * Converts server JSON responses into lists of model objects for the app. Each list method finds
 * one array (under "data", nested inside a "data" object, or under a top-level "sc"), builds one
 * model per element, and copies fields using "" or 0 when a key is missing. Most list methods
 * return null when the array is missing or empty; searchModelParse instead returns an empty list.
 * All methods are static and share no state, so they can be called in any order and from any
 * thread. Two methods return a single picture string instead of a list.
 */
package com.dalvivan.logic.net;

import com.dalvivan.model.ADModel;
import com.dalvivan.model.CommentModel;
import com.dalvivan.model.EveryDayModel;
import com.dalvivan.model.GuessLikeModel;
import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.model.OldModel;
import com.dalvivan.model.OldSonModel;
import com.dalvivan.model.OrderModel;
import com.dalvivan.model.SearchKeyItemModel;
import com.dalvivan.model.SearchKeyModel;
import com.dalvivan.model.SearchModel;
import com.dalvivan.model.SecondUnitModel;
import com.dalvivan.model.SpecialofferModel;
import com.dalvivan.model.UnitModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Reads order rows from the top-level "data" array. It returns null, not an empty list, when
	 * that array is missing or has no elements, so callers must check for null.
	 */
	public static ArrayList<OrderModel> orderListParse(JSONObject jsonObject) {
		JSONArray subJsonArray = jsonObject.optJSONArray("data");
		if (subJsonArray == null || subJsonArray.length() <= 0) {
			return null;
		}

		ArrayList<OrderModel> orderModels = new ArrayList<OrderModel>();
		for (int i = 0; i < subJsonArray.length(); i++) {
			OrderModel model = new OrderModel();
			// optJSONObject returns null for an element that is not a JSON object, and the next
			// line would then throw a NullPointerException. Every loop in this class relies on
			// each element being an object.
			JSONObject subJsonObj = subJsonArray.optJSONObject(i);
			model.id = subJsonObj.optString("id", "");
			model.gId = subJsonObj.optInt("gid", 0);
			model.orderAddress = subJsonObj.optString("address", "");
			model.ordertitle = subJsonObj.optString("title", "");
			model.orderPrice = subJsonObj.optDouble("all_price", 0);
			model.orderId = subJsonObj.optString("order_id", "");
			model.isPay = subJsonObj.optInt("is_pay", 0);
			model.num = subJsonObj.optInt("num", 0);
			model.time = subJsonObj.optString("addtime", "");

			// The response has one title per order, so both generic title fields are filled from
			// it.
			model.title = model.ordertitle;
			model.secondTitle = model.ordertitle;

			// The flag is fixed at 0 here rather than read from the response, as
			// unitSpecialoffParse does.
			model.isMap = 0;
			// Unit price is derived from the total: an all_price of 30.0 with num 3 gives 10.0.
			// The division is done in double, so a num of 0 gives Infinity for a nonzero total, or
			// NaN for a zero total, rather than throwing.
			model.price = model.orderPrice / model.num;
			orderModels.add(model);
		}

		return orderModels;
	}

	/**
	 * Builds grouped lists. Each element of "data" is a group with a "title" and a nested "list"
	 * of child entries.
	 */
	public static ArrayList<OldModel> oldModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<OldModel> oldModels = new ArrayList<OldModel>();

		for (int j = 0; j < jsonArray.length(); j++) {
			OldModel model = new OldModel();
			JSONObject groupJsonObj = jsonArray.optJSONObject(j);
			model.title = groupJsonObj.optString("title", "");

			JSONArray sonJsonArray = groupJsonObj.optJSONArray("list");
			// sonModels is assigned only inside this branch. A group whose "list" is missing or
			// empty keeps whatever value a new OldModel starts with.
			if (sonJsonArray != null && sonJsonArray.length() > 0) {
				ArrayList<OldSonModel> sonModels = new ArrayList<OldSonModel>();
				for (int i = 0; i < sonJsonArray.length(); i++) {
					OldSonModel sonModel = new OldSonModel();
					JSONObject subJsonObj = sonJsonArray.optJSONObject(i);
					sonModel.id = subJsonObj.optInt("id", 0);
					// The child's "title_one" becomes its title and its "content" value is stored
					// as the url.
					sonModel.title = subJsonObj.optString("title_one", "");
					sonModel.url = subJsonObj.optString("content", "");
					sonModels.add(sonModel);
				}
				model.sonModels = sonModels;
			}

			oldModels.add(model);
		}

		return oldModels;
	}

	/**
	 * Reads "data.list". If "data" is absent or not an object, optJSONObject returns null and the
	 * chained call throws a NullPointerException before the null check below is reached. The same
	 * applies to every method that reads through "data" this way.
	 */
	public static ArrayList<GuessLikeModel> guessModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<GuessLikeModel> models = new ArrayList<GuessLikeModel>();
		GuessLikeModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new GuessLikeModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.id = subJsonObj.optInt("id", 0);
				model.address = subJsonObj.optString("address", "");
				model.title = subJsonObj.optString("title_one", "");
				model.titleTwo = subJsonObj.optString("title_two", "");
				model.picUrl = subJsonObj.optString("pic", "");
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Reads entries from "data". The "open" flag is stored as canComment and "com_num" is stored
	 * as commentNum, both defaulting to 0.
	 */
	public static ArrayList<JiaoliuModel> jiaoliuModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<JiaoliuModel> models = new ArrayList<JiaoliuModel>();
		JiaoliuModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new JiaoliuModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.id = subJsonObj.optInt("id", 0);
				model.canComment = subJsonObj.optInt("open", 0);
				model.commentNum = subJsonObj.optInt("com_num", 0);
				model.content = subJsonObj.optString("content", "");
				model.title = subJsonObj.optString("title_one", "");
				model.titleTwo = subJsonObj.optString("title_two", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.addTime = subJsonObj.optString("addtime", "");
				model.fx = subJsonObj.optString("fx", "");
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Produces the same SearchKeyModel shape as cityModelParse. The only difference is that the
	 * display name comes from "name" instead of "city_name".
	 */
	public static ArrayList<SearchKeyModel> tabModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SearchKeyModel> models = new ArrayList<SearchKeyModel>();
		SearchKeyModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SearchKeyModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.id = subJsonObj.optInt("id", 0);
				model.keyName = subJsonObj.optString("name", "");
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Each city from "data" becomes a SearchKeyModel whose keyName holds "city_name" and whose id
	 * defaults to 0.
	 */
	public static ArrayList<SearchKeyModel> cityModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SearchKeyModel> models = new ArrayList<SearchKeyModel>();
		SearchKeyModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SearchKeyModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.id = subJsonObj.optInt("id", 0);
				model.keyName = subJsonObj.optString("city_name", "");
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Builds two-level keyword groups: each element's "cname" becomes the group title and its
	 * "child" array supplies the keys. Unlike the other list parsers, it returns an empty list
	 * when "data" is missing or empty.
	 */
	public static ArrayList<SearchKeyItemModel> searchModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		ArrayList<SearchKeyItemModel> models = new ArrayList<SearchKeyItemModel>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.optJSONObject(i);
				SearchKeyItemModel model = new SearchKeyItemModel();
				JSONArray subJsonArray = item.optJSONArray("child");
				// In org.json, optString without a fallback returns "" for a missing key, so
				// titles and key names are never null here.
				String title = item.optString("cname");
				// The keys list is created before the children are checked. A group with no
				// "child" array therefore gets an empty list rather than null.
				ArrayList<SearchKeyModel> keys = new ArrayList<SearchKeyModel>();
				if (subJsonArray != null && subJsonArray.length() > 0) {
					for (int j = 0; j < subJsonArray.length(); j++) {
						JSONObject subModel = subJsonArray.optJSONObject(j);
						SearchKeyModel key = new SearchKeyModel();
						key.keyName = subModel.optString("cname");
						key.id = subModel.optInt("id", 0);
						keys.add(key);
					}
				}
				model.title = title;
				model.keys = keys;
				models.add(model);
			}
		}
		return models;
	}

	/**
	 * Reads "data.topPic" into ADModel entries. The picture goes to logoUrl, and "sort" is kept as
	 * a string rather than parsed as a number.
	 */
	public static ArrayList<ADModel> unitADParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("topPic");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<ADModel> models = new ArrayList<ADModel>();
		ADModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new ADModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.sort = subJsonObj.optString("sort", "");
				model.logoUrl = subJsonObj.optString("pic", "");
				model.url = subJsonObj.optString("url", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Reads "data.tyList". The price comes from "prices" as a double defaulting to 0, and
	 * "content" is stored as url. This is the only parser that reads "is_map" from the response.
	 */
	public static ArrayList<SpecialofferModel> unitSpecialoffParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("tyList");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SpecialofferModel> models = new ArrayList<SpecialofferModel>();
		SpecialofferModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SpecialofferModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.title = subJsonObj.optString("title_one", "");
				model.secondTitle = subJsonObj.optString("title_two", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.price = subJsonObj.optDouble("prices", 0);
				model.url = subJsonObj.optString("content", "");
				model.address = subJsonObj.optString("address", "");
				model.id = subJsonObj.optInt("id", 0);
				model.isMap = subJsonObj.optInt("is_map", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Reads "data.list". Only "title_two" is kept as the title; "title_one" is not read.
	 */
	public static ArrayList<SecondUnitModel> unitSecondModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SecondUnitModel> models = new ArrayList<SecondUnitModel>();
		SecondUnitModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SecondUnitModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.title = subJsonObj.optString("title_two", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Reads "data" rows. The "types" value is stored raw in typesStr without being split or
	 * converted.
	 */
	public static ArrayList<UnitModel> unitModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<UnitModel> models = new ArrayList<UnitModel>();
		UnitModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new UnitModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.typesStr = subJsonObj.optString("types", "");
				model.title = subJsonObj.optString("title", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Reads the top-level "data" array. The field mapping matches SCParse and
	 * searchResultModelParse, which differ only in where their array sits.
	 */
	public static ArrayList<SearchModel> myStoreModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SearchModel> models = new ArrayList<SearchModel>();
		SearchModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SearchModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.title = subJsonObj.optString("title_one", "");
				model.titleTwo = subJsonObj.optString("title_two", "");
				model.address = subJsonObj.optString("address", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Unlike the other list parsers, this one reads the top-level "sc" key rather than anything
	 * under "data".
	 */
	public static ArrayList<SearchModel> SCParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("sc");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SearchModel> models = new ArrayList<SearchModel>();
		SearchModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SearchModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.title = subJsonObj.optString("title_one", "");
				model.titleTwo = subJsonObj.optString("title_two", "");
				model.address = subJsonObj.optString("address", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Walks data.piclist.pic_yao. If either object level is missing, the chain throws a
	 * NullPointerException. If only the last key is missing, the result is "".
	 */
	public static String yaoyiyaoUrl(JSONObject jsonObject) {
		return jsonObject.optJSONObject("data").optJSONObject("piclist").optString("pic_yao");
	}

	/**
	 * Returns the "pic" string inside the "data" object, or "" when that key is missing.
	 */
	public static String nearbyUrl(JSONObject jsonObject) {
		return jsonObject.optJSONObject("data").optString("pic");
	}

	/**
	 * Reads the nested "data.list" array. It maps each entry's titles, address, picture and id
	 * into SearchModel in the same way as myStoreModelParse.
	 */
	public static ArrayList<SearchModel> searchResultModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<SearchModel> models = new ArrayList<SearchModel>();
		SearchModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new SearchModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.title = subJsonObj.optString("title_one", "");
				model.titleTwo = subJsonObj.optString("title_two", "");
				model.address = subJsonObj.optString("address", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Each comment keeps its text ("content"), author name ("uname") and time string ("addtime").
	 * No id is read.
	 */
	public static ArrayList<CommentModel> commentModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<CommentModel> models = new ArrayList<CommentModel>();
		CommentModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new CommentModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.comment = subJsonObj.optString("content", "");
				model.userName = subJsonObj.optString("uname", "");
				model.time = subJsonObj.optString("addtime", "");
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Month and day are stored as strings exactly as sent, so any formatting or zero padding comes
	 * from the server.
	 */
	public static ArrayList<EveryDayModel> everyModelParse(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if (jsonArray == null || jsonArray.length() <= 0) {
			return null;
		}
		ArrayList<EveryDayModel> models = new ArrayList<EveryDayModel>();
		EveryDayModel model;
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				model = new EveryDayModel();
				JSONObject subJsonObj = jsonArray.optJSONObject(i);
				model.month = subJsonObj.optString("month", "");
				model.day = subJsonObj.optString("day", "");
				model.title = subJsonObj.optString("title_one", "");
				model.secondTitle = subJsonObj.optString("title_two", "");
				model.address = subJsonObj.optString("address", "");
				model.picUrl = subJsonObj.optString("pic", "");
				model.fx = subJsonObj.optString("fx", "");
				model.id = subJsonObj.optInt("id", 0);
				models.add(model);
			}
		}

		return models;
	}
}
