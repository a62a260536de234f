/*
 * Holds one user's check-in state and builds it from a server JSON object through setSignInfo.
 * That method reads the required check-in flag and total points, then the optional streak, today's
 * points, the current date (split into year, month and day) and this month's check-in dates.
 * Fields are filled in the order they are read, so a parse failure leaves the earlier fields set
 * and the later ones at their defaults.
 */
package sydania.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *@Description 签到状态信息类
 *
 */
public class SignStateInfo {

	private String totalScore; //当前总分
	//当前用户今天是否为签到状态
	private Boolean todayIsSigned; 
	//本月已经签到的日期
	public ArrayList<String> signedDateList = new ArrayList<String>();
	private String consecutiveDays;    //连续签到的天数
	private String todayMaybeScore; //今天点击签到后获取的分数
	private String currentDate;  //当前日期  格式为   2015/12/31
	/**
	 * Set only by setSignInfo from CurrentDate; each stays 0 when that key is absent.
	 */
	private int year;
	private int month;
	private int day;
	
	public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	
	public Boolean getTodayIsSigned() {
		return todayIsSigned;
	}
	public void setTodayIsSigned(Boolean todayIsSigned) {
		this.todayIsSigned = todayIsSigned;
	}
	public ArrayList<String> getSignedDateList() {
		return signedDateList;
	}
	public void setSignedDateList(ArrayList<String> signedDateList) {
		this.signedDateList = signedDateList;
	}
	public String getConsecutiveDays() {
		return consecutiveDays;
	}
	public void setConsecutiveDays(String consecutiveDays) {
		this.consecutiveDays = consecutiveDays;
	}
	public String getTodayMaybeScore() {
		return todayMaybeScore;
	}
	public void setTodayMaybeScore(String todayMaybeScore) {
		this.todayMaybeScore = todayMaybeScore;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	
	public static SignStateInfo setSignInfo(JSONObject jsonString) {
		SignStateInfo signState = new SignStateInfo();
		// IsCheckIn and TotalPoint are read without has() checks, so a missing one throws and
		// every later field is left unset.
		try {
			signState.setTodayIsSigned(jsonString.getBoolean("IsCheckIn"));
			signState.setTotalScore(jsonString.getString("TotalPoint"));
			//连续签到天数
			if (jsonString.has("ConsecutiveTimes")){
				signState.setConsecutiveDays(jsonString.getString("ConsecutiveTimes"));
			}
			//签到可能获取的分数
			if (jsonString.has("TodayPoint")){
				signState.setTodayMaybeScore(jsonString.getString("TodayPoint"));
			}
			//返回当前时间
			if (jsonString.has("CurrentDate")){
				signState.setCurrentDate(jsonString.getString("CurrentDate"));
				// The value needs at least three slash-separated integer parts, taken as year,
				// month and day. Otherwise the exception ends parsing and the check-in list below
				// is not read.
				String[] str = jsonString.getString("CurrentDate").split("/");
				signState.setYear(Integer.valueOf(str[0]));
				signState.setMonth(Integer.valueOf(str[1]));
				signState.setDay(Integer.valueOf(str[2]));
			}
			//以本月为标准返回已经签到的数据
			if (jsonString.has("CurrentMonthCheckInData")) {
				JSONArray array = jsonString.getJSONArray("CurrentMonthCheckInData");
				ArrayList<String> arrStr = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					// Keeps only the text before the first space of each CheckInDate, which drops
					// any time part.
					String checkInDate = ((JSONObject) array.get(i)).getString("CheckInDate").split(" ")[0] ;
					arrStr.add(checkInDate);
				}
				signState.setSignedDateList(arrStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return signState;
		}
		return signState;
	}
}
