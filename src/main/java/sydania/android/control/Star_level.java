/*
 * Custom RelativeLayout that shows a five-star rating from a numeric string. init inflates the
 * star layout and picks a full, half or grey image for each of the five stars. It then adds the
 * inflated view as a child, so each call adds another row of stars.
 */
package sydania.android.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sydania.android.client.R;

//五星星评价 
public class Star_level  extends RelativeLayout{

	/** 评星图片 */
	private ImageView star_y1;
	private ImageView star_y2;
	private ImageView star_y3;
	private ImageView star_y4;
	private ImageView star_y5;
	Context context = null;

	public Star_level(Context context) {
		super(context);
		  this.context=context;
	}
	public Star_level(Context context, AttributeSet attrs) {
		super(context, attrs);
		  this.context=context;
	}
	 
	

	public void init(String strTitle, String starCount) {
			View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.star_level, null);
		    star_y1 = (ImageView) view.findViewById(R.id.star_y1ImageView);   
		    star_y2 = (ImageView) view.findViewById(R.id.star_y2ImageView);   
		    star_y3 = (ImageView) view.findViewById(R.id.star_y3ImageView);   
		    star_y4 = (ImageView) view.findViewById(R.id.star_y4ImageView);    
		    star_y5 = (ImageView) view.findViewById(R.id.star_y5ImageView);
		 
		    // Float.valueOf throws for a null or non-numeric string.
		    Float fl = Float.valueOf(starCount);
		    // Star n is half only when the value equals n minus 0.5 exactly, full at n or above,
		    // and grey otherwise. "2.5" gives two full, one half and two grey stars; "2.3" gives
		    // two full and three grey.
		    star_y1.setImageResource(fl==0.5?R.drawable.star_y_g : (fl>=1? R.drawable.star_y : R.drawable.star_g ));
		    star_y2.setImageResource(fl==1.5?R.drawable.star_y_g : (fl>=2? R.drawable.star_y : R.drawable.star_g ));
		    star_y3.setImageResource(fl==2.5?R.drawable.star_y_g : (fl>=3? R.drawable.star_y : R.drawable.star_g ));
		    star_y4.setImageResource(fl==3.5?R.drawable.star_y_g : (fl>=4? R.drawable.star_y : R.drawable.star_g ));
		    star_y5.setImageResource(fl==4.5?R.drawable.star_y_g : (fl>=5? R.drawable.star_y : R.drawable.star_g ));
		    
		    addView(view);
	}
}
