/*
 * Renders the contact rows that ConnectXuDa builds, choosing a layout for each row from the type
 * array passed with the data. Each row's "data" string is split on commas: type 0 shows a name and
 * an optional student number, type 1 shows a label and a number and places a call on tap, and any
 * other type shows the text unchanged.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ConnectXuedaAdapter extends BaseAdapter {   
	private Context context;   
	private List<HashMap<String, String>> list; 
	private int[] type;
	public ConnectXuedaAdapter(Context context,List<HashMap<String, String>> list,int[] type) {   
		this.context = context; 
		this.list = list;  
		this.type=type;
	}  
	public int getCount() {      
		return list.size();    
	} 
	public Object getItem(int position) {     
		return list.get(position);    
	} 
	public long getItemId(int position) {      
		return position;      
	} 
	/**
	 * A new view is inflated on every call and convertView is ignored, so no row view is reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		LayoutInflater mInflater=LayoutInflater.from(context);
		if(type[position]==0){
			view = mInflater.inflate(R.layout.connect_xueda_item, null);
			String[] items= list.get(position).get("data").split(",");
			TextView txt1=(TextView)view.findViewById(R.id.txtViewStudentName);
			txt1.setText(items[0]);
			// split drops trailing empty strings, so "Name," yields one item and the number view
			// stays as inflated.
			if(items.length>1){
				if(items[1]!=null && !items[1].trim().equals("")){
					TextView txt2=(TextView)view.findViewById(R.id.txtViewStudentNo);
					txt2.setText("学生编号： "+items[1]);
				}
			}
			 view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
				}
			});
			
			
		}else if(type[position]==1){
			view = mInflater.inflate(R.layout.connect_xueda_imgitem, null);
			final String[] items= list.get(position).get("data").split(",");
			TextView txt2=(TextView)view.findViewById(R.id.txtViewmobilePhone);
			// A type 1 row must contain a comma. The two parts are joined without it, so "Hotline:
			// ,number" shows as "Hotline: number".
			txt2.setText(items[0]+items[1]);
			
			ImageView image=(ImageView)view.findViewById(R.id.imgViewCall);
			image.setContentDescription(items[1]);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ACTION_CALL starts the call directly and needs the CALL_PHONE permission;
					// the number dialed is the text after the first comma.
					final Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + items[1]));
					context.startActivity(intent);
				}
			});

			
		}else{
			view = mInflater.inflate(R.layout.connect_xueda_commonitem, null);
			String content= list.get(position).get("data");
			TextView txt1=(TextView)view.findViewById(R.id.txtViewCommon);
			txt1.setText(content);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
				}
			});
			
		}
	   
	    
	    return view;
	}

	
}
