/*
 * Shows a phone-number and password login form, prefilled from stored preferences, and sends an
 * asynchronous login request once the input passes local checks. The two text watchers keep
 * canClickLogin true only while both fields are non-empty, and the click listener checks that flag
 * before validating and submitting. The request callbacks only post message codes 1 (success) or 2
 * (error) to handler, which was created on the main thread and does all the UI work. The `login`
 * field is shared between the click listener and handler, so handler reads results from the model
 * that made the latest request. On success, this activity and every other activity registered in
 * HelloActivity.destroyActivityList are finished.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.bravanor.zennerio.view.Loading;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.db.UserLoginSql;
import com.zennerio.newbingdiankong.down.GetFailedNameCards;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CheckFormatUtil;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.DialogUtil;
import com.zennerio.newbingdiankong.util.PreferencesUtil;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

import java.util.ArrayList;

public class Login extends BaseActivity {

    Button back, loginBtn;
    EditText login_account, login_password;
    TextView tv_Title, login_forgetPassword;
    /**
     * Replaced with a new model on every submit; handler reads the mobile, password, user model
     * and error message from whichever instance was assigned last.
     */
    UserLogin login;
    ProgressDialog progress;
    /**
     * Used here only to abort its pending request before a login starts.
     */
    private GetFailedNameCards getFailedNameCards = (GetFailedNameCards) ModelFactory.build(ModelFactory.HHE_GetFailedNameCards);
    /**
     * Mirrors whether both fields are non-empty; while false, taps on the login button do nothing.
     */
    boolean canClickLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Registers this activity so that a successful login finishes it together with the other
        // listed activities.
        HelloActivity.destroyActivityList.add(this);
        // Created once and reused: it is shown on submit and dismissed in both handler branches.
        progress = DialogUtil.ProgressDialog(this, "请稍候", false);
        initLayout();
    }

    private void initLayout() {

        tv_Title = (TextView) findViewById(R.id.title);
        tv_Title.setText("登录酒店控");
        back = (Button) findViewById(R.id.backButton);
        back.setBackgroundResource(R.drawable.backbtn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Login.this.finish();
            }
        });
        loginBtn = (Button) findViewById(R.id.otherButton);
        // The button starts with the disabled look and is switched to the enabled look only when
        // both stored values are non-empty.
        loginBtn.setBackgroundResource(R.drawable.loginbtn_cannotclick);
        loginBtn.setTextColor(Color.BLACK);
        loginBtn.setText("登录");
        login_account = (EditText) findViewById(R.id.login_account);
        login_password = (EditText) findViewById(R.id.login_password);

        // Stored values are written by handler after a successful login; with an empty default, a
        // first run leaves both fields blank.
        login_account.setText(PreferencesUtil.getStringData("account", ""));
        login_password.setText(PreferencesUtil.getStringData("password", ""));

        if (!PreferencesUtil.getStringData("account", "").equals("") && !PreferencesUtil.getStringData("password", "").equals("")) {
            loginBtn.setBackgroundResource(R.drawable.loginbtn);
            canClickLogin = true;
        }

        login_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers apply the same rule because a change in either field can make the
                // pair complete or incomplete. For example, clearing the password disables the
                // button even while an account is still filled in.
                if (login_account.getText().toString().equals("") || login_password.getText().toString().equals("")) {
                    loginBtn.setBackgroundResource(R.drawable.loginbtn_cannotclick);
                    canClickLogin = false;
                } else {
                    loginBtn.setBackgroundResource(R.drawable.loginbtn);
                    canClickLogin = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        login_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (login_account.getText().toString().equals("") || login_password.getText().toString().equals("")) {
                    loginBtn.setBackgroundResource(R.drawable.loginbtn_cannotclick);
                    canClickLogin = false;
                } else {
                    loginBtn.setBackgroundResource(R.drawable.loginbtn);
                    canClickLogin = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order, and the first failure shows a toast and stops: empty
                // account, mobile format, empty password, then password length. The length must be
                // 6 to 16 inclusive, so a 5-character password is rejected and a 16-character one
                // is accepted.
                if (canClickLogin) {
                    if (login_account.getText().toString().equals("")) {
                        DialogUtil.Toast("请输入正确手机号");
                    } else if (CheckFormatUtil.isMobileNO(login_account.getText().toString()) == false) {
                        DialogUtil.Toast("请输入正确手机号");
                    } else if (login_password.getText().toString().equals("")) {
                        DialogUtil.Toast("请输入正确密码");
                    } else if (login_password.getText().toString().length() < 6
                            || login_password.getText().toString().length() > 16) {
                        DialogUtil.Toast("请输入正确密码");
                    } else {

                        progress.show();
                        // A fresh model is used for each attempt, and its leftover connection is
                        // aborted before the new request is sent.
                        login = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
                        //取消异常回传名片的请求
                        getFailedNameCards.abortHttpConn();
                        //取消之前UserLogin还未完成的请求
                        login.abortHttpConn();
                        // The callbacks touch no views; they only post a message code, and handler
                        // applies the result on the main thread.
                        login.requestUserLogin(login_account.getText().toString(),
                                login_password.getText().toString(),
                                Loading.deviceId, new AsyncRequestRunner.RequestListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    }
                                });
                    }
                }
            }
        });
        login_forgetPassword = (TextView) findViewById(R.id.login_forgetPassword);
        login_forgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartActivityUtil.startActivityFromRight(Login.this, ForgetPasswordMobile.class);
            }
        });
    }

    /**
     * Handles code 1 as success and code 2 as error; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progress.dismiss();
                    PreferencesUtil.saveBooleanData("autoLogin", true);
                    dismissInput();
                    // Saves the mobile and password reported by the model rather than the
                    // text-field contents; these values prefill the form next time.
                    PreferencesUtil.saveStringData("account", login.getMobile());
                    PreferencesUtil.saveStringData("password", login.getPassword());

                    // These values are stored in CommonData fields that other code can read after
                    // this activity is gone.
                    CommonData.memberId = login.getUserModel().getId();
                    CommonData.isMonthPay = login.getUserModel().getIsMonthPay();
                    UserLoginSql userLoginSql = new UserLoginSql();
                    // A month-pay account marked "1" that UserLoginSql has no record of for this
                    // member goes to AccountFirstUse, with HelloActivity.isFromLogin set. Every
                    // other account goes straight to MainActivity.
                    if (login.getUserModel().getIsMonthPay().equals("1")) {
                        if (!userLoginSql.getIsAdd(CommonData.memberId)) {
                            HelloActivity.isFromLogin = true;
                            StartActivityUtil.startActivityFromRight(Login.this, AccountFirstUse.class);
                        } else {
                            StartActivityUtil.startActivityFromRight(Login.this, MainActivity.class);
                        }
                    } else {
                        StartActivityUtil.startActivityFromRight(Login.this, MainActivity.class);
                    }
                    // Finishes every registered activity, including this one, and skips null
                    // entries. The list is then replaced with a new empty one so finished
                    // activities are no longer referenced.
                    for (int i = 0; i < HelloActivity.destroyActivityList.size(); i++) {
                        if (HelloActivity.destroyActivityList.get(i) != null) {
                            HelloActivity.destroyActivityList.get(i).finish();
                        }
                    }
                    HelloActivity.destroyActivityList = new ArrayList<>();
                    break;
                case 2:
                    progress.dismiss();
                    // The error toast shows whatever message the model holds after the failed
                    // request.
                    DialogUtil.Toast(login.getErrMSG());
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard when the input method is active, using the window token of the
     * currently focused view.
     */
    private void dismissInput() {
        if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
