/*
 * Keeps app settings in one private SharedPreferences file behind a lazily built singleton.
 * Strings and ints are stored directly. Any other object is turned into Java-serialized bytes,
 * Base64-encoded and stored as a string, and getObject reverses those steps. Every write uses a
 * synchronous commit. The preferences handle is taken from the context held when the single
 * instance is first built, so the first getInstance call must pass a usable context.
 */
package com.dalvivan.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedManager {
	private static final String	FILE_NAME	= "miaomeng_merchant";

	/**
	 * Replaced on every getInstance call, but the field below reads it only once, while the single
	 * instance is being constructed.
	 */
	private static Context		mContext;
	private static SharedManager dataManager;

	private SharedManager() {}

	/**
	 * Field initializers run inside the constructor, so this reads the mContext that getInstance
	 * set just before calling new. Contexts passed to later getInstance calls do not change which
	 * preferences object is used.
	 */
	private SharedPreferences	mPreferences	= mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

	public static SharedManager getInstance(Context context) {
		mContext = context;
		if(dataManager == null) {
			dataManager = new SharedManager();
		}
		return dataManager;
	}

	/**
	 * Removes every key in the file and returns commit's result, which is true when the change was
	 * written to storage.
	 */
	public boolean clearData() {
		Editor edit = mPreferences.edit();
		edit.clear();
		return edit.commit();
	}

	/**
	 * Removing a key that is not present still commits and reports success.
	 */
	public boolean reMoveData(String key) {
		Editor edit = mPreferences.edit();
		edit.remove(key);
		return edit.commit();
	}

	/******************** audit id ********************/

	public void saveId(int value) {
		// The id and the token each have a key of their own.
		saveIntDate("audit_id", value);
	}

	/**
	 * Gives 0 when no id was ever saved, because getIntDate uses 0 as its default.
	 */
	public int getId() {
		return getIntDate("audit_id");
	}

	public void saveToken(String value) {
		saveStringDate("audit_token", value);
	}

	public String getToken() {
		return getStringDate("audit_token");
	}

	/******************** audit id ********************/

	/******************** String ********************/

	/**
	 * 存储
	 * 
	 * @param keyName
	 * @param value
	 */
	public void saveStringDate(String keyName, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is dropped
		// here.
		Editor edit = mPreferences.edit();
		edit.putString(keyName, value);
		edit.commit();
	}

	/**
	 * 读取该Key对应的字符串，不存在时返回空串
	 * 
	 * @param keyName
	 * @return
	 */
	public String getStringDate(String keyName) {
		return mPreferences.getString(keyName, "");
	}

	/******************** String ********************/

	/******************** int ********************/

	public void saveIntDate(String keyName, int value) {
		Editor edit = mPreferences.edit();
		edit.putInt(keyName, value);
		edit.commit();
	}

	public int getIntDate(String keyName) {
		// The default of 0 means a stored 0 cannot be told apart from a missing key.
		return mPreferences.getInt(keyName, 0);
	}

	/******************** int ********************/

	/******************** object ********************/

	/**
	 * 存储
	 * 
	 * @param object
	 *            存储的数据
	 * @param keyName
	 *            根据此数值来存储数据的
	 */
	public void saveDate(Object object, String keyName) {
		// The object must be Serializable. If it is not, writeObject throws
		// NotSerializableException, which is an IOException, so it is caught and nothing is
		// stored.
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(bao);
			oos.writeObject(object);
			// Base64.DEFAULT inserts line breaks. getObject decodes with the same flag, so the two
			// must stay paired.
			String strList = new String(Base64.encode(bao.toByteArray(), Base64.DEFAULT));
			Editor editor = mPreferences.edit();
			editor.putString(keyName, strList);
			editor.commit();
			oos.close();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bao.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取
	 * 
	 * @param keyName
	 *            根据此数值来读取的数据
	 * @return
	 */
	public Object getObject(String keyName) {
		// A missing key yields "", which decodes to an empty byte array. The ObjectInputStream
		// constructor then throws EOFException, which is caught, and null is returned.
		String objectString = mPreferences.getString(keyName, "");
		byte[] data = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			// A stored class that no longer matches its class throws an exception such as
			// ClassNotFoundException or InvalidClassException. The broad catch turns that into a
			// null result.
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bais.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/******************** object ********************/

}
