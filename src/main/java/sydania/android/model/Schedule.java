/*
 * Holds one schedule slot: a date string, an hour value, start and end times as ints, and a
 * preformatted start-to-end string. The combined string is set separately, so nothing keeps it in
 * step with the two int fields when either one changes.
 */
package sydania.android.model;

public class Schedule {
	
	private String _Date;
	private int _Hour;
	private int _StartTime;
	private int _EndTime;
	private String _StartTime_EndTime;
	
	public String getDate() {
		return _Date;
	}
	
	public void setDate(String Date) {
		_Date = Date;
	}
	
	public int getHour() {
		return _Hour;
	}
	
	public void setHour(int Hour) {
		_Hour = Hour;
	}
	
	public int getStartTime() {
		return _StartTime;
	}
	
	public void setStartTime(int StartTime) {
		_StartTime = StartTime;
	}

	public int getEndTime() {
		return _EndTime;
	}
	
	public void setEndTime(int EndTime) {
		_EndTime = EndTime;
	}
	
	public String getStartTime_EndTime() {
		return _StartTime_EndTime;
	}
	
	public void setStartTime_EndTime(String StartTime_EndTime) {
		_StartTime_EndTime = StartTime_EndTime;
	}
	
	
}
