/*
 * Bottom popup that lists tag entries in a grid, showing each map's "name" and "count" values.
 * Taps on entries go to the listener the caller passes in. The popup dismisses itself on the
 * cancel button or on a tap released above the pop_layout view.
 */
package sydania.android.client;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class Ask_TypeMenu extends PopupWindow {

	private Button btn_cancel;
	private View mMenuView;
	private GridView list1;
	private RelativeLayout asr_menuRL;

	/**
	 * listItems must not be null here: SimpleAdapter reads it directly for rows.
	 */
	public Ask_TypeMenu(Context mContext,
			List<Map<String, Object>> listItems, AdapterView.OnItemClickListener itemsOnClick) {
		super(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ask_typemenu, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		list1 = (GridView) mMenuView.findViewById(R.id.menuList);
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listItems,//数据源
				R.layout.asr_menu_item,  // ListItem的XML布局实现
				new String[]{"name", "count"},//字段名
				new int[]{R.id.txtName, R.id.txtCount } // 和上面一个字段名对应
		); 
		list1.setAdapter(simpleAdapter);
		list1.setOnItemClickListener(itemsOnClick);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
		// 实例化一个ColorDrawable颜色为半透明黑色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Returning true consumes every touch on the content view; only a release above the
			// top of pop_layout dismisses the popup.
			public boolean onTouch(View v, MotionEvent event) {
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
	
	/**
	 * Replaces the grid data using the same key-to-view mapping; the item click listener is kept.
	 */
	public void setAdapter(Context mContext,
			List<Map<String, Object>> listItems){
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listItems,//数据源
				R.layout.asr_menu_item,  // ListItem的XML布局实现
				new String[]{"name", "count"},//字段名
				new int[]{R.id.txtName, R.id.txtCount } // 和上面一个字段名对应
		); 
		list1.setAdapter(simpleAdapter);
	}
}
