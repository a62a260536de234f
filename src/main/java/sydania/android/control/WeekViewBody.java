/*
 * Draws one timetable cell of the week view. onDraw sets a rectangle one pixel inside the view
 * bounds and first fills the whole canvas with the border color, so a one-pixel border remains
 * around the white fill. A non-empty time string is drawn centred in dark grey. A positive
 * scheduled-hours value paints the cell red over that and writes the scheduled label in white. The
 * setters only store values for the next draw.
 */
package sydania.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import sydania.android.client.R;

//课程表周视图中的主体布局，会重新绘制
public class WeekViewBody extends View{
    private static final int DayTextSize = 18; //文字字号
    private Paint paint = new Paint();//用来绘制文字
    private RectF rect = new RectF();//填充单元格用的区域变量
    private String iTime = "";
    private int iHours = 0;//排定时长，大于0时显示排定
    
    public WeekViewBody(Context context,int iWidth,int iHeight) {
    	super(context);
    	//此处的布局写法需参照LinearLayout
    	setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	rect.set(0,0, getWidth(),getHeight()); 
    	rect.inset(1.0f,1.0f);
        drawDayHeader(canvas);
    }
    /**
     * 绘制单元格背景与文字
     * @param canvas
     */
    private void drawDayHeader(Canvas canvas) {
    	paint.setAntiAlias(true);
    	//先填充边框颜色
    	canvas.drawColor(getResources().getColor(R.color.calendar_cell_border_color));
    	
    	if(iTime != null && !"".equals(iTime)){
        	paint.setColor(getResources().getColor(R.color.white));
        	canvas.drawRect(rect, paint);
        	//显示时间文字
        	drawCellText(canvas,iTime);
    	}else{
    		paint.setColor(getResources().getColor(R.color.white));
        	canvas.drawRect(rect, paint);
    	}

    	// The red fill covers any time text drawn above it. One hour writes "排定" on one line; more
    	// hours stack "排" above "定".
    	if(iHours>0){
        	paint.setColor(getResources().getColor(R.color.sch_DB3308));
        	canvas.drawRect(rect, paint);
        	if(iHours==1){
        		drawCellText(canvas,"排定",false,false);
        	}else{
        		drawCellText(canvas,"排",false,true);
        		drawCellText(canvas,"定",true,true);
        	}
    	}
    }
    
    //绘制单元格文字(排定特殊显示)
    private void drawCellText(Canvas canvas,String text,boolean bottom,boolean isVertical) {
    	paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(DayTextSize);
        paint.setFakeBoldText(true);//对画笔是否使用粗体美化
        // Horizontal centring: for rect left 1, width 98 and text width 40, x = 1 + 49 - 20 = 30.
        int iPosX = (int)rect.left + ((int)rect.width() >> 1) - ((int)paint.measureText(text) >> 1);
        int iPosY;
        if(!isVertical){
        	// The baseline is placed so the text block is vertically centred: a height of 100 and
        	// a text height of 24 give 100 - 38 - bottom, that is 62 minus the font's bottom
        	// metric.
        	iPosY = (int)(getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint.getFontMetrics().bottom);
        }else{
        	// Vertical mode moves the baseline 10 pixels up for the top character, and 10 pixels
        	// down when bottom is set.
        	iPosY = (int)(getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint.getFontMetrics().bottom - 10);
        	if(bottom){
        		iPosY = (int)(getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint.getFontMetrics().bottom + 10);
        	}
        }
        //text表示画笔要绘制的文字，x和y轴坐标，paint表示的是画笔
        canvas.drawText(text, iPosX, iPosY, paint);
    }
    //绘制单元格文字
    private void drawCellText(Canvas canvas,String text) {
        paint.setColor(getResources().getColor(R.color.darkgrey));
        paint.setTextSize(DayTextSize);
        paint.setFakeBoldText(true);//对画笔是否使用粗体美化
        int iPosX = (int)rect.left + ((int)rect.width() >> 1) - ((int)paint.measureText(text) >> 1);
        int iPosY = (int)(getHeight() - (getHeight() - getTextHeight(paint)) / 2 - paint.getFontMetrics().bottom);
        //text表示画笔要绘制的文字，x和y轴坐标，paint表示的是画笔
        canvas.drawText(text, iPosX, iPosY, paint);
    }
    //获取文字高度
    private int getTextHeight(Paint pt) {
        // ascent is negative, so this sum is the full ascent-to-descent height, truncated to int.
        return (int) (-pt.ascent() + pt.descent());
    }
    //设置时间文字
    public void setTime(String iTime) {
    	this.iTime = iTime;
    }
    //设置排定时长（大于0时显示）
    public void setiHours(int iHours) {
    	this.iHours = iHours;
    }
}
