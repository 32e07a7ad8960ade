/*
 * Lets the user pick a province, city and district from three linked spinners and returns both the
 * names and the ids to the caller. readRegion first loads the whole asset into three parallel
 * nested lists, indexed by province, then city, then district. Because of that indexing,
 * provinces.get(p), cities.get(p).get(c) and areas.get(p).get(c).get(a) always describe the same
 * path. Choosing a province refills the cities and resets the districts to that province's first
 * city, while choosing a city refills only the districts. Confirming reads the three selected
 * positions back into the lists.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ChangeCityActivity extends BaseActivity implements View.OnClickListener {
	// 选择省、市、区，数据来自assets/region（每行"编号*名称"，市缩进一个制表符，区缩进两个）
	private TextView tv_header, tv_city_sure;
	private Spinner id_province, id_city, id_area;

	private ArrayList<String> provinces = new ArrayList<String>();
	/**
	 * Outer index is the province position; areas adds the city position as a second index.
	 */
	private ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<ArrayList<ArrayList<String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("选择城市");

		// Must run before fillCities(0) below, which indexes into the lists this fills.
		readRegion();

		id_province = (Spinner) findViewById(R.id.id_province);
		id_city = (Spinner) findViewById(R.id.id_city);
		id_area = (Spinner) findViewById(R.id.id_area);
		tv_city_sure = (TextView) findViewById(R.id.tv_city_sure);
		tv_city_sure.setOnClickListener(this);

		id_province.setAdapter(getAdapter(provinces));
		// The first province's cities are filled directly instead of waiting for a selection
		// callback.
		fillCities(0);
		id_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				fillCities(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		id_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A city position alone is ambiguous, so the current province position picks which
				// areas list to use.
				fillAreas(id_province.getSelectedItemPosition(), position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** 读取地区数据 */
	private void readRegion() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("region"), "utf-8"));
			String line;
			// The file must list each parent before its children, since child lines are attached
			// to the last province or city seen; lines that have no tab and no "*" are skipped.
			while ((line = reader.readLine()) != null) {
				// Tested before the single-tab case because any two-tab line also starts with one
				// tab.
				if (line.startsWith("\t\t")) {
					ArrayList<ArrayList<String>> cityAreas = areas.get(areas.size() - 1);
					cityAreas.get(cityAreas.size() - 1).add(line.trim());
				} else if (line.startsWith("\t")) {
					cities.get(cities.size() - 1).add(line.trim());
					// Every city gets its own empty district list, which keeps areas aligned with
					// cities position by position.
					areas.get(areas.size() - 1).add(new ArrayList<String>());
				} else if (line.contains("*")) {
					provinces.add(line.trim());
					cities.add(new ArrayList<String>());
					areas.add(new ArrayList<ArrayList<String>>());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void fillCities(int province) {
		id_city.setAdapter(getAdapter(cities.get(province)));
		fillAreas(province, 0);
	}

	private void fillAreas(int province, int city) {
		id_area.setAdapter(getAdapter(areas.get(province).get(city)));
	}

	/**
	 * Spinners show only the text after "*", while the full entries stay in the lists so onClick
	 * can recover the ids.
	 */
	private ArrayAdapter<String> getAdapter(ArrayList<String> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (String s : list) {
			names.add(getName(s));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private String getId(String s) {
		// Text before the first "*": "12*Name" gives "12" here and "Name" from getName.
		return s.substring(0, s.indexOf("*"));
	}

	private String getName(String s) {
		return s.substring(s.indexOf("*") + 1);
	}

	@Override
	public void onClick(View v) {
		// These positions map straight back into the lists because each adapter was built from
		// them in the same order.
		int p = id_province.getSelectedItemPosition();
		int c = id_city.getSelectedItemPosition();
		String province = provinces.get(p);
		String city = cities.get(p).get(c);
		String area = areas.get(p).get(c).get(id_area.getSelectedItemPosition());

		Intent intent = new Intent();
		intent.putExtra("province", getName(province));
		intent.putExtra("provinceId", getId(province));
		intent.putExtra("city", getName(city));
		intent.putExtra("cityId", getId(city));
		intent.putExtra("area", getName(area));
		intent.putExtra("areaId", getId(area));
		setResult(RESULT_OK, intent);
		finish();
	}
}
