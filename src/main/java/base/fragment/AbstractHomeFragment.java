/*
 * Fills the home screen with a menu grid, an ad area and a weather label. init starts all three
 * loads and registers the fragment as XApplication.loadWeather so a later city value can be pushed
 * in, and onDestroyView clears that registration before the view goes away. Weather is fetched
 * once and cached in weatherPair, and loadWeather is then called again to show it.
 */
package base.fragment;

import android.content.Context;
import android.util.Pair;
import android.widget.TextView;

import base.adapters.XAdapter;
import base.bean.Menu;
import base.bean.WeatherJson;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XApplication;
import base.os.XFragment;
import base.task.GetMenuByCid;
import base.task.GetWeather;
import base.util.StringUtils;
import base.util.ViewUtils;

import java.util.ArrayList;

public class AbstractHomeFragment extends XFragment implements
		XApplication.LoadWeather {
	public String loadMenu;

	@Override
	protected void init() {
		super.init();
		loadWeather(XApplication.city);
		ViewUtils.loadAdv(mainView, this);
		loadMenu();
		XApplication.loadWeather = this;
	}

	protected void loadMenu() {
		// Only layouts that contain a list view get a menu; a null or empty result leaves that
		// view untouched.
		if (mainView.findViewById(android.R.id.list) != null) {
			Callback<ArrayList<Menu>> callback = new Callback<ArrayList<Menu>>() {

				@Override
				public void onFinish(ArrayList<Menu> t) {
					if (t != null && !t.isEmpty()) {
						Context mContext = AbstractHomeFragment.this.getActivity();
						addClosable(new XAdapter<>(mContext, t,R.xml.adapter_grid_menu)
								.setView(mainView.findViewById((android.R.id.list))));
					}
				};
			};

			addClosable(new GetMenuByCid(callback).execute());
		}
	}

	@Override
	protected int getResource() {
		return R.layout.fragment_home;
	}

	/**
	 * Cached label text (temperature, a newline, then the city) and the drawable id of its icon.
	 * Once it is set, loadWeather shows it without fetching, whatever city it is passed.
	 */
	Pair<String, Integer> weatherPair;

	@Override
	public void loadWeather(String argCity) {
		String city;
		// A non-empty city string resource overrides the argument, so a build can fix its city.
		if (!StringUtils.isEmpty(getString(R.string.city))) {
			city = getString(R.string.city);
		} else {
			city = argCity;
		}
		if (mainView != null && getResources().getBoolean(R.bool.weather)
				&& !StringUtils.isEmpty(city)) {
			final TextView weatcherTv = (TextView) mainView.findViewById(R.id.weather);
			if (weatcherTv != null) {
				if (weatherPair != null) {
					weatcherTv.setText(weatherPair.first);
					weatcherTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							weatherPair.second, 0);
				} else {
					final String cityName = city;
					Callback<WeatherJson> callback = new Callback<WeatherJson>() {

						@Override
						public void onFinish(WeatherJson t) {
							if (t != null && t.getWeather0() != null) {
								int id = getResources().getIdentifier(
										t.getWeather0().getLogo(), "drawable",
										getActivity().getPackageName());
								// A logo name with no matching drawable gives 0, and then nothing
								// is cached or shown.
								if (id > 0) {
									weatherPair = Pair.create(t.getWeather0()
											.getTemperature() + "\n"
											+ cityName, id);
									// Re-enters with the cache now set, so this time the branch
									// that writes the label runs.
									loadWeather(cityName);
								}
							}
						};
					};
					addClosable(new GetWeather(callback).execute(city));
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		XApplication.loadWeather = null;
		super.onDestroyView();
	}
}
