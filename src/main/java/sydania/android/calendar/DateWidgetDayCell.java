/*
 * A custom View that draws one day of a calendar grid. It paints a background chosen from the
 * selection, focus, active-month and today flags, the day number centred in the cell, and markers
 * for records and scheduled courses. Callers fill the date and flags through one of the setData
 * overloads before the cell is drawn; the overload that takes a course list also scans it for
 * courses starting on that day. onDraw sets the inset rectangle first and then paints with one
 * shared Paint. Clicks and Enter or D-pad-centre keys reach the OnItemClick listener through
 * doItemClick.
 */
package sydania.android.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sydania.android.client.MyCalendar;
import sydania.android.client.R;
import sydania.android.model.Curriculum;

public class DateWidgetDayCell extends View implements View.OnClickListener{
	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell item);
	}

	public static int ANIM_ALPHA_DURATION = 100;

	/**
	 * Text size in pixels, one third of the cell width; it also scales the course dot, the badge
	 * triangle and the badge text.
	 */
	private int fTextSize = 0;
	private OnItemClick itemClick = null;
	/**
	 * One Paint shared by every drawing step, so shader, colour, style and underline set in one
	 * step carry into the next unless reset.
	 */
	private Paint pt = new Paint();
	/**
	 * Cell bounds inset by one pixel, reset in onDraw before any drawing step reads them.
	 */
	private RectF rect = new RectF();
	private String sDate = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	public boolean bTouchedDown = false;
	private boolean bHoliday = false;
	private boolean hasRecord = false;
	/**
	 * Cleared on the first click, which hides the "新" badge from then on.
	 */
	public boolean isNew = true;
	public boolean isNew2;
	/**
	 * Midnight of the last matching course's start date, parsed in getCourseShorName; read by
	 * drawDayNumber whenever texts is non-empty.
	 */
	private Date curriculumDate;
	private Date todayDate;
	
	/**
	 * One label per course starting on this day: first character of the subject name, a dash, the
	 * assign status and '#'. For example, subject "Math" with status 1 gives "M-1#".
	 */
	StringBuffer texts;
	
	boolean isWeek=false;//周模式||月模式
	public boolean isTodayGetFocus=true;//今天的背景色：true用标题栏颜色，false用焦点颜色

	/**
	 * clear() zeroes every field first, so the result holds only the year, the zero-based month
	 * and the day, at midnight.
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);// Java月份才0开始算
		calDate.set(Calendar.DATE, iDateDay);
		return calDate;
	}
	public DateWidgetDayCell(Context context, int iWidth, int iHeight){
		super(context);
		setFocusable(true);
		// For example, a 90-pixel-wide cell gets 30-pixel text.
		fTextSize = iWidth / 3;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		//设置监听用于立即出现动画效果
		setOnClickListener(this);

	}
	List<Curriculum> clist;
	public DateWidgetDayCell(Context context, int iWidth, int iHeight,List<Curriculum> courselist){
		super(context);
		setFocusable(true);
		fTextSize = iWidth / 3;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		clist=courselist;
		
		//设置监听用于立即出现动画效果
		setOnClickListener(this);

	}
	
	public void setData(int iYear, int iMonth, int iDay, Boolean bToday,
			Boolean bHoliday, int iActiveMonth, boolean hasRecord) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		Calendar calToday = Calendar.getInstance();
		int iTodayDay = calToday.get(Calendar.DATE);
		sDate = Integer.toString(iDateDay);
		// True only when the month matches and today's day of the month is no later than this
		// cell's day. Only day numbers are compared, not months. With today on the 15th, the 10th
		// of the active month is inactive and the 20th is active.
		bIsActiveMonth = (iDateMonth == iActiveMonth)
				&& (iTodayDay <= iDateDay) ? true : false;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;
	}
	
	public void setData(int iYear,int iMonth,int iDay,Boolean isWeek,Boolean bToday,
			Boolean bHoliday, int iActiveMonth, boolean hasRecord,List<Curriculum> currcourseList) throws ParseException {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		sDate = Integer.toString(iDateDay);
		// In this overload only the month decides whether the cell belongs to the active month.
		boolean isActiveMonth=(iDateMonth == iActiveMonth);
		bIsActiveMonth=isActiveMonth;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;
		this.isWeek=isWeek;
		getCourseShorName(iDateYear, iDateMonth, iDateDay, currcourseList);
	}
	
	/**
	 * Rebuilds texts on every call. Each start time is cut at its first space, and the date part
	 * is split at dashes into year, month and day integers. An empty start time leaves all three
	 * at zero. Month is matched against month + 1 because the cell stores Calendar's zero-based
	 * month. A course whose subject name is empty is skipped. isNew2 and curriculumDate are
	 * overwritten by each match, so the last matching course wins.
	 */
	private void getCourseShorName(int year,int month,int day,List<Curriculum> currcourseList) throws ParseException{
		texts=new StringBuffer();
		if(currcourseList!=null&&currcourseList.size()>0){
			int len=currcourseList.size();
			for(int i=0;i<len;i++){
				Curriculum c=currcourseList.get(i);
				String[] times;
				String timeAll=c.getStartTime();
				String time="";
				int inputYear=0,inputMonth=0,inputDay=0;
				if(timeAll!=null&&timeAll.length()>0){
					time=timeAll.split(" ")[0];
					times=time.split("-");
					inputYear=Integer.parseInt(times[0]);
					inputMonth=Integer.parseInt(times[1]);
					inputDay=Integer.parseInt(times[2]);
				}
				
				if((inputYear==year)&&(inputMonth==month+1)&&(inputDay==day)&&(c.getSubjectName()!=null&&c.getSubjectName().length()>0)){
					texts.append(c.getSubjectName().substring(0,1)).append("-").append(c.getAsignStatus()).append("#");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
					// Case-insensitive, so "NEW" or "New" also mark the course as new.
					isNew2=c.getCourseStatus().equalsIgnoreCase("new");
					curriculumDate=sdf.parse(time);
				}
				
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());
		// The inset leaves a one-pixel ring where the border colour filled by drawDayView shows
		// through.
		rect.inset(1, 1);
		final boolean bFocused = IsViewFocused();
		drawDayView(canvas, bFocused);
		drawDayNumber(canvas);
	}

	public boolean IsViewFocused() {
		// A click sets bTouchedDown, so a clicked cell also draws as focused.
		return isFocused() || bTouchedDown;
	}

	private void drawDayView(Canvas canvas, boolean bFocused) {
		// Fills the whole canvas with the border colour; the inset rectangle painted over it
		// leaves a one-pixel frame.
		canvas.drawColor(getResources().getColor(R.color.calendar_cell_border_color));
		if (bSelected || bFocused) {
			LinearGradient lGradBkg = null;
			if (bFocused) {
				lGradBkg = new LinearGradient(rect.left, 0, rect.right, 0,
						0xff6bacee, 0xff0b76e0, Shader.TileMode.CLAMP);
			}
			// Checked after the focus gradient, so a cell that is both selected and focused shows
			// the selected gradient.
			if (bSelected) {
				lGradBkg = new LinearGradient(rect.left, 0, rect.right, 0,
						0xff225599, 0xffbbddff, Shader.TileMode.CLAMP);
			}
			if (null != lGradBkg) {
				pt.setShader(lGradBkg);
				canvas.drawRect(rect, pt);
			}
			// Cleared so later solid fills are not painted with the gradient.
			pt.setShader(null);
		} else {
			// Month mode tells active-month days apart by colour; week mode gives every day the
			// plain day colour. Today then overrides either choice.
			if(!isWeek){
				if (bIsActiveMonth){
					pt.setColor(MyCalendar.Calendar_DayBgColor);
				}else{
					pt.setColor(MyCalendar.Calendar_ActivityCellColor);
				}
			}else{
				pt.setColor(MyCalendar.Calendar_DayBgColor);
			}
			if (bToday) {
				pt.setColor(getResources().getColor(isTodayGetFocus ? R.color.my_classes_top_title_BgColor : R.color.today_lots_focus_bg));
			}
			canvas.drawRect(rect, pt);
		}
		
		// The record marker is drawn last, so it sits on top of whichever background was painted.
		if(hasRecord){
			CreateReminder(canvas,MyCalendar.special_Reminder);
		}
	}

	public void drawDayNumber(Canvas canvas) {
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(false);
		pt.setTextSize(fTextSize);
		pt.setUnderlineText(false);
		if(!isWeek){
			if (bIsActiveMonth){
				pt.setColor(MyCalendar.isPresentMonth_FontColor);
			}else{
				pt.setColor(MyCalendar.unPresentMonth_FontColor);
			}
		}else{
			pt.setColor(MyCalendar.isPresentMonth_FontColor);
		}
		if (bToday) {
			if(isTodayGetFocus){
				pt.setUnderlineText(true);
			}else{
				pt.setUnderlineText(true);
			}
			
		}
		// Centres the number horizontally: left + half width − half text width. For example, left
		// 1, width 88 and text width 20 give 1 + 44 − 10 = 35.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(sDate) >> 1);
		// Places the baseline so the text box is vertically centred. For height 90 and text height
		// 30, it gives 90 − 30 − bottom, that is 60 minus the font's bottom extent.
		int iPosY = (int) (getHeight()
				- (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
		
		canvas.drawText(sDate, iPosX, iPosY, pt);
		
		if(texts!=null&&texts.toString().length()>0){
			int coursex=(int) rect.left + fTextSize /2;
			// Today is formatted as year-month-day and parsed back, which drops the time of day.
			// It then compares equal to a course on the same date. If parsing fails, todayDate
			// keeps the current instant.
			todayDate = new Date(); 
			int year=todayDate.getYear()+1900;
			int month=todayDate.getMonth()+1;
			int day=todayDate.getDate();
			String date=year+"-"+month+"-"+day;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
			try {
				todayDate = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Past courses get a green dot and courses today or later get a red one. The dot has
			// radius fTextSize/4, and its centre uses coursex for both x and y, placing it near
			// the top-left corner.
			if(curriculumDate.before(todayDate)){
				pt.setColor(Color.GREEN);
				canvas.drawCircle(coursex, coursex, fTextSize/4, pt);
			}else if(curriculumDate.equals(todayDate)||curriculumDate.after(todayDate)){
				pt.setColor(Color.RED);
				canvas.drawCircle(coursex, coursex, fTextSize/4, pt);
			}
			
			// The badge needs both the cell not yet clicked and a matching course whose status is
			// "new".
			if(isNew&&isNew2){
				
				DrawTriangle(canvas,Color.RED);
				pt.setColor(Color.WHITE);
				pt.setTextSize(fTextSize/2);
				canvas.drawText("新",(int) rect.right-fTextSize/2,(int) rect.top+1+fTextSize/2,pt);
			}
		}
		
		// Reset so a later draw does not inherit today's underline.
		pt.setUnderlineText(false);
	}

	/**
	 * Fills a triangle in the top-right corner; because fTextSize is a third of the width, 3 ×
	 * fTextSize reaches about the right edge. With a 90-pixel cell, fTextSize 30 and rect.left and
	 * rect.top at 1, the points are (47,1), (90,1) and (90,46).
	 */
	private void DrawTriangle(Canvas canvas,int color) {
		Path path = new Path();
		path.moveTo((int) (rect.left + 1 + fTextSize * 1.5), (int) rect.top);// 此点为多边形的起点
		path.lineTo((int) rect.left - 1 + fTextSize * 3, (int) rect.top);
		path.lineTo((int) rect.left - 1 + fTextSize * 3, (int)(rect.top + fTextSize * 1.5));
		path.close(); // 使这些点构成封闭的多边形
		pt.setColor(color);
		pt.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, pt);
	}

	private int getTextHeight() {
		// ascent() is negative above the baseline, so negating it and adding descent() gives the
		// full text height.
		return (int) (-pt.ascent() + pt.descent());
	}

	public static int getColorBkg(boolean bHoliday, boolean bToday) {
		if (bToday)
			return MyCalendar.isToday_BgColor;
		else
			return MyCalendar.Calendar_DayBgColor;
	}
	
	/**
	 * Today takes priority, then the active month; otherwise the plain day colour.
	 */
	public static int getColorBkg(boolean bHoliday, boolean bToday,boolean isActivityMonth) {
		if (bToday)
			return MyCalendar.isToday_BgColor;
		else if(isActivityMonth)
			return MyCalendar.Calendar_ActivityCellColor;
		else
			return MyCalendar.Calendar_DayBgColor;
	}

	@Override
	public void setSelected(boolean bEnable) {
		// Redraws only when the state actually changes.
		if (bSelected != bEnable) {
			bSelected = bEnable;
			invalidate();
		}
	}
	
	

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void doItemClick() {
		if (itemClick != null)
			itemClick.OnClick(this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is still passed to the superclass and its result returned; Enter and D-pad
		// centre also trigger the item callback.
		final boolean bResult = super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
			doItemClick();
		return bResult;
	}

	/**
	 * Fades the view from half to full opacity over ANIM_ALPHA_DURATION milliseconds.
	 */
	public static void startAlphaAnimIn(View view) {
		final AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}
	
	/**
	 * Fills a right triangle in the top-right corner whose legs are a quarter of the cell width.
	 * Inside this method, Color is the int parameter, not the graphics Color class.
	 */
	public void CreateReminder(Canvas canvas,int Color){
		pt.setStyle(Paint.Style.FILL_AND_STROKE); 
		pt.setColor(Color);
		Path path = new Path();
		path.moveTo(rect.right-rect.width()/4.0f, rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right,rect.top + rect.width()/4.0f);
		path.lineTo(rect.right-rect.width()/4.0f, rect.top);
		path.close(); // 使这些点构成封闭的多边形  
		canvas.drawPath(path, pt); 
	}
	@Override
	public void onClick(View v) {
		// Marks the cell as touched so it draws focused, hides the new badge, and schedules a
		// redraw before animating and notifying the listener.
		bTouchedDown = true;
		isNew=false;
		invalidate();
		startAlphaAnimIn(this);
		doItemClick();
	}
}
