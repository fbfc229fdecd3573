/*
 * Lists the titles of the menus in SecondActivity.menus. On a pick, it sets Configs.area to that
 * entry's area and starts MainActivity.
 */
package tsou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.bean.Menu;
import base.os.Configs;
import base.os.XActivity;

import java.util.ArrayList;

import tsou.jiangsuwang.activity.R;

/**
 * 更多城市：lists the cities of SecondActivity.menus; a pick opens that city's sub-site.
 */
public class MoreActivity extends XActivity implements AdapterView.OnItemClickListener {
	private final ArrayList<Menu> cities = new ArrayList<Menu>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		ArrayList<String> titles = new ArrayList<String>();
		// The static list is copied, so positions stay matched to the titles shown. With no menus,
		// the list shows empty.
		if (SecondActivity.menus != null) {
			cities.addAll(SecondActivity.menus);
			for (Menu city : cities) {
				titles.add(city.title);
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, R.id.title, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cities directly, since no header rows are added to this list.
		Configs.area = cities.get(position).area;
		// SECOND false: the main screen's back returns here rather than to the city screen.
		startActivity(new Intent(this, MainActivity.class).putExtra("SECOND", false));
	}
}
