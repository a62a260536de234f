/*
 * Draws a green cell labeled 预约 and, when tapped, asks the user to confirm moving a course to the
 * time slot the cell holds. setApplyedStartTime, setApplyedEndTime, setCurriculum and setUI must
 * all be called before a tap, because the click handler reads those fields. The confirm button
 * then passes them to the hosting Cur_Transfer_Courses_CalendarActivity through getISEmphasis.
 * onDraw both paints the cell and installs the click listener, so the cell does not respond to
 * taps until it has been drawn once.
 */
package sydania.android.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sydania.android.client.BaseActivity;
import sydania.android.client.Cur_Transfer_Courses_CalendarActivity;
import sydania.android.client.R;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;

/**
 * 周视图预约按钮
 */
public class WeekViewBtn extends Button {
	/**
	 * Cell bounds, reset on every draw and read by drawCellText to center the label.
	 */
	private RectF rect = new RectF();
	/**
	 * Text paint used only by drawCellText; onDraw fills the cell with its own local Paint.
	 */
	private Paint paint = new Paint();
	
	private static final int DayTextSize = 18;
	private String applyedStartTime;//申请调课时选择的时间
    private String applyedEndTime;//申请调课时选择的时间
    private Curriculum curriculum;
    private Dialog noticeDialog;
    UserInfo UI;
    final BaseActivity baseActivity = new BaseActivity();
	Context mContext;
	public WeekViewBtn(Context context, int iWidth, int iHeight) {
		super(context);
		mContext=context;
		setLayoutParams(new ViewGroup.LayoutParams(iWidth, iHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1); // 减去一个像素不填充
		Paint paint = new Paint();
		// The border color fills the whole canvas first, and the inset green rectangle then leaves
		// a 1-pixel border of it on every side.
		canvas.drawColor(getResources().getColor(R.color.calendar_cell_border_color));
	    paint.setColor(0xff38c22f);
	    paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        // Cells taller than 60 px stack the two characters, one above and one below the center;
        // shorter cells get the word on one centered line.
        if(getHeight()>60){
        	drawCellText(canvas, "预", false,true);
        	drawCellText(canvas, "约", true,true);
        }else{
        	drawCellText(canvas, "预约", false,false);
        }
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both times must hold a space between date and clock time, as in "yyyy/M/d
				// HH:mm". date[1] is the start clock time and time[1] the end clock time shown in
				// the message; without a space, indexing [1] throws
				// ArrayIndexOutOfBoundsException.
				String[] date = applyedStartTime.split(" ");
            	String[] time = applyedEndTime.split(" ");
            	SimpleDateFormat dfy = new SimpleDateFormat("yyyy/M/d");
            	SimpleDateFormat df =  new SimpleDateFormat("yyyy年M月d日");
                Date da;
                String theClassTime = null;
                try {
                	// parse reads only the leading yyyy/M/d part of the start time and ignores the
                	// rest. If that part fails to parse, theClassTime stays null and the dialog
                	// shows no time.
                	da = dfy.parse(applyedStartTime+":00");
                	theClassTime= (df.format(da) + " " + date[1] + "~" +time[1]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
                showConfirmDialog("课程调整到", theClassTime, mContext,
                        "取消", "确定", new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        
                        // The constructor's context must be a
                        // Cur_Transfer_Courses_CalendarActivity, or this cast throws
                        // ClassCastException.
                        Cur_Transfer_Courses_CalendarActivity CTC = (Cur_Transfer_Courses_CalendarActivity) mContext;
                        CTC.getISEmphasis(applyedStartTime, applyedEndTime, curriculum, UI,mContext);
                    }
                });
				Log.v("onclick", applyedStartTime+"~"+applyedEndTime);
			}
		});
	}
	/**
	 * 函数名:drawCellText(Canvas canvas,String Name, boolean bottom,boolean isVertical)
	 * 函数功能：在按钮上写文字
	 * 参数：Canvas
	 *       String 文字
	 *       boolean 竖排时真为写在下面，假为写在上面
	 *       boolean 是否竖排
	 */
	private void drawCellText(Canvas canvas,String Name, boolean bottom,boolean isVertical) {
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setTextSize(DayTextSize);
		paint.setFakeBoldText(true);
		// Horizontal center is rect.left plus half the cell width minus half the text width; for
		// example, left 1, width 98 and text width 36 give x = 1 + 49 - 18 = 32.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) paint.measureText(Name) >> 1);
		int iPosY;
		if(!isVertical){
			// This baseline centers the text box vertically: the box's bottom sits (height -
			// textHeight)/2 above the cell bottom, and fontMetrics.bottom lifts the baseline off
			// it. For example, height 80 and text height 20 put the box bottom at 80 - 30 = 50.
			iPosY = (int) (getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint
					.getFontMetrics().bottom);
		}else{
			
			// Vertical mode moves the centered baseline 10 px up for the top character, and the
			// branch below moves it 10 px down for the bottom one.
			iPosY = (int) (getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint
					.getFontMetrics().bottom-10);
			if(bottom){
				iPosY = (int) (getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint
						.getFontMetrics().bottom+10);
				
			}
		}
		canvas.drawText(Name, iPosX, iPosY, paint);
		
	}

	private int getTextHeight(Paint pt) {
		// Text height is the ascent plus the descent; ascent is negative above the baseline, hence
		// the minus sign.
		return (int) (-pt.ascent() + pt.descent());
	}
	/**
	 * 设置申请开始时间
	 */
	public void setApplyedStartTime(String applyedStartTime){
		this.applyedStartTime=applyedStartTime;
	}
	/**
	 * 设置课程实体类
	 */
	public void setCurriculum(Curriculum curriculum){
		this.curriculum=curriculum;
	}
	
	/**
	 * 设置个人信息实体类
	 */
	public void setUI(UserInfo UI){
		this.UI=UI;
	}
	/**
	 * 设置申请结束时间
	 */
	public void setApplyedEndTime(String applyedEndTime){
		this.applyedEndTime=applyedEndTime;
	}
	
	/**
	 * 课程时间确认-----提示框
	 */
	public void showConfirmDialog(final String title, String message,
			final Context mContext, String negativeTitle, String positiveTitle,
			android.content.DialogInterface.OnClickListener negativeListener,
			android.content.DialogInterface.OnClickListener positiveListener) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				mContext);
		customBuilder.setTitle(title);
		customBuilder.setMessage(message);
		customBuilder.setNegativeButton(negativeTitle, negativeListener)
				.setPositiveButton(positiveTitle, positiveListener);
		
		// Each call creates and shows a new dialog and overwrites this reference with it.
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}
}
