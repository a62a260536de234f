/*
 * Custom top bar that fills this RelativeLayout with the top_menu2 layout when one of the two init
 * methods is called. The constructors only keep the Context, so the bar is empty until init runs.
 * Each init inflates a fresh copy, sets the back button's visibility and a bold title, and the
 * longer variant also controls the map icon and an address row. The inner views are published
 * through static fields. onAttachedToWindow fills any of them that are empty from this bar's own
 * tree, and onDetachedFromWindow clears only those that point into this bar.
 */
package xd.studycenter.control;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sydania.android.client.R;

/**
 * 顶部按钮自定义控件
 */
public class TopMenu extends RelativeLayout {

    /**
     * These view fields are static, so each init call overwrites them. They refer to the views of
     * whichever TopMenu was initialized last, and are cleared while that TopMenu is detached.
     */
    public static ImageView imgMap;
    public static TextView txtUserDeatail;
    public static TextView txtUserAddress;
    public static LinearLayout laytext;
    public static LinearLayout llAddress;
    public static ImageView imgBack;
    /**
     * Context from the constructor; init inflates through its application context.
     */
    Context context;
    OnBackClickListener backClickListener;


    public TopMenu(Context context) {
        super(context);
        this.context = context;
    }

    public TopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化顶部菜单
     *
     * @param strUserDetail 显示学校
     */
    public void init(String strUserDetail, boolean imgBackVisbile) {
        // Inflated with a null root, so the root's layout_ attributes are not applied and addView
        // gives it RelativeLayout's default wrap-content params. Calling init again adds a second
        // copy beside the first.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.top_menu2, null);
        imgBack = (ImageView) view.findViewById(R.id.back_top_menu);
        // INVISIBLE rather than GONE, so the hidden back button still takes its space in the
        // layout.
        imgBack.setVisibility(imgBackVisbile ? View.VISIBLE : View.INVISIBLE);

        imgMap = (ImageView) view.findViewById(R.id.map_top_menu);
        // This variant always hides the map icon but leaves it enabled.
        imgMap.setVisibility(View.INVISIBLE);

        txtUserDeatail = (TextView) view.findViewById(R.id.txtUserDeatail);
        txtUserDeatail.setText("");

        txtUserDeatail.setText(strUserDetail);
        // Bold is faked on this TextView's own paint, so the title is drawn thicker without a bold
        // typeface.
        TextPaint tp = txtUserDeatail.getPaint();
        tp.setFakeBoldText(true);
        //add the custom layout of this view to this layout
        addView(view);
    }

    /**
     * 初始化顶部菜单
     *
     * @param strUserDetail  标题
     * @param strUserAddress 详细地址
     * @param isListVisbile  是否显示列表按钮
     */

    public void init(String strUserDetail, String strUserAddress, boolean imgBackVisbile, boolean isListVisbile) {

        View view = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.top_menu2, null);
        imgBack = (ImageView) view.findViewById(R.id.back_top_menu);
        imgBack.setVisibility(imgBackVisbile ? View.VISIBLE : View.INVISIBLE);

        // laytext and llAddress are assigned only in this variant, so after the short init they
        // keep what an earlier bar set, or are looked up on attach.
        laytext = (LinearLayout) view.findViewById(R.id.laytext);
        llAddress = (LinearLayout) view.findViewById(R.id.llAddress);

        imgMap = (ImageView) view.findViewById(R.id.map_top_menu);
        txtUserDeatail = (TextView) view.findViewById(R.id.txtUserDeatail);
        txtUserDeatail.setText("");

        txtUserDeatail.setText(strUserDetail);

        // When isListVisbile is true, the map icon keeps the visibility and click state that the
        // layout gives it.
        if (!isListVisbile) {
            imgMap.setVisibility(View.INVISIBLE);
            imgMap.setEnabled(false);
            imgMap.setClickable(false);
        }
        // Only the exact empty string hides the address row; null is not equal to "" and takes the
        // visible branch with null text. txtUserAddress is assigned only here, so with an empty
        // address it keeps its previous value.
        if (!"".equals(strUserAddress)) {
            txtUserAddress = (TextView) view.findViewById(R.id.txtUserAddress);
            txtUserAddress.setText(strUserAddress);
            llAddress.setVisibility(View.VISIBLE);
            TextPaint tp2 = txtUserAddress.getPaint();
            tp2.setFakeBoldText(true);
        } else
            llAddress.setVisibility(View.INVISIBLE);

        TextPaint tp = txtUserDeatail.getPaint();
        tp.setFakeBoldText(true);
        addView(view);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fills only fields that are still null, searching this bar's tree. Before init nothing is
        // found and they stay null, and fields already set by another bar are left alone.
        if (imgMap == null) imgMap = (ImageView) findViewById(R.id.map_top_menu);
        if (imgBack == null) imgBack = (ImageView) findViewById(R.id.back_top_menu);
        if (txtUserDeatail == null) txtUserDeatail = (TextView) findViewById(R.id.txtUserDeatail);
        if (txtUserAddress == null) txtUserAddress = (TextView) findViewById(R.id.txtUserAddress);
        if (laytext == null) laytext = (LinearLayout) findViewById(R.id.laytext);
        if (llAddress == null) llAddress = (LinearLayout) findViewById(R.id.llAddress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears a field only if its view lives inside this bar, so detaching one bar does not
        // drop references that another bar has set.
        if (owns(imgMap)) imgMap = null;
        if (owns(imgBack)) imgBack = null;
        if (owns(txtUserDeatail)) txtUserDeatail = null;
        if (owns(txtUserAddress)) txtUserAddress = null;
        if (owns(laytext)) laytext = null;
        if (owns(llAddress)) llAddress = null;
    }

    private boolean owns(View v) {
        // Walks up the parent chain from the view; a null view, or one outside this bar, yields
        // false.
        for (ViewParent p = v == null ? null : v.getParent(); p != null; p = p.getParent()) {
            if (p == this) return true;
        }
        return false;
    }

    public interface OnBackClickListener {
        void onClick();
    }
}
