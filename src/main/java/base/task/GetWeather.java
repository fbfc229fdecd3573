/*
 * Fetches the weather for the city named by the first execute argument and parses the JSON answer
 * into a WeatherJson for the callback.
 */
package base.task;

import base.bean.WeatherJson;
import base.interfaces.Callback;
import base.util.NetUtils;
import base.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The weather of the city given to execute.
 */
public class GetWeather extends Task<WeatherJson> {

	public GetWeather(Callback<WeatherJson> callback) {
		super(callback);
	}

	@Override
	protected WeatherJson doInBackground(String... params) {
		try {
			// The city is URL-encoded as UTF-8, so spaces and non-ASCII names fit in the query.
			// Java always supports UTF-8, so the null branch below is not expected to run.
			return Utils.stringToGson(NetUtils.getData("http://appserver.example/MobiSoft/Weather?city="
					+ URLEncoder.encode(params[0], "utf-8")), WeatherJson.class);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
