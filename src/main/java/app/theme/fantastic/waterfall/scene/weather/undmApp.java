/*
 * Creates, before any other component runs, the static Volley queue and weather client that other
 * code reads through the getters. The client uses the OpenWeatherMap provider, the library's
 * default HTTP client class and an API key from string resources.
 */
package app.theme.fantastic.waterfall.scene.weather;

import android.app.Application;

import app.theme.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * The application: holds the one Volley queue and the weather client that the widgets and the
 * city picker share.
 */
public class undmApp extends Application {

	private static RequestQueue requestQueue;
	private static WeatherClient weatherClient;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
		WeatherConfig config = new WeatherConfig();
		// The key comes from resources, so it can change without touching code.
		config.ApiKey = getString(R.string.weather_api_key);
		try {
			weatherClient = new WeatherClient.ClientBuilder().attach(this)
					.httpClient(WeatherDefaultClient.class)
					.provider(new OpenweathermapProviderType()).config(config).build();
		} catch (WeatherProviderInstantiationException e) {
			// A builder failure stops the application from starting instead of leaving the client
			// null.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null until onCreate has run.
	 */
	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static WeatherClient getWeatherClient() {
		return weatherClient;
	}
}
