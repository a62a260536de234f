/*
 * Popup window that shows a list of name/count entries from listItems above a cancel button. It
 * closes when cancel is pressed or when a tap is released above the pop_layout area. It is
 * focusable and animated with a custom style.
 */
package sydania.android.client;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 实现类似ios滑块声明
 */
public class AnnouncementActivity extends PopupWindow {
	private Button btn_cancel;
	private View mMenuView;
	@SuppressWarnings("unused")
	private RelativeLayout asr_menuRL;
	private ListView list1;

	public AnnouncementActivity(Context context,
			List<Map<String, Object>> listItems) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.announcement, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		list1 = (ListView) mMenuView.findViewById(R.id.menuList);
		// Each map in listItems is one row; its "name" value fills txtName and its "count" value
		// fills txtCount.
		SimpleAdapter adapter = new SimpleAdapter(context, listItems,
				R.layout.asr_menu_item, new String[] { "name", "count" },
				new int[] { R.id.txtName, R.id.txtCount });
		list1.setAdapter(adapter);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
		// Semi-transparent black backdrop behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout within mMenuView is the dismiss boundary; touches are
				// always consumed.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
