package com.pelnenex.ui.login;

import android.os.Bundle;

import com.pelnenex.R;
import com.pelnenex.ui.base.BaseActivity;

/**
 * Launcher: hosts LoginFragment, which goes on to the main screen when a token is stored.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_login must contain R.id.container, where LoginFragment is added.
        setContentView(R.layout.activity_login);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new LoginFragment())
                    .commit();
        }
    }
}
