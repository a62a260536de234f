/*
 * Draws one day cell of a month calendar that marks sign-ins, course entries and reminders. A
 * caller builds the cell, fills it through one of the two setData overloads plus setSignIn and
 * setIsFirstSign, and then lets onDraw paint it. onDraw paints in layers: drawDayView lays down
 * the border colour, the background and the reminder corner, and drawDayNumber then paints sign-in
 * backgrounds, the centred day number and course markers on top. All cells share the static colour
 * fields, which every constructor reloads from resources. Touch clicks do nothing here; only the
 * centre and enter keys reach the OnItemClick callback.
 */
package sydania.android.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sydania.android.client.R;
import sydania.android.model.Curriculum;

public class DateWidgetDayCellSign extends View implements
        android.view.View.OnClickListener {
    /**
     * Callback receiving the cell itself, so the listener can read its date through getDate.
     */
    public interface OnItemClick {
        public void OnClick(DateWidgetDayCellSign item);
    }

    /**
     * Duration in milliseconds used by startAlphaAnimIn.
     */
    public static int ANIM_ALPHA_DURATION = 100;
    public static int Calendar_WeekBgColor = 0; // 星期所在表格背景色
    public static int Calendar_DayBgColor = 0; // 日所在表格背景色
    public static int isHoliday_BgColor = 0; // 是否为节假日日所在表格背景色
    public static int unPresentMonth_FontColor = 0; // 非指定月份中的字体颜色
    public static int isPresentMonth_FontColor = 0; // 指定月份中的字体颜色
    public static int isToday_BgColor = 0; // 当天表格背景色
    public static int special_Reminder = 0; // 节假日提醒或者其他事件提醒
    public static int common_Reminder = 0; // 普通事件提醒
    public static int Calendar_WeekFontColor = 0; // 星期字体颜色
    public static int Calendar_sign_bg_color = 0;// 当前月份中签到所在表格背景色
    public static int Calendar_today_sign_bg_color = 0;// 今日已签到所在表格背景色
    public static int Calendar_today_unsign_bg_color = 0;// 今日未签到所在表格背景色
    public static int Calendar_ActivityCellColor = 0;// 当前天非当前月所在表格背景色
    public static int Calendar_CourseTextColor = 0;// 课程文本颜色
    /**
     * Font size in pixels, derived from the cell width in the constructors.
     */
    private int fTextSize = 0;
    private OnItemClick itemClick = null;
    private Paint pt = new Paint();
    private RectF rect = new RectF();
    private String sDate = "";
    private int iDateYear = 0;
    private int iDateMonth = 0;
    private int iDateDay = 0;
    private boolean bSelected = false; // 是否被用户选中
    private boolean bIsActiveMonth = false; // 当前的月份
    private boolean bToday = false;
    /**
     * Public so touch handling outside this class can make the cell paint as focused through
     * IsViewFocused.
     */
    public boolean bTouchedDown = false;
    private boolean bHoliday = false;
    private boolean hasRecord = false;
    private boolean hasSigned = false;
    private boolean isFirstSigned = false;
    public boolean isNew = true;
    /**
     * Set by getCourseShorName from the course status of the last matching course; together with
     * isNew it decides the corner badge.
     */
    public boolean isNew2;
    boolean isWeek = false;
    Bitmap signBgBitmap;

    public boolean isTodayGetFocus = true;
    /**
     * Current alpha, from 0 to 255, of the first-sign-in fade; it only grows, so the fade runs
     * once per cell instance.
     */
    private int signAlpha = 0;
    Context mContext;
    StringBuffer texts;
    List<Curriculum> clist;
    private Date curriculumDate;
    private Date todayDate;

    /**
     * Text size is a third of the width, for example 30 for a 90-pixel cell; DrawTriangle relies
     * on three text sizes being about one cell width.
     */
    public DateWidgetDayCellSign(Context context, int iWidth, int iHeight) {
        super(context);
        mContext = context;
        setFocusable(true);
        fTextSize = iWidth / 3;
        setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
        setOnClickListener(this);
        // Loads the shared static colours, so the most recently built cell decides them for all
        // cells.
        getColorForDayCell();
        animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(5000);
    }

    Animation animation;

    /**
     * Unlike the first constructor, this one does not create the alpha animation; the course list
     * is kept in clist, while the course markers come from the list passed to setData.
     */
    public DateWidgetDayCellSign(Context context, int iWidth, int iHeight,
            List<Curriculum> courselist) {
        super(context);
        mContext = context;
        setFocusable(true);
        fTextSize = iWidth / 3;
        setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
        clist = courselist;
        setOnClickListener(this);
        getColorForDayCell();
    }

    /**
     * Each value is written to a static field, so every cell construction re-reads the same
     * resources. The background for today without a sign-in reuses the day background colour, and
     * the active-cell colour is plain white.
     */
    private void getColorForDayCell() {
        Calendar_WeekBgColor = mContext.getResources().getColor(
                sydania.android.client.R.color.Calendar_WeekBgColor);
        Calendar_DayBgColor = mContext.getResources().getColor(
                sydania.android.client.R.color.Calendar_DayBgColor);
        isHoliday_BgColor = mContext.getResources().getColor(
                sydania.android.client.R.color.isHoliday_BgColor);
        unPresentMonth_FontColor = mContext.getResources().getColor(
                sydania.android.client.R.color.unPresentMonth_FontColor);
        isPresentMonth_FontColor = mContext.getResources().getColor(
                sydania.android.client.R.color.isPresentMonth_FontColor);
        isToday_BgColor = mContext.getResources().getColor(
                sydania.android.client.R.color.isToday_BgColor);
        special_Reminder = mContext.getResources().getColor(
                sydania.android.client.R.color.specialReminder);
        common_Reminder = mContext.getResources().getColor(
                sydania.android.client.R.color.commonReminder);
        Calendar_WeekFontColor = mContext.getResources().getColor(
                sydania.android.client.R.color.Calendar_WeekFontColor);
        Calendar_ActivityCellColor = mContext.getResources().getColor(
                sydania.android.client.R.color.white);
        Calendar_CourseTextColor = mContext.getResources().getColor(
                sydania.android.client.R.color.green);
        Calendar_sign_bg_color = mContext.getResources().getColor(
                R.color.calendar_sign_background);
        Calendar_today_unsign_bg_color = mContext.getResources().getColor(
                R.color.Calendar_DayBgColor);
        Calendar_today_sign_bg_color = mContext.getResources().getColor(
                R.color.calendar_today_signed_background);
        // Decoded once per cell; drawDayNumber scales it to the cell size at each draw.
        signBgBitmap = BitmapFactory.decodeResource(getContext()
                .getResources(), R.drawable.signin_bg);

    }

    /**
     * clear() zeroes the time fields, so the result is midnight of the stored day; the month is
     * the 0-based Calendar index that setData received.
     */
    public Calendar getDate() {
        Calendar calDate = Calendar.getInstance();
        calDate.clear();
        calDate.set(Calendar.YEAR, iDateYear);
        calDate.set(Calendar.MONTH, iDateMonth);
        calDate.set(Calendar.DATE, iDateDay);
        return calDate;
    }

    /**
     * Marks the cell as active only when its month equals iActiveMonth and the current day of the
     * month is not later than this cell's day. For example, on the 15th, day 10 of the active
     * month is drawn as inactive and day 20 as active; the current month and year are not
     * compared.
     */
    public void setData(int iYear, int iMonth, int iDay, Boolean bToday,
            Boolean bHoliday, int iActiveMonth, boolean hasRecord) {

        this.iDateYear = iYear;
        this.iDateMonth = iMonth;
        this.iDateDay = iDay;
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        sDate = Integer.toString(iDateDay);

        if (iDateMonth == iActiveMonth && today <= iDateDay) {
            bIsActiveMonth = true;
        } else {
            bIsActiveMonth = false;
        }
        this.bToday = bToday;
        this.bHoliday = bHoliday;
        this.hasRecord = hasRecord;
    }

    /**
     * Here the active flag depends only on the month. Course text is rebuilt for this date, and a
     * start time that cannot be parsed as a date raises ParseException to the caller.
     */
    public void setData(int iYear, int iMonth, int iDay, Boolean isWeek,
            Boolean bToday, Boolean bHoliday, int iActiveMonth,
            boolean hasRecord, List<Curriculum> currcourseList)
            throws ParseException {

        this.iDateYear = iYear;
        this.iDateMonth = iMonth;
        this.iDateDay = iDay;
        sDate = Integer.toString(iDateDay);

        if (this.iDateMonth == iActiveMonth) {
            this.bIsActiveMonth = true;
        } else {
            this.bIsActiveMonth = false;
        }
        this.bToday = bToday;
        this.bHoliday = bHoliday;
        this.hasRecord = hasRecord;
        this.isWeek = isWeek;
        getCourseShorName(iDateYear, iDateMonth, iDateDay, currcourseList);
    }

    public void setSignIn(boolean isSign) {
        hasSigned = isSign;
    }

    public void setIsFirstSign(boolean isTodayFirstSign) {
        isFirstSigned = isTodayFirstSign;
    }

    /**
     * Rebuilds texts from scratch, appending one "initial-status#" entry for each course whose
     * start date equals this cell's date.
     */
    private void getCourseShorName(int year, int month, int day,
            List<Curriculum> currcourseList) throws ParseException {
        texts = new StringBuffer();

        if (currcourseList != null && currcourseList.size() > 0) {
            int len = currcourseList.size();

            for (int i = 0; i < len; i++) {
                Curriculum c = currcourseList.get(i);
                String timeAll = c.getStartTime();
                int inputYear = 0;
                int inputMonth = 0;
                int inputDay = 0;
                String time = "";

                // Expects a start time whose first space-separated part is year-month-day split by
                // hyphens. A null or empty value leaves the parts at 0, so it never matches a real
                // cell.
                if (timeAll != null && timeAll.length() > 0) {
                    time = timeAll.split(" ")[0];
                    String[] times = time.split("-");
                    inputYear = Integer.parseInt(times[0]);
                    inputMonth = Integer.parseInt(times[1]);
                    inputDay = Integer.parseInt(times[2]);
                }

                // The cell month is 0-based and the text month is 1-based, so cell month 2 matches
                // text month 3.
                if (inputYear == year && inputMonth == month + 1
                        && inputDay == day) {
                    if (c.getSubjectName() != null
                            && c.getSubjectName().length() > 0) {
                        texts.append(c.getSubjectName().substring(0, 1))
                                .append("-").append(c.getAsignStatus())
                                .append("#");
                        // Both isNew2 and curriculumDate are overwritten by each match, so with
                        // several courses on one day the last one in the list decides the badge
                        // and the dot colour.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        isNew2 = c.getCourseStatus().equalsIgnoreCase("new") ? true
                                : false;
                        curriculumDate = sdf.parse(time);
                    }
                }
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The inset leaves a 1-pixel margin where the border colour drawn first in drawDayView
        // shows through.
        rect.set(0, 0, getWidth(), getHeight());
        rect.inset(1, 1);
        boolean bFocused = IsViewFocused();
        drawDayView(canvas, bFocused);
        drawDayNumber(canvas);
    }

    public boolean IsViewFocused() {
        return isFocused() || bTouchedDown;
    }

    /**
     * Fills the whole canvas with the border colour, then paints the inset rect over it. Focus and
     * selection both use a solid white gradient, and selection assigns last.
     */
    private void drawDayView(Canvas canvas, boolean bFocused) {
        canvas.drawColor(getResources().getColor(
                R.color.calendar_cell_border_color));

        if (bSelected || bFocused) {
            LinearGradient lGradBkg = null;

            if (bFocused) {
                lGradBkg = new LinearGradient(rect.left, 0, rect.right, 0,
                        0xffffffff, 0xffffffff, Shader.TileMode.CLAMP);
            }
            if (bSelected) {
                lGradBkg = new LinearGradient(rect.left, 0, rect.right, 0,
                        0xffffffff, 0xffffffff, Shader.TileMode.CLAMP);
            }
            if (lGradBkg != null) {
                pt.setShader(lGradBkg);
                canvas.drawRect(rect, pt);
            }
            pt.setShader(null);
        } else { // 如果没有被选中，则只绘制单元格
            // Week cells do not set a colour here, so the rect is filled with whatever colour pt
            // kept from the previous draw.
            if (!isWeek) {
                if (bIsActiveMonth) {
                    pt.setColor(Calendar_DayBgColor);
                } else {
                    pt.setColor(Calendar_ActivityCellColor);
                }
            }
            canvas.drawRect(rect, pt);
        }

        // Adds the top-right reminder corner for days with records. A signed day later fills the
        // canvas again in drawDayNumber and covers it.
        if (hasRecord) {
            CreateReminder(canvas, special_Reminder);
        }
    }

    /**
     * Paints over drawDayView's output, so the sign-in background choice made here wins. It then
     * centres the day number and, when the date has courses, adds a dot and possibly a badge.
     */
    public void drawDayNumber(Canvas canvas) {
        pt.setTypeface(null);
        pt.setAntiAlias(true);
        pt.setShader(null);
        pt.setFakeBoldText(false);
        pt.setTextSize(fTextSize);
        pt.setUnderlineText(false);
        // 根据是否是当前月份设置文字颜色
        if (!isWeek) {
            if (bIsActiveMonth) {
                pt.setColor(isPresentMonth_FontColor);
            } else {
                pt.setColor(unPresentMonth_FontColor);
            }
        } else {
            pt.setColor(isPresentMonth_FontColor);
        }
        // The clip bounds are reduced by one so the 1-pixel stroke of boardPaint stays inside the
        // cell.
        Rect rec = canvas.getClipBounds();
        rec.bottom = rec.bottom - 1;
        rec.right = rec.right - 1;
        Paint boardPaint = new Paint();
        boardPaint.setColor(getResources().getColor(
                R.color.calendar_cell_border_color));
        boardPaint.setStyle(Paint.Style.STROKE);
        boardPaint.setStrokeWidth(1);
        // 根据是否是今天设置底色
        if (bToday) {
            if (hasSigned) {
                canvas.drawColor(Calendar_today_sign_bg_color);
                // First sign-in of today: the stamp fades in by 5 alpha steps per frame. Each
                // frame sleeps 5 ms and calls invalidate until the alpha reaches 255, so about 51
                // frames are drawn (0, 5, …, 250).
                if (isFirstSigned) {
                    canvas.drawRect(rec, boardPaint);
                    Paint paint = new Paint();
                    paint.setAlpha(signAlpha);
                    if (signAlpha <= 0xff) {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(
                                signBgBitmap, (int) rect.width(),
                                (int) rect.height(), false), 0, 0, paint);
                        signAlpha = Math.min(signAlpha + 5, 0xff);
                        if (signAlpha < 0xff) {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            invalidate();
                        }
                    }
                } else {
                    canvas.drawRect(rec, boardPaint);
                    canvas.drawBitmap(Bitmap.createScaledBitmap(signBgBitmap,
                            (int) rect.width(), (int) rect.height(), false), 0,
                            0, null);
                }
            } else {
                canvas.drawColor(Calendar_today_unsign_bg_color);
            }
            // Today's number is underlined. The flag is reset at the end of the method because pt
            // is shared across draws.
            pt.setUnderlineText(true); // 设置下划线
        } else {
            if (hasSigned) {
                canvas.drawColor(Calendar_sign_bg_color);
                canvas.drawRect(rec, boardPaint);
                canvas.drawBitmap(Bitmap.createScaledBitmap(signBgBitmap,
                        (int) rect.width(), (int) rect.height(), false), 0, 0,
                        null);
            }
        }
        // Horizontal centring: left + half width − half text width. For example, 1 + 44 − 8 = 37
        // for an 88-pixel rect and 16-pixel text.
        int iPosX = (int) rect.left + ((int) rect.width() >> 1)
                - ((int) pt.measureText(sDate) >> 1); // 居中显示
        // Vertical placement: height − (height − text height)/2 − font bottom. For a 90-pixel cell
        // with 30-pixel text, the baseline sits at 60 minus the font's bottom offset.
        int iPosY = (int) (this.getHeight()
                - (this.getHeight() - this.getTextHeight()) / 2 - pt
                .getFontMetrics().bottom);
        canvas.drawText(sDate, iPosX, iPosY, pt); // 显示当前天的文字
        if (texts != null && texts.toString().length() > 0) {
            // The dot is drawn at (coursex, coursex), so its x and y are equal and it sits near
            // the top-left corner.
            int coursex = (int) rect.left + fTextSize / 2;
            todayDate = new Date();
            int year = todayDate.getYear() + 1900;
            int month = todayDate.getMonth() + 1;
            int day = todayDate.getDate();
            // Formatting and re-parsing today's date drops the time of day, so a course dated
            // today is not before todayDate and gets the red dot.
            String date = year + "-" + month + "-" + day;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                todayDate = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // curriculumDate is non-null here because it is set in the same branch that fills
            // texts.
            if (curriculumDate.before(todayDate)) {
                pt.setColor(Color.GREEN);
                canvas.drawCircle(coursex, coursex, fTextSize / 4, pt);
            } else {
                pt.setColor(Color.RED);
                canvas.drawCircle(coursex, coursex, fTextSize / 4, pt);
            }
            // The corner badge needs both the public isNew flag and the course status read in
            // getCourseShorName.
            if (isNew && isNew2) {
                DrawTriangle(canvas, Color.RED);
                pt.setColor(Color.WHITE);
                pt.setTextSize(fTextSize / 2);
                canvas.drawText("新", (int) rect.right - fTextSize / 2,
                        (int) rect.top + 1 + fTextSize / 2, pt);
            }
        }
        pt.setUnderlineText(false);
    }

    /**
     * Fills a right triangle in the top-right corner, spanning from 1.5 text sizes to about 3 text
     * sizes (roughly the full cell width) horizontally and 1.5 text sizes down. It leaves pt in
     * FILL style.
     */
    private void DrawTriangle(Canvas canvas, int color) {
        Path path = new Path();
        path.moveTo((int) (rect.left + 1.0 + fTextSize * 1.5),
                (int) rect.top);
        path.lineTo((int) rect.left - 1 + fTextSize * 3, (int) rect.top);
        path.lineTo((int) rect.left - 1 + fTextSize * 3,
                (int) (rect.top + fTextSize * 1.5));
        path.close();

        pt.setColor(color);
        pt.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, pt);
    }

    private int getTextHeight() {
        // ascent() is negative, so negating it and adding descent() gives the full text height for
        // the current size.
        return (int) (-pt.ascent() + pt.descent());
    }

    /**
     * bHoliday does not affect the result; today's colour takes precedence over the day colour.
     */
    public static int getColorBkg(boolean bHoliday, boolean bToday) {
        if (bToday) {
            return isToday_BgColor;
        }

        return Calendar_DayBgColor;
    }

    /**
     * Precedence is today, then active month, then the plain day colour; bHoliday is ignored.
     */
    public static int getColorBkg(boolean bHoliday, boolean bToday,
            boolean isActivityMonth) {
        if (bToday) {
            return isToday_BgColor;
        }
        if (isActivityMonth) {
            return Calendar_ActivityCellColor;
        }

        return Calendar_DayBgColor;
    }

    /**
     * Invalidates only when the state changes, which avoids redundant redraws.
     */
    @Override
    public void setSelected(boolean bEnable) {
        if (bSelected != bEnable) {
            bSelected = bEnable;
            invalidate();
        }
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void doItemClick() {
        if (itemClick != null) {
            itemClick.OnClick(this);
        }
    }

    public void onClick(View v) {
    }

    /**
     * The default key handling runs first and its result is returned unchanged; centre or enter
     * additionally fires the item callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            doItemClick();
        }
        return bResult;
    }

    /**
     * Static helper that fades any view from half to full opacity over ANIM_ALPHA_DURATION
     * milliseconds.
     */
    public static void startAlphaAnimIn(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(ANIM_ALPHA_DURATION);
        anim.startNow();
        view.startAnimation(anim);
    }

    /**
     * The parameter named Color hides android.graphics.Color inside this method. The triangle's
     * legs are a quarter of the rect width, for example 22 pixels for an 88-pixel rect.
     */
    public void CreateReminder(Canvas canvas, int Color) {
        pt.setStyle(Paint.Style.FILL_AND_STROKE);
        pt.setColor(Color);

        Path path = new Path();
        path.moveTo(rect.right - rect.width() / 4, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.top + rect.width() / 4);
        path.lineTo(rect.right - rect.width() / 4, rect.top);
        path.close();
        canvas.drawPath(path, pt);
    }
}
