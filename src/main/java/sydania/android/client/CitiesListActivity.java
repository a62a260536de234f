/*
 * Shows a letter-indexed, searchable list of cities fetched over HTTP and returns the tapped city
 * to the calling screen. onCreate reads the "module" and "CityName" extras and sets the header.
 * initViews then picks one of two loaders: filteDb for the City list, or filteDb2 for City2 when
 * module is "xuedaSound" or "onlineSignUp". Each loader parses its response, sorts it by letter
 * and installs its adapter with a sticky section header. It then attaches a click handler and a
 * search watcher that calls filterData or filterData2. Only one of adapter and adapter2 is created
 * per screen, and the side bar, scroll and filter code each use whichever one exists.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.model.City;
import sydania.android.model.City2;
import sydania.android.util.CharacterParser;
import sydania.android.util.ClearEditText;
import sydania.android.util.PinyinComparator;
import sydania.android.util.PinyinComparator2;
import sydania.android.util.SideBar;
import sydania.android.util.SortAdapter;
import sydania.android.util.SortAdapter2;

public class CitiesListActivity extends InternalBaseActivity {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Set only by filteDb, so it stays null on the City2 path; this is why the side bar listener
	 * checks both adapters.
	 */
	private SortAdapter adapter;
	/**
	 * Set only by filteDb2, and only after a response that yields at least one city.
	 */
	private SortAdapter2 adapter2;
	private ClearEditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<City> cityList;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private PinyinComparator2 pinyinComparator2;

	private TextView catalog;
	private LinearLayout titleLayout;
	private TextView title;
	/**
	 * Starts at -1 so the first onScroll call, whose first visible row is 0 or more, always resets
	 * the header margin and letter.
	 */
	private int lastFirstVisibleItem = -1;
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private View view;
	/**
	 * Holds the launching intent from onCreate. The City path replaces it with a fresh Intent on
	 * click. The City2 path adds its result extras to the launching intent itself, so any extras
	 * it arrived with go back too unless overwritten.
	 */
	private Intent intent;
	private View loading;
	private TextView txtSearch;
	private String module;
	private List<City2> cityList2;
	/**
	 * Rows shown by adapter2 while search text is present; the City2 click handler indexes into
	 * it, so it must stay in step with what the adapter displays.
	 */
	List<City2> filterDateList;
	/**
	 * The caller's current city; it is named in the header title, and the row with an equal name
	 * is flagged through setHightlight.
	 */
	private String selectedCityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		intent = getIntent();
		module = new String("");
		if (intent != null) {
			// getStringExtra gives null when the key is absent, replacing the "" default; every
			// later comparison puts the literal first, so a null module just selects the default
			// path.
			module = intent.getStringExtra("module");
			selectedCityName = intent.getStringExtra("CityName");
			Log.i("yin", "city" + module);
		}
		txtSearch = (TextView) findViewById(R.id.txtSearch);

		topMenu = (TopMenu) findViewById(R.id.TopHead);
		// A null or empty name falls back to the plain title.
		if (selectedCityName != null && !"".equals(selectedCityName))
			topMenu.init("当前城市-" + selectedCityName, true);
		else
			topMenu.init("选择城市", true);
		// The back arrow finishes without setResult, so the caller receives RESULT_CANCELED.
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CitiesListActivity.this.finish();

			}
		});
		initViews();

	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		pinyinComparator2 = new PinyinComparator2();
		loading = findViewById(R.id.loading);
		// The spinner stays visible until the request's success or failure callback hides it.
		loading.setVisibility(View.VISIBLE);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		catalog = (TextView) findViewById(R.id.catalog);
		sideBar.setTextView(dialog);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.titleLetter);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter2 != null) {
					// Side bar jumps use whichever adapter exists. A result of -1 means
					// no city falls under the touched letter, so the list stays where it is.
					int position = adapter2.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				} else if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});
		// Both named modules use the City2 endpoint; any other value, including null, loads the
		// City list.
		if ("xuedaSound".equals(module)||"onlineSignUp".equals(module))
			filteDb2(); // ------从服务器获得
		else
			filteDb();

	}

	private void filteDb() {

		// No parameters are sent; the reply is a JSON object whose "City" array is read below.
		String urlString = "http://ppts.example/ANDROID4/GetAllCity";// 服务URL

		new AsyncHttpClient().get(urlString, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// On failure the list stays empty and no click or search listener is attached.
				Toast.makeText(CitiesListActivity.this, "获取失败",
						Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				loading.setVisibility(View.INVISIBLE);
				cityList = new ArrayList<City>();

				try {
					// A JSONException ends the loop but keeps the cities already added, so a
					// partly read list is still shown.
					JSONArray jsonObjs = new JSONObject(responseBody)
							.getJSONArray("City");
					String firstLetter = "";
					for (int i = 0; i < jsonObjs.length(); i++) { // 遍历jsonArray数组，把每一个对象转成json对象
						JSONObject jsonObj = jsonObjs.getJSONObject(i);
						int id = jsonObj.getInt("ID");
						String name = jsonObj.getString("CityName");
						String ename = jsonObj.getString("CityEName");
						// The section letter comes from the English name: "Shanghai" gives "S",
						// while a first character outside A–Z after upper-casing, or the exact
						// name "qita", gives "#".
						firstLetter = ename.substring(0, 1).toUpperCase();
						if (firstLetter.matches("[A-Z]")
								&& !"qita".equals(ename)) { // 如果是a-z中的字母或者
							firstLetter = firstLetter.toUpperCase();
						} else {
							firstLetter = "#";
						}
						String status = jsonObj.getString("Status");

						City city = new City(id, name, ename, status,
								firstLetter);

						if (selectedCityName != null
								&& selectedCityName.equals(name))
							city.setHightlight(true);

						cityList.add(city);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter and listeners are set up only when at least one city parsed; an
				// empty result leaves the list blank and the search box inert.
				if (cityList != null && cityList.size() != 0) {
					// 根据a-z进行排序源数据
					Collections.sort(cityList, pinyinComparator);
					// The adapter starts on cityList itself; filterData later passes it other
					// lists through updateListView.
					adapter = new SortAdapter(CitiesListActivity.this, cityList);
					setupContactsListView(); // -----------ListView滑动监听设置

					sortListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									Toast.makeText(CitiesListActivity.this
											.getApplication(),
											((City) adapter.getItem(position))
													.getCityName(),
											Toast.LENGTH_SHORT).show();
									// Returns the tapped City, serialized under "city", with
									// RESULT_OK in a new Intent.
									intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putSerializable("city",
											(City) adapter.getItem(position)); // adapter获得city
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();

								}
							});

					// The search box is wired only after data arrives, so text typed earlier
					// triggers no filtering.
					view = findViewById(R.id.filter_edit);
					mClearEditText = (ClearEditText) view
							.findViewById(R.id.citySearch);

					mClearEditText.addTextChangedListener(new TextWatcher() {
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							Log.i("yin", s.toString());
							// Runs on every edit, so each keystroke refilters the whole cityList.
							filterData(s.toString());
						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						public void afterTextChanged(Editable s) {

						}

					});

				}
			}
		});

	}

	private void filteDb2() {

		// This endpoint returns a bare JSON array, parsed directly, with each id under "Rid".
		String urlString = "http://appservice.example/Android/GetCityListByCityName";// 服务URL

		new AsyncHttpClient().get(urlString, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				Toast.makeText(CitiesListActivity.this, "获取失败",
						Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				loading.setVisibility(View.INVISIBLE);
				cityList2 = new ArrayList<City2>();

				try {

					JSONArray jsonObjs = new JSONArray(responseBody);
					String firstLetter = "";
					for (int i = 0; i < jsonObjs.length(); i++) { // 遍历jsonArray数组，把每一个对象转成json对象
						JSONObject jsonObj = jsonObjs.getJSONObject(i);
						int id = jsonObj.getInt("Rid");
						String name = jsonObj.getString("CityName");
						String ename = jsonObj.getString("CityEName");
						firstLetter = ename.substring(0, 1).toUpperCase();
						if (firstLetter.matches("[A-Z]")
								&& !"qita".equals(ename)) { // 如果是a-z中的字母或者
							firstLetter = firstLetter.toUpperCase();
						} else {
							firstLetter = "#";
						}

						// Same letter rules as the City path; City2 carries no status.
						City2 city = new City2(id, name, ename, firstLetter);
						if (selectedCityName != null
								&& selectedCityName.equals(name))
							city.setHightlight(true);
						cityList2.add(city);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (cityList2 != null && cityList2.size() != 0) {
					// 根据a-z进行排序源数据
					Collections.sort(cityList2, pinyinComparator2);
					adapter2 = new SortAdapter2(CitiesListActivity.this,
							cityList2);

					setupContactsListView2(); // -----------ListView滑动监听设置

					sortListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// Result codes differ by module: 200 for "xuedaSound" and 400
									// for "onlineSignUp", both with action "hot"; the second also
									// adds a "module" extra. Other modules cannot reach this
									// handler.
									if ("xuedaSound".equals(module)) {
										// mClearEditText is assigned further down in this
										// callback, before any tap can arrive. Non-empty text
										// means the rows come from filterDateList, so the position
										// is looked up there. Otherwise it indexes cityList2, the
										// list adapter2 was built on. For example, with three
										// matches shown, tapping row 1 returns
										// filterDateList.get(1).
										if (mClearEditText.length() > 0) {
											intent.setAction("hot");
											intent.putExtra("CityID",
													filterDateList
															.get(position)
															.getRid());
											intent.putExtra("CityName",
													filterDateList
															.get(position)
															.getCityName());
											setResult(200, intent);
											finish();
										} else {

											intent.setAction("hot");
											intent.putExtra("CityID",
													cityList2.get(position)
															.getRid());
											intent.putExtra("CityName",
													cityList2.get(position)
															.getCityName());
											setResult(200, intent);
											finish();
										}
									}
									if ("onlineSignUp".equals(module)) {
										if (mClearEditText.length() > 0) {
											intent.putExtra("CityID",
													filterDateList
															.get(position)
															.getRid());
											intent.putExtra("CityName",
													filterDateList
															.get(position)
															.getCityName());

											intent.putExtra("module",
													"onlineSignUp");
											intent.setAction("hot");
										
											setResult(400, intent);
											finish();
										} else {
											
											intent.putExtra("CityID",
													cityList2.get(position)
															.getRid());
											intent.putExtra("CityName",
													cityList2.get(position)
															.getCityName());
											intent.putExtra("module",
													"onlineSignUp");
											intent.setAction("hot");
											setResult(400, intent);
											finish();

										}
									}
								}
							});

					// Found and wired only after data arrives, as on the City path.
					view = findViewById(R.id.filter_edit);
					mClearEditText = (ClearEditText) view
							.findViewById(R.id.citySearch);

					mClearEditText.addTextChangedListener(new TextWatcher() {

						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							filterData2(s.toString());

						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						public void afterTextChanged(Editable s) {

						}

					});

				}
			}
		});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// A local list, separate from the field of the same name, which only the City2 path uses.
		List<City> filterDateList = new ArrayList<City>();

		// Empty text restores the full list, which is sorted again and pushed to the adapter
		// below, and resets the header letter to "A".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = cityList;
			title.setText("A");
		} else {
			filterDateList.clear();
			String s = String.valueOf(filterStr.subSequence(0, 0));
			String newString = String.valueOf(filterStr.charAt(0));
			for (City city : cityList) {
				String name = city.getCityName();

				// A city matches if its name contains the whole text, or its English name starts
				// with the first typed character. For example, "sh" keeps names containing "sh"
				// plus every English name starting with "s". startsWith is case-sensitive, so "S"
				// and "s" select different sets.
				if (name.indexOf(filterStr) != -1
						|| city.getCityEName().startsWith(
								newString.toString())) {
					filterDateList.add(city);
				}
			}
			title.setText(newString.toUpperCase());

		}
		// With no match the adapter is not updated, so the list keeps its previous rows.
		if (filterDateList.size() == 0) {
		} else {
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}

	private void filterData2(String filterStr) {
		// Captures what adapter2 shows now: the last filtered list, or the full list before any
		// search.
		List<City2> shown = filterDateList != null ? filterDateList : cityList2;
		filterDateList = new ArrayList<City2>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = cityList2;
			title.setText("A");
		} else {
			filterDateList.clear();
			String s = String.valueOf(filterStr.subSequence(0, 0));
			String newString = String.valueOf(filterStr.charAt(0));
			for (City2 city : cityList2) {
				String name = city.getCityName();

				if (name.indexOf(filterStr) != -1
						|| city.getCityEName().startsWith(
								newString.toString())) {
					filterDateList.add(city);
				}
			}
			title.setText(newString.toUpperCase());

		}
		if (filterDateList.size() == 0) {
			// No match leaves adapter2 unchanged, so the field is set back to the rows still on
			// screen. This keeps the click handler's position lookup on the displayed cities.
			filterDateList = shown;
		} else {
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator2);
			adapter2.updateListView(filterDateList);
		}
	}

	private void setupContactsListView() {
		// The adapter is bound only here, once data exists, which keeps the list empty before the
		// response arrives.
		sortListView.setAdapter(adapter);

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Sections are character codes: the side bar passes s.charAt(0) to
				// getPositionForSection, and the title shows (char) section. So section + 1 is the
				// next letter, for example 'A' (65) to 'B' (66). A -1 result can never equal
				// firstVisibleItem + 1, which is at least 1.
				int section = adapter.getSectionForPosition(firstVisibleItem);
				int nextSecPosition = adapter.getPositionForSection(section + 1);

				// When the top row changes, the header returns to its resting place and is
				// relabelled.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(String.valueOf((char) section));
				}
				// When the row below the top one begins the next letter group, the header is
				// pushed up as the top row leaves. For example, with a 40 px header and the top
				// row's bottom at 25 px, topMargin becomes 25 − 40 = −15, sliding it up 15 px.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// setLayoutParams is called only when the margin actually changes, so
							// a layout pass is not requested on every scroll event.
							if (params.topMargin != 0) {
								params.topMargin = 0;

								titleLayout.setLayoutParams(params);
							}
						}
					}
				}

				// Stored so the next call can tell whether the top row changed.
				lastFirstVisibleItem = firstVisibleItem;

			}
		});
	}

	/**
	 * Same sticky-header logic as setupContactsListView, driven by adapter2; both handlers share
	 * titleLayout, title and lastFirstVisibleItem.
	 */
	private void setupContactsListView2() {
		sortListView.setAdapter(adapter2);

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The section code is resolved through adapter2 here.
				int section = adapter2
						.getSectionForPosition(firstVisibleItem);
				int nextSecPosition = adapter2
						.getPositionForSection(section + 1);

				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(String.valueOf((char) section));
				}
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;

								titleLayout.setLayoutParams(params);
							}
						}
					}
				}

				// Stored so the next call can tell whether the top row changed.
				lastFirstVisibleItem = firstVisibleItem;

			}
		});
	}
}
