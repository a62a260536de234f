/*
 * Lists transit plan titles taken from the static RoutePlanActivity.routeResult, which has to be
 * filled before this activity is created. Tapping a row opens RoutePlanActivity again with the
 * endpoints and coordinates this activity received, plus the row position as the plan index. The
 * inner adapter shows one text row per title and reuses row views through a holder kept in each
 * view's tag.
 */
package xd.studycenter.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRouteResult;

import xd.studycenter.control.BaseActivity;

import sydania.android.client.R;

public class TransitListActivity extends BaseActivity {
	MKTransitRouteResult res = null;
	String[] title;
	private String editSt, editEn;
	private double currentmLon1, currentmLat1, targetmLon1, targetmLat1;
	/**
	 * Stores the last tapped row position. It is 0-based, so the first row sends index 0.
	 */
	private int m_list_route_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transitlist);
		// The adapter keeps this same array object and reads it on every getCount and getView
		// call.
		title = RoutePlanActivity.routeResult.getbustitle();
		Intent intent = this.getIntent();
		editSt = intent.getStringExtra("editSt");
		editEn = intent.getStringExtra("editEn");
		currentmLon1 = intent.getDoubleExtra("currentmLon1", 0.0);
		currentmLat1 = intent.getDoubleExtra("currentmLat1", 0.0);
		targetmLon1 = intent.getDoubleExtra("targetmLon1", 0.0);
		targetmLat1 = intent.getDoubleExtra("targetmLat1", 0.0);
		ListView listview = (ListView) findViewById(R.id.listView);
		TransitListAdapter listAdapter = new TransitListAdapter(title);

		listview.setAdapter(listAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position in the list.
				m_list_route_index = arg2;

				Intent it = new Intent(TransitListActivity.this,
						RoutePlanActivity.class);
				// The extras copy the ones this activity received, so the target sees the same
				// endpoints and coordinates, and add the tapped plan's index.
				it.setAction("com.zeng.show");
				it.putExtra("editSt", editSt);
				it.putExtra("editEn", editEn);
				it.putExtra("currentmLon1", currentmLon1);
				it.putExtra("currentmLat1", currentmLat1);
				it.putExtra("targetmLon1", targetmLon1);
				it.putExtra("targetmLat1", targetmLat1);
				it.putExtra("index", m_list_route_index);
				startActivity(it);
			}
		});

	}

	/**
	 * Adapter over a fixed array of titles. The count is the array length, each item id equals its
	 * position, and a null array throws in getCount.
	 */
	public class TransitListAdapter extends BaseAdapter {
		int count = 0;
		String[] t;

		public TransitListAdapter(String[] title) {
			t = title;
		}

		@Override
		public int getCount() {
			count = t.length;

			return count;

		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public Object getItem(int position) {
			return t[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViewCache viewCache = null;
			// A row is inflated only when no recycled view is passed in; on reuse, the holder in
			// the tag saves a findViewById call.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(TransitListActivity.this)
						.inflate(R.layout.transitplan_item, null);
				viewCache.routePlan = (TextView) convertView
						.findViewById(R.id.routePlan);

				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			
			viewCache.routePlan.setText(t[position].toString());

			return convertView;
		}
	}

	/**
	 * Row holder stored as the view tag, so reused rows skip the view lookup.
	 */
	class ItemViewCache {
		public TextView routePlan;
	}
}
