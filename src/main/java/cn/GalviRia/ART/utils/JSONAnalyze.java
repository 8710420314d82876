package cn.GalviRia.ART.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析：字段名与JSON的键一致
 */
public class JSONAnalyze {
	private static final Gson gson = new Gson();

	/** 把JSON数组解析为ArrayList；内容为空或格式错误时返回空列表 */
	public static <T> List<T> JsonArrayToList(String json, Class<T> cls) {
		List<T> list = null;
		try {
			list = gson.fromJson(json,
					TypeToken.getParameterized(ArrayList.class, cls).getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<T>() : list;
	}

	public static <T> T JsonObjectToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
