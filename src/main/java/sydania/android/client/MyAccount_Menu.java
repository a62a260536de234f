/*
 * A bottom popup listing student names, built from maps keyed "name" such as those from
 * MyAccount_Home.initData. List taps go straight to the caller's listener. The cancel button, or a
 * tap released above the pop_layout panel, dismisses it. The popup is full width, as tall as its
 * content, focusable, and drawn over a translucent dark background.
 */
package sydania.android.client;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class MyAccount_Menu extends PopupWindow{
    private Button  btn_cancel;
    private View mMenuView;
	private ListView list1;
	private RelativeLayout asr_menuRL;
	
    @SuppressWarnings("deprecation")
	public MyAccount_Menu(Context context, List<Map<String, Object>> listItems, AdapterView.OnItemClickListener itemsOnClick){
    	super(context);
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated without a parent because the view becomes the popup's content below, not part
    	// of an existing hierarchy.
    	mMenuView = inflater.inflate(R.layout.myaccount_menu, null);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        list1 = (ListView) mMenuView.findViewById(R.id.menuList);
        
        // Only the "name" value of each map is shown, placed in the row's txtName; other keys are
        // ignored.
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems, R.layout.myaccount_menu_item,new String[]{"name"}, 
        		new int[]{R.id.txtName});
        list1.setAdapter(simpleAdapter);
        // The caller decides what a tap does. MyAccount_Home's listener selects a student and
        // dismisses this popup itself.
        list1.setOnItemClickListener(itemsOnClick);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
        //实例化一个ColorDrawable颜色为半透明 Color.parseColor("#b0000000")
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The dimmed area above the panel acts as a close zone. If pop_layout's top is 800, a tap
        // released at y=300 dismisses the popup and one at y=900 does not.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) { 
                int height = mMenuView.findViewById(R.id.pop_layout).getTop(); 
                int y=(int) event.getY(); 
                if(event.getAction()==MotionEvent.ACTION_UP){ 
                    if(y<height){ 
                    	dismiss();
                    } 
                } 
                // Returning true consumes every touch on the root view, including those that do
                // not dismiss.
                return true; 
            }
            
        });
    }
    
    /**
     * Replaces only the adapter; the item click listener set on the list in the constructor stays
     * in place.
     */
    public void setAdapter(Context context, List<Map<String, Object>> listItems)
    {
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems, R.layout.myaccount_menu_item,new String[]{"name"}, 
        		new int[]{R.id.txtName});
        list1.setAdapter(simpleAdapter);
    }
}
