package base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The backend's weather answer: one entry a day, today first.
 */
public class WeatherJson implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the JSON has no weather array; getWeather0 answers null for both a missing and an
	 * empty list.
	 */
	public ArrayList<Weather> weather;

	public Weather getWeather0() {
		return weather == null || weather.isEmpty() ? null : weather.get(0);
	}

	public static class Weather implements Serializable {
		private static final long serialVersionUID = 1L;
		/** The name of the drawable that pictures the weather. */
		public String logo;
		public String temperature;
		public String city;

		public String getLogo() {
			return logo;
		}

		public String getTemperature() {
			return temperature;
		}
	}
}
