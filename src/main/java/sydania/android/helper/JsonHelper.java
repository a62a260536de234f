package sydania.android.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转换帮助类
 */
public class JsonHelper {

	public static JSONArray getJsonArrayFromString(String json) throws JSONException {
		return new JSONArray(json);
	}

	public static JSONObject getJsonObjectFromString(String json) throws JSONException {
		return new JSONObject(json);
	}
}
