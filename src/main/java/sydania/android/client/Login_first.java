/*
 * Shows the login_first layout with the username/password string as the top menu title.
 */
package sydania.android.client;

import android.os.Bundle;

public class Login_first extends InternalBaseActivity{
	
	/**
	 * init login_first
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_first);
		setTopMenu(getString(R.string.strUsername_pwd));
	}
}
