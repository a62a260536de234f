/*
 * Shows a three-page swipeable guide of full-screen images, then opens Dispark_HomeActivity and
 * passes on the assetCount and Email values it received. onCreate registers the activity in the
 * inherited activityList, copies the extras and builds the pages. The page listener slides a dot
 * indicator and shows the start text only on the last page, and a click on that text starts the
 * home screen and finishes this activity.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoggedGuide extends InternalBaseActivity {
	private List<View> views = new ArrayList<View>();
    private ViewPager viewPager;
	private ImageView currentImageView;//当前图片显示
	private TextView openImageView;//启动APP
	private int currentPosition = 0;
	private int offset=0;//动画移动距离
	private int[] pics={R.drawable.dlh3,R.drawable.dlh1,R.drawable.dlh2};
	/**
	 * Both stay empty strings when the intent carries no extras, but a bundle that lacks either
	 * key sets that field to null.
	 */
	private String assetCount ="";
	private String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loggedguide);
        activityList.add(LoggedGuide.this);
        Bundle getBundle=getIntent().getExtras();
		if(getBundle!=null)
		{
			assetCount=getBundle.getString("assetCount");
			email=getBundle.getString("Email");
		}
      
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
        currentImageView = (ImageView) findViewById(R.id.current_dotLogge); 
        openImageView=(TextView) findViewById(R.id.openLogge);  
        openImageView.setOnClickListener(imageClickListener); 
		
		// The dot's width is 0 during onCreate, so it is measured before every draw; returning
		// true lets the draw go on.
		currentImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		
		@Override
		public boolean onPreDraw() {
			offset=currentImageView.getWidth();
			return true;
		}
	});
   viewPager = (ViewPager) findViewById(R.id.contentPagerLogge);  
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
		 animation.setFillAfter(true);
		 currentImageView.startAnimation(animation);
		 currentPosition = position;
		// The start text appears only on the last page, so it cannot be tapped earlier.
		if(position==pics.length-1)
		{
			openImageView.setVisibility(View.VISIBLE);//显示启动APP按钮
		}else
		{   
			openImageView.setVisibility(View.GONE);
		}
      }

	// Scroll events are ignored here; the only way out is the start text.
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {	
	}
  	
    };


	 /**
  	 * "启动APP	"按钮事件
  	 */
  	 private View.OnClickListener imageClickListener = new View.OnClickListener(){

  	        @Override
            public void onClick(View v) {
  	        	 // Forwards the same two values, so the home screen gets exactly what this
  	        	 // activity received.
  	        	 Intent intent=new Intent(LoggedGuide.this,Dispark_HomeActivity.class);  
                 Bundle bundle = new Bundle();    
		         bundle.putString("assetCount",assetCount);
	             bundle.putString("Email",email);
                 intent.putExtras(bundle);
	       	     startActivity(intent);  
	        	 // Finishing removes the guide from the back stack, so pressing Back on the home
	        	 // screen does not return here.
	        	 LoggedGuide.this.finish();
  		  
            }
  		  
  	   };
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	

}
