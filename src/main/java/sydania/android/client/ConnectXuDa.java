/*
 * Builds a contact page with one card for each student linked to the current user's passport ID,
 * followed by a fixed customer-service list and a fixed hotline list. Each card or list is a
 * ListView filled by showListView, which wraps the strings in maps and passes them, with a
 * parallel array of row types, to ConnectXuedaAdapter. A row string packs its fields with commas,
 * and the adapter reads them by type: 0 for a title with an optional number, 1 for a label and a
 * dialable number, 2 for plain text.
 */
package sydania.android.client;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sydania.android.helper.DBService;
import sydania.android.helper.Utility;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

public class ConnectXuDa extends InternalBaseActivity {   
	LinearLayout linearLayoutStudent;
	List<Students> children;
	private DBService dbService;
	private UserInfo userInfo;
    @Override 
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activityList.add(this);
        setContentView(R.layout.connect_xd);
        setTopMenu(getString(R.string.strContact_learn_big));
        linearLayoutStudent=(LinearLayout)findViewById(R.id.linearLayoutStudent);
        dbService=new DBService(ConnectXuDa.this);
        userInfo=getCurrentUserInfo();
        // children may be null or empty; showData then builds no student cards but still fills the
        // two fixed lists.
        children=dbService.getStudentListByPassportID(userInfo.getPassportID());
        showData();
        
       
    }
    private void  showData(){
    	 if (children!=null && children.size()>0) {
             // Each student gets its own ListView, added to linearLayoutStudent with a 20 px top
             // margin, since setMargins takes pixels.
             for (int i = 0; i < children.size(); i++) {
            	 ListView ListViewtemp = new ListView(this);
            	 LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            	 params.setMargins(0, 20, 0, 0);
            	 ListViewtemp.setLayoutParams(params);
            	 ListViewtemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_yuan_list));
            	 ListViewtemp.setDividerHeight(1);
            	 ListViewtemp.setVisibility(View.VISIBLE);
            	 linearLayoutStudent.addView(ListViewtemp);
            	  Students s=children.get(i);
            	  // customer code or manager mobile missing: show only the student row
            	  
            	  if(s.getCustomerCode().equals("null") ||
            		  s.getCustomerCode().equals("") || 
            		  s.getManagerStaffMobile().equals("null") || 
            		  s.getManagerStaffMobile().equals("")){
            		  // A code equal to the text "null" becomes empty, so "Name," splits into a
            		  // single item and the adapter shows no student number.
            		  String[] studataempty={s.getCustomerName()+","+(s.getCustomerCode().equals("null")?"":s.getCustomerCode())}; 
            		  int[] stutypeempty={0};
            		  showListView(studataempty,stutypeempty,ListViewtemp);
            	  }else{
            		  // Three rows: type 0 with name and code, type 2 with the manager name as
            		  // plain text, and type 1 where the comma after the label marks off the
            		  // number the adapter dials.
            		  String[] studata={s.getCustomerName()+","+s.getCustomerCode(),"学管师："+s.getManagerName(),"联系电话：,"+s.getManagerStaffMobile()}; 
                	  int[] stutype={0,2,1};
                	  showListView(studata,stutype,ListViewtemp);
            	  } 
             }
          }
    	
    	ListView listcs=(ListView)findViewById(R.id.listViewCustomerService);
    	// The first entry is a type 0 title with no comma, so only its name line is filled; the
    	// type 1 entries split at the comma into a label and a number.
    	String[] csdata={"全国客户服务与投诉","客服热线: ,400-000-0001","客服邮箱: service@support.example"}; 
    	int[] cstype={0,1,2};
    	showListView(csdata,cstype,listcs);
    	
    	ListView listPhone=(ListView)findViewById(R.id.listViewHotline);
    	String[] phoneData={"咨询个性化辅导热线","全国辅导咨询热线: ,400-000-0002","中考提分咨询热线: ,400-000-0003",
    			"高考提分咨询热线: ,400-000-0004","示例国际游学热线: ,400-000-0002","自主招生咨询热线: ,400-000-0005"}; 
    	// Each type array must be as long as its data array, because the adapter reads
    	// type[position] for every row.
    	int[] phonetype={0,1,1,1,1,1};
    	showListView(phoneData,phonetype,listPhone);
    	
    }
    
    /**
     * Stores each string under the key "data", which ConnectXuedaAdapter reads, then sets the
     * adapter and calls Utility.setListViewHeightBasedOnChildren on the list.
     */
    private void showListView(String[] data,int[] type,ListView list){
    	ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String, String>>();
            int size = data.length;
            for(int i=0;i<size;i++){
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("data", data[i]);
                listItem.add(map);
            }
    	 ConnectXuedaAdapter listItemAdapter=new ConnectXuedaAdapter(ConnectXuDa.this, listItem,type);
         list.setAdapter(listItemAdapter);
         Utility.setListViewHeightBasedOnChildren(list);
    }
}
