/*
 * Shows the main layout and sets the top menu title to the login string.
 */
package sydania.android.client;

import android.os.Bundle;

public class MainActivity extends InternalBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		setTopMenu(getString(R.string.StrLogin));	

	}
	
}
