/*
 * A title bar view that inflates the top_menu layout into itself when one of the init overloads is
 * called after construction. Each overload chooses which controls it shows and wires up: the back
 * image, a second title line, a month/week button, or a list button looked up by id. The clickable
 * control of each overload forwards its click to backClickListener when one is set. setText finds
 * the title inside the inflated layout, so it works only after init. Each init call adds another
 * inflated copy.
 */
package sydania.android.client;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopMenu extends RelativeLayout {
	/**
	 * Public so that activities can replace its click listener, as StarofServicesActivity does.
	 */
	public ImageView imgBack;
	/**
	 * Assigned only by the overload that takes imgID, and null otherwise.
	 */
	public Button imgList;
	RelativeLayout top_bj_Layout;
	TextView txtUserDeatail;
	TextView txtNameTwo;
	Button imgMonthWeek;
	/**
	 * Kept so that init can build a LayoutInflater from the application context.
	 */
	Context context;

	public TopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TopMenu(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * Looks the title up again on every call, so an init overload must have added the layout
	 * first.
	 */
	public void setText(String strUserDetail) {
		txtUserDeatail = (TextView) findViewById(R.id.txtUserDeatail);
		txtUserDeatail.setText(strUserDetail);
	}

	public void init(String strUserDetail, boolean imgBackVisbile) {
		// Inflating with a null parent drops the root's XML layout params, and addView then
		// supplies default ones.
		View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.top_menu, null);
		imgBack = (ImageView) view.findViewById(R.id.top_menu_back);
		// 4 is View.INVISIBLE, which keeps the image's space, and 0 is View.VISIBLE.
		imgBack.setVisibility(!imgBackVisbile ? 4 : 0);
		txtUserDeatail = (TextView) view.findViewById(R.id.txtUserDeatail);
		txtUserDeatail.setText("");
		txtUserDeatail.setText(strUserDetail);
		txtUserDeatail.getPaint().setFakeBoldText(true);
		this.addView(view);

		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when no listener has been assigned.
				if (backClickListener != null)
					backClickListener.onClick();
			}
		});

	}

	public void init(String strUserDetail, boolean imgBackVisbile, String strNameTwo) {
		View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.top_menu, null);
		imgBack = (ImageView) view.findViewById(R.id.top_menu_back);
		imgBack.setVisibility(!imgBackVisbile ? 4 : 0);
		txtUserDeatail = (TextView) view.findViewById(R.id.txtUserDeatail);
		txtUserDeatail.setText("");
		txtUserDeatail.setText(strUserDetail);

		// The second title line is hidden by the layout unless this overload makes it visible, as
		// 15sp white text.
		txtNameTwo = (TextView) view.findViewById(R.id.txtNameMinor);
		txtNameTwo.setText("");
		txtNameTwo.setText(strNameTwo);
		txtNameTwo.setVisibility(View.VISIBLE);
		txtNameTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtNameTwo.setTextColor(Color.parseColor("#ffffff"));

		txtUserDeatail.getPaint().setFakeBoldText(true);
		this.addView(view);

		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backClickListener != null)
					backClickListener.onClick();
			}
		});

	}

	/**
	 * monthOrWeek is stored only as the button's content description, and drawableID becomes its
	 * background. In this overload the back image gets no click listener.
	 */
	public void init(String strUserDetail, String monthOrWeek, int drawableID, boolean imgBackVisbile,
			boolean isListVisbile) {
		View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.top_menu, null);
		imgBack = (ImageView) view.findViewById(R.id.top_menu_back);
		imgBack.setVisibility(!imgBackVisbile ? 4 : 0);
		imgMonthWeek = (Button) view.findViewById(R.id.imgMonthWeek);
		imgMonthWeek.setVisibility(!isListVisbile ? 4 : 0);
		imgMonthWeek.setContentDescription("");
		imgMonthWeek.setContentDescription(monthOrWeek);
		imgMonthWeek.setBackgroundDrawable(getResources().getDrawable(drawableID));
		txtUserDeatail = (TextView) view.findViewById(R.id.txtUserDeatail);
		txtUserDeatail.setText("");
		txtUserDeatail.setText(strUserDetail);
		txtUserDeatail.getPaint().setFakeBoldText(true);
		this.addView(view);

		// The month/week button reports its click through the same backClickListener as the back
		// image.
		imgMonthWeek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backClickListener != null)
					backClickListener.onClick();
			}
		});

	}

	/**
	 * imgID must name a Button inside top_menu; txt set to null keeps that button's layout text.
	 * The back image gets no listener here.
	 */
	public void init(String strUserDetail,  int imgID, String txt, boolean imgBackVisbile,
			boolean isListVisbile) {
		View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.top_menu, null);
		imgBack = (ImageView) view.findViewById(R.id.top_menu_back);
		imgBack.setVisibility(!imgBackVisbile ? 4 : 0);
		imgList = (Button) view.findViewById(imgID);
		if(txt != null)
			imgList.setText(txt);
		imgList.setVisibility(!isListVisbile ? 4 : 0);
		txtUserDeatail = (TextView) view.findViewById(R.id.txtUserDeatail);
		txtUserDeatail.setText("");
		txtUserDeatail.setText(strUserDetail);
		txtUserDeatail.getPaint().setFakeBoldText(true);
		this.addView(view);

		// Callers can overwrite this listener after init, as StarofServicesActivity does.
		imgList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backClickListener != null)
					backClickListener.onClick();
			}
		});

	}

	/**
	 * One callback shared by every clickable control in the bar, so it cannot tell which control
	 * was pressed.
	 */
	public interface OnBackClickListener {
		public void onClick();
	}

	/**
	 * Package-private and null until assigned, so only classes in this package can set it.
	 */
	OnBackClickListener backClickListener;

}
