/*
 * Turns a mixed list of String headers and CommentsDetail entries into list rows. getView inflates
 * a plain name row for each String entry and a detail row for every other entry, where the frame
 * style reflects the entry's new-message flag. The row's button opens the Comment screen. The
 * row's frame opens CommentInteractive after a network check. Both pass the entry's student and
 * counterpart fields in a Bundle. The frame click also runs two local DBService updates for the
 * entry. Entries with no counterpart name get both controls disabled.
 */
package sydania.android.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import sydania.android.client.BaseActivity;
import sydania.android.client.Comment;
import sydania.android.client.CommentInteractive;
import sydania.android.client.R;
import sydania.android.helper.DBService;
import sydania.android.model.CommentsDetail;

public class MyAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds String entries, drawn as name rows, and CommentsDetail entries; any other type fails
	 * the cast in getView.
	 */
	List<Object> listInfo;
	private ItemViewCache viewCache;
	public MyAdapter(Context context, List<Object> listInfo) {
		this.mContext = context;
		this.listInfo = listInfo;
	}

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so the tag set below
		// is never read back by this adapter.
		viewCache = new ItemViewCache();
		View view = null;
		if(listInfo.get(position) instanceof String){
			view = LayoutInflater.from(mContext).inflate(R.layout.rv_review_item2, null);
			TextView txtStudentName=(TextView)view.findViewById(R.id.txtStudentName);
			txtStudentName.setText(listInfo.get(position).toString());
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.rv_review_item, null);
			viewCache.txtOsideClass = (TextView)view.findViewById(R.id.txtOsideClass);
			viewCache.txtOsideName = (TextView)view.findViewById(R.id.txtOsideName);
			viewCache.btnRv = (Button) view.findViewById(R.id.btnRv);
			viewCache.llbj = (LinearLayout) view.findViewById(R.id.llbj);
			view.setTag(viewCache);
			final CommentsDetail cp = (CommentsDetail) listInfo.get(position);
			viewCache.txtOsideClass.setText(cp.getOsideClass());
			viewCache.txtOsideName.setText(cp.getOsideName());
			// Only the exact string "true" selects the highlighted frame; any other value gets the
			// plain frame.
			if (cp.getNewmsg().equals("true")) {
				viewCache.llbj.setBackgroundResource(R.drawable.layout_frame);
			}else{
				viewCache.llbj.setBackgroundResource( R.drawable.layout_frame_b);
			}
			viewCache.btnRv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(mContext, Comment.class);
					Bundle bundle = new Bundle();
					bundle.putString("StudentID", cp.getStudentID());
					bundle.putString("StudentName", cp.getStudentName());
					bundle.putString("Category", cp.getCategory());
					bundle.putString("OsideID", cp.getOsideID());
					bundle.putString("OsideName", cp.getOsideName());
					bundle.putString("OsideClass", cp.getOsideClass());
					bundle.putString("XuedaPassportID", cp.getXuedaPassportID());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			// Without a live network only a toast is shown. Otherwise the activity starts first,
			// and then two DBService updates run: one keyed by passport ID and one by counterpart
			// ID, each with the entry's category.
			viewCache.llbj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (BaseActivity.NetLive(mContext)) {
						Intent intent = new Intent();
						intent.setClass(mContext, CommentInteractive.class);
						Bundle bundle = new Bundle();
						bundle.putString("StudentID", cp.getStudentID());
						bundle.putString("StudentName", cp.getStudentName());
						bundle.putString("Category", cp.getCategory());
						bundle.putString("OsideID", cp.getOsideID());
						bundle.putString("OsideName", cp.getOsideName());
						bundle.putString("OsideClass", cp.getOsideClass());
						bundle.putString("XuedaPassportID", cp.getXuedaPassportID());
						bundle.putString("Newmsg", cp.getNewmsg());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						DBService dbServer = new DBService(mContext);
						dbServer.updateCommentsListByPassportID(cp.getPassportID(), cp.getCategory());
						dbServer.updateCommentsDetailByOsideID(cp.getOsideID(), cp.getCategory());
					}else{
						Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.NoInternet), Toast.LENGTH_SHORT).show();
					}
				}
			});
			// A null, empty or literal "null" name replaces the text set above with "无" and
			// disables both click targets; the listeners stay attached, but disabled views do not
			// fire them.
			if(cp.getOsideName()== null|| cp.getOsideName().equalsIgnoreCase("null")||cp.getOsideName().equalsIgnoreCase("")){
				viewCache.btnRv.setEnabled(false);
				viewCache.btnRv.setBackgroundColor(Color.GRAY);
				viewCache.llbj.setEnabled(false);
				viewCache.txtOsideName.setText("无");
			}
		}
		return view;
	}
}
