/*
 * Feeds hand-written replies to JsonParser and checks field mapping, defaults, the null returned
 * for an empty list, and the unit price derived for an order.
 */
package com.dalvivan.logic.net;

import static org.junit.Assert.*;

import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.model.SpecialofferModel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void listReplyWithItemsAndWithNone() throws Exception {
		// org.json accepts unquoted keys and single quotes, which keeps these replies short.
		ArrayList<JiaoliuModel> list = JsonParser.jiaoliuModelParse(new JSONObject(
				"{data:[{id:4,open:1,com_num:2,title_one:'t'},{id:5}]}"));
		assertEquals(2, list.size());
		// open maps to canComment and com_num to commentNum.
		assertEquals(1, list.get(0).canComment);
		assertEquals(2, list.get(0).commentNum);
		assertEquals("t", list.get(0).title);
		// The second item has no title_one, so its title is "", not null.
		assertEquals("", list.get(1).title);
		// An empty data array yields null rather than an empty list.
		assertNull(JsonParser.jiaoliuModelParse(new JSONObject("{data:[]}")));
	}

	@Test
	public void replyUnderData() throws Exception {
		// One reply holds list, topPic and tyList under data, and each parser reads only its own
		// array.
		JSONObject reply = new JSONObject("{data:{list:[{id:1,title_one:'g'}],"
				+ "topPic:[{id:2,sort:'3',url:'u'}],tyList:[{id:6,prices:9.5,is_map:1}]}}");
		assertEquals("g", JsonParser.guessModelParse(reply).get(0).title);
		// sort stays the string "3".
		assertEquals("3", JsonParser.unitADParse(reply).get(0).sort);
		SpecialofferModel offer = JsonParser.unitSpecialoffParse(reply).get(0);
		// prices maps to price and is_map to isMap.
		assertEquals(9.5, offer.price, 0);
		assertEquals(1, offer.isMap);
		// A data object without list gives null.
		assertNull(JsonParser.guessModelParse(new JSONObject("{data:{}}")));
	}

	@Test
	public void orderUnitPrice() throws Exception {
		// price is all_price / num, so 30 / 3 = 10.0.
		assertEquals(10.0, JsonParser.orderListParse(new JSONObject(
				"{data:[{all_price:30,num:3,title:'o'}]}")).get(0).price, 0);
	}
}
