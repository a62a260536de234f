/*
 * Shows an about screen with the app's version name and a button that leaves for LoadingGuid.
 * onCreate reads the version from the package manager, sets the label, and wires the button.
 */
package sydania.android.client;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class More_about extends InternalBaseActivity{
      private Button btn;
      private TextView VersionNameTextView;
      private String versionName;
 
      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activityList.add(this);
            setContentView(R.layout.more_about);
           
            setTopMenu(getString(R.string.StrAbout));
                              
            //获取版本号等信息PackageManager
            try {
            	// If the lookup throws, versionName stays null and the label reads "当前版本: vnull",
            	// because string concatenation turns null into that word.
            	PackageInfo pinfo =getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            	versionName=pinfo.versionName;
            	int versionCode = pinfo.versionCode;
            }  catch (PackageManager.NameNotFoundException e)
            {
            	
            }
            
            VersionNameTextView=(TextView)findViewById(R.id.versionNameTextView);
            VersionNameTextView.setText("当前版本: v"+versionName);
           
            
            btn=(Button)findViewById(R.id.btnIntroduction);
            btn.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                         Intent i=new Intent(More_about.this, LoadingGuid.class);
                         // Tells LoadingGuid which screen launched it through the ActivityName
                         // extra.
                         i.putExtra("ActivityName", "More_about");
                         startActivity(i);
                         // Finishing removes this screen from the back stack, so backing out of
                         // the guide does not return here.
                         finish();
                   }
            });
           
           
            }
	

        
}
