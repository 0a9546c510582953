package com.solterix.rds.dimensionesuonoroma.profile;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRInputView;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.response.LoginResponse;

/**
 * Login with username and password through the data manager. Once logged in, the profile takes
 * the place of this screen; a refused login is told with an alert and the form stays.
 */
public class DSRLoginActivity extends DSRPageActivity {

    private DSRInputView usernameInputView;
    private DSRInputView passwordInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_login);
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        usernameInputView = (DSRInputView) findViewById(R.id.usernameInputView);
        usernameInputView.initUI("next", R.string.login_username, true);

        passwordInputView = (DSRInputView) findViewById(R.id.passwordInputView);
        passwordInputView.initUI("done", R.string.login_password, true);
        // The password variation takes effect only together with TYPE_CLASS_TEXT. Combined, they
        // hide the typed characters.
        inputEditText(passwordInputView).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Marks the profile tab, the same one the profile screen selects.
        this.onAirBarView.selectButton("profilo");
    }

    private void login() {
        // Every callback path below hides the indicator again: success directly, refusal and
        // failure through loginRefused.
        showLoading();

        // Fields are sent as typed, empty ones included. No check is made on this side.
        String username = inputEditText(usernameInputView).getText().toString();
        String password = inputEditText(passwordInputView).getText().toString();

        getDataManager().login(username, password, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse result) {
                hideLoading();
                // Now logged in, goToProfile opens the profile; this screen is not kept behind it.
                goToProfile();
                finish();
            }

            @Override
            public void onFailure(String errorString) {
                loginRefused();
            }

            @Override
            public void onUnauthorized(String errorString) {
                loginRefused();
            }
        });
    }

    /**
     * One message for both: a refusal (the server's 401 for a wrong password) and a failure, such
     * as an unreachable server.
     */
    private void loginRefused() {
        hideLoading();
        showAlertMessage(getString(R.string.login_refused_message));
    }

    private EditText inputEditText(DSRInputView inputView) {
        // Both input views contain the same child id, so the lookup is scoped to the given view.
        return (EditText) inputView.findViewById(R.id.inputEditText);
    }
}
