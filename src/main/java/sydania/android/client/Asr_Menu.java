/*
 * Shows a popup menu built from the asr_menu layout, with a list of rows bound from maps by their
 * "name" and "count" keys into an item layout. The caller supplies the row click listener and the
 * SelectAssignCourseGroup list, which is kept only so it can be read back through the getter. The
 * popup closes from the cancel button or from a release above the pop_layout panel, and setAdapter
 * can swap in new rows while the same list view is kept.
 */
package sydania.android.client;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import sydania.android.model.SelectAssignCourseGroup;

public class Asr_Menu extends PopupWindow {

		private Button btn_cancel;
		
		private RelativeLayout asr_menuRL;
		
		private View mMenuView;

		 /**
		  * Returns the same list reference passed to the constructor, so the caller can map a
		  * clicked row position back to its group.
		  */
		 public List<SelectAssignCourseGroup> getSelectAssignCourseGroups() {
				return _selectAssignCourseGroups;
			}
		 
		 private List<SelectAssignCourseGroup> _selectAssignCourseGroups;
		 
		 private ListView list1; 
		 
		 public Asr_Menu(Context context, List<Map<String, Object>> listItems,AdapterView.OnItemClickListener itemsOnClick,List<SelectAssignCourseGroup> selectAssignCourseGroup) {  
		        super(context); 
		        //获取自定义布局文件asr_menu.xml的视图
		        LayoutInflater inflater = (LayoutInflater) context  
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		        mMenuView = inflater.inflate(R.layout.asr_menu, null);  
		       
		        // Stored as given, without copying, so changes the caller makes later are visible
		        // through the getter.
		        _selectAssignCourseGroups =selectAssignCourseGroup;
		        
		        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		        
		        list1=(ListView)mMenuView.findViewById(R.id.menuList);
		        
		        // Each map in listItems must hold "name" and "count" entries; these fill txtName
		        // and txtCount in every row, and missing keys leave that view unfilled.
		        SimpleAdapter simpleAdapter = new SimpleAdapter(context, 
		            	listItems,R.layout.asr_menu_item, 
		            new String[]{"name","count"}, new int[]{R.id.txtName,R.id.txtCount});
		        list1.setAdapter(simpleAdapter); 
		        list1.setOnItemClickListener(itemsOnClick);
		         
		          //取消按钮  
		          btn_cancel.setOnClickListener(new View.OnClickListener() {  
		  
		          public void onClick(View arg0) {  
		          //销毁弹出框  
		    	  dismiss();  
		          }  
		           });  
		         //设置弹出窗体的View  
		         this.setContentView(mMenuView);  
		         //设置弹出窗体的宽  
		         this.setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
		         //设置弹出窗体的高  
		         this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
		         //设置弹出窗体可点击  
		         this.setFocusable(true);  
		         //设置弹出窗体动画效果  
		         this.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);  
		         //实例化一个ColorDrawable颜色为半透明  
		         ColorDrawable dw = new ColorDrawable(0xb0000000);  
		         //设置弹出窗体的背景  
		         this.setBackgroundDrawable(dw);  
		         //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
		         mMenuView.setOnTouchListener(new View.OnTouchListener() {  
		              
		          public boolean onTouch(View v, MotionEvent event) {  
		              
		          // pop_layout's top edge within its parent is compared with the touch y inside
		          // mMenuView; with a top of 300, a release at y=120 dismisses while one at y=450
		          // does not.
		          int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
		          int y=(int) event.getY();  
		          if(event.getAction()==MotionEvent.ACTION_UP){  
		          if(y<height){  
		           dismiss();  
		          }  
		         }  
		         // Consuming every event, including the down and move steps, keeps the ACTION_UP
		         // arriving here.
		         return true;  
		        }  
		        });
		    }
		 
		 /**
		  * Builds a fresh adapter with the same key mapping; the item click listener set in the
		  * constructor stays on the list.
		  */
		 public void setAdapter(Context context, List<Map<String, Object>> listItems)
		 { 
			 
		        SimpleAdapter simpleAdapter = new SimpleAdapter(context, 
		            	listItems,R.layout.asr_menu_item, 
		            new String[]{"name","count"}, new int[]{R.id.txtName,R.id.txtCount});
		        list1.setAdapter(simpleAdapter); 
		  }
}
