/*
 * Shows a three-page swipeable guide of full-screen images, then opens either the More_about
 * activity or LoginActivity and closes itself. onCreate builds the pages and reads the target name
 * from the launching intent; the page listener slides a dot indicator and, on the last page, swaps
 * the indicator row for the start text. The guide is left by tapping that text or by dragging past
 * the last page once over has advanced to 2, and both paths clear the isFirstLoading preference
 * before starting the target.
 */
package sydania.android.client;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoadingGuid extends Activity  {
    private List<View> views = new ArrayList<View>();

    private ViewPager viewPager;
	private ImageView currentImageView;//当前图片显示
	private LinearLayout isTrue;
	private TextView openTextView;//启动APP
	private ImageView openImageView;//启动APP
	String activityName;
	private int currentPosition = 0;
	/**
	 * Progress flag: 0 before the last page is reached, 1 once it is selected, 2 after scrolling
	 * has settled there; only 2 lets onPageScrolled launch the target.
	 */
	private int over=0;//每页导航完成情况
	/**
	 * Width of the dot image in pixels, used as one indicator step per page; it stays 0 until the
	 * first draw.
	 */
	private int offset=0;//动画移动距离
	private int[] pics={R.drawable.userguid1,R.drawable.userguid2,R.drawable.userguid3}; 
	/**
	 * Set to 1 on the first swipe-past launch so that repeated scroll callbacks start the target
	 * only once.
	 */
	private int count=0;
	/**
	 * 初始化viewpager,加载引导图片
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_guid);
        for(int i=0;i<pics.length;i++){
            ViewGroup.LayoutParams layout=new ViewGroup.LayoutParams(
         		   ViewGroup.LayoutParams.FILL_PARENT,
         		   ViewGroup.LayoutParams.FILL_PARENT);
            ImageView  imageView=new ImageView(this);
            imageView.setImageResource(pics[i]);
            imageView.setLayoutParams(layout);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);           
            views.add(imageView);
         }
        currentImageView = (ImageView) findViewById(R.id.current_dot); 
        isTrue=(LinearLayout) findViewById(R.id.isTrue);
        openTextView=(TextView) findViewById(R.id.txtopen);  
        openTextView.setOnClickListener(imageClickListener); 
		// Only "More_about" is kept, and it relabels the start text; any other value becomes
		// LoginActivity, so the target is always one of these two.
		activityName = getIntent().getStringExtra("ActivityName");
		if(activityName.equals("More_about")){
			openTextView.setText("返回学大直通车");
		}
		else {
			activityName="LoginActivity";
		}
		
		// The dot's width is not known yet in onCreate, so it is read before every draw; returning
		// true lets the draw go ahead.
		currentImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				offset=currentImageView.getWidth();
				return true;
			}
		});
        viewPager = (ViewPager) findViewById(R.id.contentPager);  
        PagerViewAdapter pvAdapter = new PagerViewAdapter(views); 
        viewPager.setAdapter(pvAdapter);  
        viewPager.setOnPageChangeListener(onPageChangListener);

		
       }


  private ViewPager.OnPageChangeListener onPageChangListener = new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
    	 
    	  /*滑动动画*/
		TranslateAnimation animation = new TranslateAnimation(//
			 currentPosition * offset,// fromXDelta
			 position * offset, // toXDelta
			  0, // fromYDelta
			  0); // toYDelta
		 animation.setDuration(300);
		 // Keeps the dot at its end position, because the animation moves only the drawing and not
		 // the view.
		 animation.setFillAfter(true);
		 currentImageView.startAnimation(animation);
		 currentPosition = position;
		if(position==pics.length-1)
		{
			isTrue.setVisibility(View.GONE);
			openTextView.setVisibility(View.VISIBLE);
			over = 1;
		}else
		{   
			
			isTrue.setVisibility(View.VISIBLE);
			openTextView.setVisibility(View.GONE);
		
		}
      }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		int currenItem=over;
  	  // Fires when page 2 sits exactly in place, as happens on a drag past the end; the literal 2
  	  // is the last index only while pics holds three images.
  	  if(arg0==2&&arg2==0)
  	   {  
  		   if(over==2)
  		   {	   
  			   if(count==0)
  			   { 
  				   count=1;
			   /*记住已经加载过引导页*/
		   	        SharedPreferences sharedata=getSharedPreferences("isFirstLoading", 0);
			   	    Boolean isFirst=sharedata.getBoolean("isFirstLoading", true); 
			   	    if(isFirst)
			   	    	sharedata.edit().putBoolean("isFirstLoading", false).commit();

		     	if(activityName.equals("More_about")){
					openTextView.setText("返回学大直通车");
				}
				Intent intent=new Intent();  
	    	    // The target is resolved by class name inside this package.
	    	    String acName = "sydania.android.client."+activityName;
	    	    intent.setClassName(LoadingGuid.this, acName);
	        	startActivity(intent);  
	        	LoadingGuid.this.finish();
  			   }	
  			
  		   }

  	   }
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
  	   // State 0 is idle, so over reaches 2 only after the move to the last page has fully
  	   // settled.
  	   if(over==1&&arg0==0)
  	   {
  		   over=2;
  	   }
	}
  	
    };

  	/**
  	 * 启动目标页面
  	 */
  	  private View.OnClickListener imageClickListener = new View.OnClickListener(){

  	        @Override
            public void onClick(View v) {
      		SharedPreferences sharedata=getSharedPreferences("isFirstLoading", 0);
        	Boolean isFirst=sharedata.getBoolean("isFirstLoading", true); 
        	if(isFirst)
        	{
        		sharedata.edit().putBoolean("isFirstLoading", false).commit();
        	}

			if(activityName.equals("More_about")){
				openTextView.setText("返回学大直通车");	
				}
	       	 Intent intent=new Intent();  
	       	 String acName = "sydania.android.client."+activityName;
	       	 intent.setClassName(LoadingGuid.this, acName);
	    	 startActivity(intent);  
	    	 LoadingGuid.this.finish();
  		  
            }
  		  
  	   };

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
