/*
 * Shows the signed-in parent's account details, then one child at a time with that child's
 * contracts, using horizontal flings to move between children. onCreate fills the parent fields
 * and calls showAndCacheData, which reads students and contracts from the local DBService by
 * passport ID. When either list is missing, it fetches students and then contracts from the
 * server, saving each record before display. When both lists are cached it shows them at once and
 * starts a background thread that re-downloads contracts into the database only. A row of dot
 * images, one per child, tracks the shown child: their view IDs and content descriptions encode
 * the child index that onFling reads back.
 */
package sydania.android.client;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.DBService;
import sydania.android.helper.HttpClientHelper;
import sydania.android.model.Contract;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

public class AccountInfo extends InternalBaseActivity implements
		GestureDetector.OnGestureListener {
	LinearLayout ll;
	GestureDetector gestureDetector;
	ScrollView scrollView;
	/**
	 * View ID of the highlighted dot image; dislayImg sets it to 10000 plus the shown child's
	 * index, and onFling moves it by one per swipe.
	 */
	int currentImgId;
	TextView textViewChildren;
	TextView textViewContract;
	TextView textViewUserName;
	TextView textViewUserEmail;
	TextView textViewMobile;
	TextView tvChildName;
	TextView tvChildNum;
	TextView tvSchool;
	TextView tvGrade;
	TextView tvBirthDay;
	TextView tvTeacher;
	TextView tvContractCode;
	TextView tvBuyCount;
	TextView tvPayStatusString;
	TextView tvContractAmount;
	TextView tvSignDate;
	UserInfo currentUser;
	/**
	 * Students in the order read or fetched; the dot row, the fling bounds and the index given to
	 * displayChildAndContracts all refer to positions in this list.
	 */
	List<Students> children;
	/**
	 * All contracts for the passport; displayChildAndContracts picks one child's contracts out of
	 * this list by name.
	 */
	List<Contract> contracts;
	RelativeLayout rlchildren;
	LinearLayout rlContract;
	/**
	 * The first child of rlContract at layout time, kept so it can be put back after
	 * rlContract.removeAllViews() when a child has no contracts.
	 */
	TextView noContract;
	DBService dbService;
	/**
	 * Background contract refresh, started only when cached data was shown; onPause interrupts it
	 * if it is still running.
	 */
	MyThreadGetInfo myThreadGetInfo;
	private LayoutInflater mInflater;
	TextView tvContractClassString;
	TextView tvContractStatusString;
	
	/**
	 * Refreshes the contract table from the server without touching the contracts list or the
	 * screen, so new rows appear only the next time data is read from DBService. It posts the
	 * passport ID, the token and a platform tag made of "android" plus the OS release, and maps
	 * each array element to a Contract. An exception ends the loop, and contracts saved before it
	 * stay in the database.
	 */
	public class MyThreadGetInfo extends Thread {

		@Override
		public void run() {
			try {
			
				String urlContract = getString(R.string.getContractsByPassportID);
				List<NameValuePair> params2 = new ArrayList<NameValuePair>();
				params2.add(new BasicNameValuePair("passportID", currentUser
						.getPassportID()));
				params2.add(new BasicNameValuePair("token", currentUser
						.getToken()));
				params2.add(new BasicNameValuePair("__pp_platform",
						"android" + android.os.Build.VERSION.RELEASE));
				HttpClientHelper httphelper2 = new HttpClientHelper();
				String html2 = httphelper2.getStringByPost(urlContract, params2,
						"UTF-8");

				JSONArray array2 = new JSONArray(html2);
				for (int i = 0; i < array2.length(); i++) {
					JSONObject jsonContract = array2.getJSONObject(i);
					Contract contract = new Contract();
					contract.setPassportID(currentUser.getPassportID());
					contract
							.setBuyCount(jsonContract.getString("BuyCount") != null ? jsonContract
									.getString("BuyCount") : "");
					contract
							.setContractAmount(jsonContract
									.getString("ContractAmount") != null ? jsonContract
									.getString("ContractAmount") : "");
					contract
							.setContractClassString(jsonContract
									.getString("ContractClassString") != null ? jsonContract
									.getString("ContractClassString") : "");
					contract
							.setContractCode(jsonContract
									.getString("ContractCode") != null ? jsonContract
									.getString("ContractCode") : "");
					contract
							.setContractStatusString(jsonContract
									.getString("ContractStatusString") != null ? jsonContract
									.getString("ContractStatusString") : "");
					String payString = jsonContract
							.getString("PayStatusString");
					if (payString != null) {
						// The server sends the HTML entity "&nbsp;" for a blank pay status; it is
						// stored as "" so the entity text never reaches the screen.
						if ("&nbsp;".equals(payString)) {
							payString = "";
						}
					} else {
						payString = "";
					}
					contract.setPayStatusString(payString);
					contract
							.setSignDate(jsonContract.getString("SignDate") != null ? jsonContract
									.getString("SignDate") : "");
					contract
							.setStudentName(jsonContract.getString("StudentName") != null ? jsonContract
									.getString("StudentName")
									: "");

					dbService.saveContract(contract);
				}

			} catch (Exception e) {

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before showAndCacheData, which reads from it right away.
		dbService = new DBService(this);
		activityList.add(this);
		this.setContentView(R.layout.accountinfo);
		this.setTopMenu(getString(R.string.strAccount_Info));
		// The activity itself is the listener; dispatchTouchEvent feeds it every touch.
		gestureDetector = new GestureDetector(this);
		currentUser = this.getCurrentUserInfo();
		children = new ArrayList<Students>();
		contracts = new ArrayList<Contract>();
		mInflater = getLayoutInflater();
		findView();
		showAndCacheData();

	}

	private void findView() {
		ll = (LinearLayout) findViewById(R.id.llImages);
		this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		textViewChildren = (TextView) this
				.findViewById(R.id.txtViewMyChildren);
		textViewContract = (TextView) this
				.findViewById(R.id.txtViewMyChildrenContract);
		TextPaint tp1 = textViewChildren.getPaint();
		TextPaint tp2 = textViewContract.getPaint();
		tp1.setFakeBoldText(true);
		tp2.setFakeBoldText(true);
		textViewUserName = (TextView) this
				.findViewById(R.id.txtViewThenParentName);
		textViewUserName.setText(currentUser.getRealName());
		textViewUserEmail = (TextView) this.findViewById(R.id.txtViewTheEmail);
		textViewUserEmail.setText(currentUser.getEMail());
		textViewMobile = (TextView) this.findViewById(R.id.txtViewmobilenum);
		textViewMobile.setText(currentUser.getLoginMobile());
		rlchildren = (RelativeLayout) this.findViewById(R.id.rlMyChildren);
		rlContract = (LinearLayout) this.findViewById(R.id.rlContract);
		noContract = (TextView) rlContract.getChildAt(0);
	}

	private void showAndCacheData() {
		// The dialog stays up until a cache display, a no-network alert or the end of a server
		// fetch calls cancelLoading.
		this.loading("", "正在获取学生与合同信息，请稍候...");
		children = dbService.getStudentListByPassportID(currentUser
				.getPassportID());
		contracts = dbService.getContractListByPassportID(currentUser
				.getPassportID());
		// A null or empty list on either side means the cache cannot be shown as it is.
		if (contracts == null || contracts.size() <= 0 ||children==null||children.size()<=0) {
			// Students are cached but contracts are not: only contracts are fetched, and children
			// keeps the rows read from the database so the display can use them.
			if(children!=null&&children.size()>0&&contracts.isEmpty()){
				if(NetLive()){
					this.getContractsList();
				}else{
					this.cancelLoading();
					this.showAlertDialog("提示", getString(R.string.NoInternet), this, "确定");
				}
			}else{
				// No usable student cache: both lists are emptied before getStudentList, whose
				// results are appended to children and whose follow-up getContractsList appends to
				// contracts, so rows already held are not listed twice.
				if (this.NetLive()) {
					if(children!=null){
						children.clear();
					}
					if(contracts!=null){
						contracts.clear();
					}
					this.getStudentList();
				} else {
					this.cancelLoading();
					this.showAlertDialog("提示", getString(R.string.NoInternet),
							this, "确定");
				}
			}
		} else {
			// Both lists are cached: the first child is shown now and contracts are refreshed in
			// the background, but that refresh only updates the database.
			this.dislayImg(0);
			this.displayChildAndContracts(0, 0);
			this.cancelLoading();
			if (this.NetLive()) {// http请求
				if (myThreadGetInfo == null) {
					myThreadGetInfo = new MyThreadGetInfo();
					myThreadGetInfo.start();
				}
			}
		}
	}

	/**
	 * Fetches the parent's students by customer ID, saving each one to DBService and appending it
	 * to children, then chains to getContractsList only on success.
	 */
	public void getStudentList() {
		AsyncTask<Void, Void, Void> asyncRefresh = new AsyncTask<Void, Void, Void>() {
			boolean failed;
			// Runs on the UI thread after doInBackground; contracts are requested only if the
			// student request succeeded, otherwise the error is shown.
			protected void onPostExecute(Void result) {
				if (failed) {
					cancelLoading();
					showAlertDialog("提示", "获取学生信息失败，请稍后重试", AccountInfo.this, "确定");
					return;
				}
				getContractsList();
			}

			@Override
			protected Void doInBackground(Void... paramss) {
				try {
				
					String urlStudent = getString(R.string.getCRMStudentsInfoList);// getCRMStudentsInfoList
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("parentID", currentUser
							.getCustomerID()));
					params.add(new BasicNameValuePair("token", currentUser
							.getToken()));
					params.add(new BasicNameValuePair("__pp_platform",
							"android" + android.os.Build.VERSION.RELEASE));
					HttpClientHelper httphelper = new HttpClientHelper();
					String html = httphelper.getStringByPost(urlStudent, params,
							"UTF-8");
					JSONArray array = new JSONArray(html);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonStudent = array.getJSONObject(i);
						Students student = Students.setStudents(jsonStudent,
								currentUser.getPassportID());
						dbService.saveStudent(student);
						children.add(student);
					}

				} catch (Exception e) {
					failed = true;
				}
				return null;
			}
		};
		asyncRefresh.execute();
	}

	/**
	 * Fetches contracts by passport ID like MyThreadGetInfo, but also appends each one to
	 * contracts and then draws the first child.
	 */
	public void getContractsList() {
		AsyncTask<Void, Void, Void> asyncRefresh = new AsyncTask<Void, Void, Void>() {
			boolean failed;

			@Override
			protected void onPostExecute(Void result) {
				// Runs even after a failure, so whatever students and contracts were loaded before
				// the error are still shown.
				dislayImg(0);
				displayChildAndContracts(0, 0);
				cancelLoading();
				if (failed) {
					showAlertDialog("提示", "获取合同信息失败，请稍后重试", AccountInfo.this, "确定");
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String urlContract = getString(R.string.getContractsByPassportID);
					List<NameValuePair> params2 = new ArrayList<NameValuePair>();
					params2.add(new BasicNameValuePair("passportID",
							currentUser.getPassportID()));
					params2.add(new BasicNameValuePair("token", currentUser
							.getToken()));
					params2.add(new BasicNameValuePair("__pp_platform",
							"android" + android.os.Build.VERSION.RELEASE));
					HttpClientHelper httphelper2 = new HttpClientHelper();
					String html2 = httphelper2.getStringByPost(urlContract,
							params2, "UTF-8");

					JSONArray array2 = new JSONArray(html2);
					int len=array2.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonContract = array2.getJSONObject(i);
						Contract contract = new Contract();
						contract.setPassportID(currentUser.getPassportID());
						contract
								.setBuyCount(jsonContract.getString("BuyCount") != null ? jsonContract
										.getString("BuyCount") : "");
						contract
								.setContractAmount(jsonContract
										.getString("ContractAmount") != null ? jsonContract
										.getString("ContractAmount") : "");
						contract
								.setContractClassString(jsonContract
										.getString("ContractClassString") != null ? jsonContract
										.getString("ContractClassString") : "");
						contract
								.setContractCode(jsonContract
										.getString("ContractCode") != null ? jsonContract
										.getString("ContractCode") : "");
						contract
								.setContractStatusString(jsonContract
										.getString("ContractStatusString") != null ? jsonContract
										.getString("ContractStatusString") : "");
						String payString = jsonContract
								.getString("PayStatusString");
						if (payString != null) {
							// Same "&nbsp;" handling as the background thread, so both paths store
							// the same pay status text.
							if ("&nbsp;".equals(payString)) {
								payString = "";
							}
						} else {
							payString = "";
						}
						contract.setPayStatusString(payString);
						contract
								.setSignDate(jsonContract
										.getString("SignDate") != null ? jsonContract
										.getString("SignDate") : "");
						contract
								.setStudentName(jsonContract
										.getString("StudentName") != null ? jsonContract
										.getString("StudentName") : "");

						dbService.saveContract(contract);
						contracts.add(contract);
					}
				} catch (Exception e) {
					failed = true;
				}
				return null;
			}
		};
		asyncRefresh.execute();
	}

	/**
	 * 动态添加
	 * 
	 * @param currentIdex
	 */
	private void dislayImg(int currentIdex) {
		// No dot row for zero or one child; onFling also ignores swipes then, since there is no
		// other child to switch to.
		if (children == null || children.size() <= 1) {
			return;
		}
		// Builds one dot per child. IDs start at 10000 and are consecutive, so onFling can step to
		// a neighbour by adding or subtracting one: with three children the IDs are 10000, 10001
		// and 10002, and dislayImg(0) sets currentImgId to 10000.
		for (int i = 0; i < children.size(); i++) {
			ImageView img = new ImageView(this);// 创建对象必须在循环里面
			img.setId(i + 10000);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			if (i > 0)
				lp.leftMargin = 10;
			img.setLayoutParams(lp);
			if (i == currentIdex) {
				currentImgId = img.getId();
				img.setImageDrawable(getResources().getDrawable(
						R.drawable.cdian));// 设置背景 过时
			} else {
				img.setImageDrawable(getResources().getDrawable(
						R.drawable.hdian));// 设置背景 过时
			}
			// The index as text is what onFling parses to learn which child is shown.
			img.setContentDescription(i + "");
			ll.addView(img);
		}

	}

	/**
	 * 通过类三方法区分左右滑动
	 * 
	 * @param currentChildIndex
	 * @param flag
	 */
	private void displayChildAndContracts(int currentChildIndex, int flag) {
		// flag 0 shows the child without animation, as on first display; 1 is passed after a
		// rightward fling to the previous child, 2 after a leftward fling to the next.
		if (flag == 1) {// 向右滑动
			rlchildren.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			rlContract.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
		} else if (flag == 2) {// 向左滑动
			rlchildren.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			rlContract.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
		}
		// An out-of-range index leaves the screen unchanged.
		if (currentChildIndex >= 0 && currentChildIndex <= children.size() - 1) {
			Students s = children.get(currentChildIndex);
			List<Contract> cs = (List<Contract>) new ArrayList<Contract>();
			if (contracts != null) {
				int len=contracts.size();
				for (int i = 0; i < len; i++) {
					// Contracts are linked to a child only by name: a contract is listed under a
					// child when its StudentName equals the child's CustomerName.
					if (contracts.get(i).getStudentName()
							.equals(s.getCustomerName())) {
						cs.add(contracts.get(i));
					}
				}
			}

			if (s != null) {
				tvChildName = (TextView) this.findViewById(R.id.txtViewmcNameText);
				tvChildName.setText(s.getCustomerName());
				tvChildNum = (TextView) this.findViewById(R.id.txtViewmcNum);
				// The literal text "null" from the server is shown as an empty field, both here
				// for the code and below for the manager name.
				tvChildNum.setText(s.getCustomerCode().equals("null") ? "" : s.getCustomerCode());
				tvSchool = (TextView) this.findViewById(R.id.txtViewmcSchoolName);
				tvSchool.setText(s.getCurSchoolName());
				tvGrade = (TextView) this.findViewById(R.id.txtViewmcCGrade);
				tvGrade.setText(s.getGrade());
				tvBirthDay = (TextView) this.findViewById(R.id.txtViewmcbirthday);
				tvBirthDay.setText(s.getBirthday());
				tvTeacher = (TextView) this.findViewById(R.id.txtViewmcTeacherName);
				tvTeacher.setText(s.getManagerName().equals("null") ? ""
						: s.getManagerName());

			}
			// A child without contracts shows the "no contract" line, not the contracts shown before.
			if (cs.isEmpty()) {
				rlContract.removeAllViews();
				rlContract.addView(noContract);
			}
			// Each contract gets its own inflated accountinfo_item row; the tv fields are
			// reassigned per row and end up pointing at the last row.
			if (cs != null && cs.size() > 0) {
				rlContract.removeAllViews();
				for (int i = 0,len=cs.size(); i < len; i++) {
					LinearLayout v = (LinearLayout) mInflater.inflate(
							R.layout.accountinfo_item, null);
					tvContractCode = (TextView) v
							.findViewById(R.id.txtViewContractContentNo0);
					tvContractCode.setText(cs.get(i).getContractCode());
					tvBuyCount = (TextView) v
							.findViewById(R.id.txtViewmCourseTimeCount0);
					tvBuyCount.setText(cs.get(i).getBuyCount());
					tvPayStatusString = (TextView) v
							.findViewById(R.id.txtViewPayMoney0);
					tvPayStatusString.setText(cs.get(i).getPayStatusString());
					tvContractAmount = (TextView) v
							.findViewById(R.id.txtViewContractPayMoney0);
					tvContractAmount.setText(cs.get(i).getContractAmount());
					tvContractStatusString = (TextView) v
							.findViewById(R.id.txtViewContractStatusValue0);
					tvContractStatusString.setText(cs.get(i)
							.getContractStatusString());
					tvContractClassString = (TextView) v
							.findViewById(R.id.txtViewContractTypeValue0);
					tvContractClassString.setText(cs.get(i)
							.getContractClassString());
					tvSignDate = (TextView) v
							.findViewById(R.id.txtViewContractDateValue0);
					tvSignDate.setText(cs.get(i).getSignDate());
					rlContract.addView(v);

				}
			}

		}
	}

	/**
	 * 动态改变图片背景
	 * 
	 * @param current
	 * @param beChange
	 */

	private void changeImg(int current, int beChange) {
		// Arguments are dot view IDs, not child indexes; an ID with no matching view is skipped,
		// leaving that dot unchanged.
		ImageView img = (ImageView) findViewById(current);
		ImageView imgChange = (ImageView) findViewById(beChange);
		// 对未选中的图像设值
		if (img != null) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.hdian));// 设置背景
																				// 过时
		}

		if (imgChange != null) {
			imgChange
					.setImageDrawable(getResources().getDrawable(R.drawable.cdian));
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch, so a swipe over the
		// ScrollView or any child view still reaches onFling.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (children != null && children.size() > 1) {
			// The shown child's index is read back from the highlighted dot's content description,
			// set in dislayImg.
			ImageView img = (ImageView) findViewById(currentImgId);
			int currentIndex = Integer.parseInt((String) img
					.getContentDescription());
			// A finger move of more than 120 pixels to the right goes back one child; the velocity
			// values are not used. Example with three children and index 1 shown: a 150-pixel
			// right swipe calls changeImg(10001, 10000), shows child 0 sliding in with flag 1 and
			// sets currentImgId to 10000.
			if (e2.getX() - e1.getX() > 120) {
				if (currentIndex >= 1 && currentIndex <= children.size() - 1) {
					changeImg(currentImgId, currentImgId - 1);
					currentIndex = currentIndex - 1;
					displayChildAndContracts(currentIndex, 1);
					currentImgId = currentImgId - 1;
				}
			} else if (e2.getX() - e1.getX() < (-120)) {
				if (currentIndex >= 0 && currentIndex < children.size() - 1) {
					changeImg(currentImgId, currentImgId + 1);
					currentIndex = currentIndex + 1;
					displayChildAndContracts(currentIndex, 2);
					currentImgId = currentImgId + 1;
				}
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public class Conf {

		// 下面为demo log TAG
		public static final String TAG = "Baidu Mobstat";
	}
	
	@Override
	public void onResume() {
	    Log.w(Conf.TAG, "Activity1.OnResume()");
	    super.onResume();
	    // StatService is the Baidu Mobstat analytics client; its onResume and onPause calls are
	    // paired with the activity's own lifecycle calls.
	    StatService.onResume(this);
	}

	@Override
	public void onPause() {
	    Log.w(Conf.TAG, "Activity1.onPause()");
	    super.onPause();
	    // Requests interruption of a contract refresh that is still running when the activity
	    // leaves the foreground.
	    if(myThreadGetInfo != null && myThreadGetInfo.isAlive())
		{
			myThreadGetInfo.interrupt();
		}
	    StatService.onPause(this);
	    
	}

}
