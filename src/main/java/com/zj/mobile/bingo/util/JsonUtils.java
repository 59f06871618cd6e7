/*
 * Converts between JSON text and objects with Gson, routing each call through a wrapper, and tests
 * whether a string begins with a JSON array.
 */
package com.zj.mobile.bingo.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

@NBSInstrumented
public class JsonUtils {
	public static <T> String toJson(List<T> _list) {// list使用泛型
		Gson gson;
		// A freshly created Gson is always an instance of Gson, so the wrapper call is the branch
		// that runs.
		return  ((gson = new Gson()) instanceof Gson?NBSGsonInstrumentation.toJson(gson,_list):gson.toJson(_list));
	}

	public static <T> T fromJson(String json, Type type) {
		Gson gson;
        return  (gson = new Gson()) instanceof Gson?NBSGsonInstrumentation.fromJson(gson,json, type):gson.fromJson(json, type);
	}
	
	public static <T> ArrayList<T> fromJsonToList(String _jsonString,
			Class<T> cls) {

		// T is erased at runtime, so the text is first parsed as a list of JsonObject and each
		// element is then mapped to cls, e.g. [{"id":1},{"id":2}] yields two cls instances.
		Type listType = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();

		ArrayList<JsonObject> jsonObjects;
		Gson gson;
		jsonObjects = (ArrayList<JsonObject>)((gson = new Gson()) instanceof Gson?NBSGsonInstrumentation.fromJson(gson,_jsonString, listType):gson.fromJson(_jsonString, listType));

		ArrayList<T> mList = new ArrayList<T>();
		for (JsonObject jsonObject : jsonObjects) {
			Gson itemGson;
			mList.add((itemGson = new Gson()) instanceof Gson? NBSGsonInstrumentation.fromJson(itemGson,jsonObject,cls):itemGson.fromJson(jsonObject,cls));
		}

		return mList;
	}

	//判断json是否是数组形式
	public static boolean isJsonArray(String jsonStr) {
		Object obj;
		try {
			// Only the first value is read, so "[1] x" counts as an array, while an object or
			// malformed text gives false.
			obj = new JSONTokener(jsonStr).nextValue();
		} catch (JSONException e) {
			return false;
		}
		if (obj instanceof JSONArray)
			return true;
		return false;
	}
}
