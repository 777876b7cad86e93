/*
 * Displays the month-pay account screen: the title, a back button, a hidden right-side button, and
 * two values taken from a GetBalance model. The monthAmout and consumed fields are read once at
 * creation, and nothing here refreshes them. Entering the screen clears
 * AccountFirstUse.isFromAccountFirstUse. The two public methods with a single View parameter have
 * the form used by layout click attributes. They open the pay-password screens with a slide-in
 * transition.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

public class MonthPayAccount extends Activity implements View.OnClickListener {

    private Button ibtn_Back, ibtn_Other;
    private TextView tv_Title, tv_MaxExpense, tv_HasExpense;
    /**
     * The text views show whatever values this model from ModelFactory holds when initLayout runs.
     */
    private GetBalance getBalance = (GetBalance) ModelFactory.build(ModelFactory.GetBalance);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthpayaccount);
        initLayout();
    }

    private void initLayout() {
        // Cleared on every entry, so the flag stays false after this screen has opened.
        AccountFirstUse.isFromAccountFirstUse = false;
        tv_Title = (TextView) findViewById(R.id.title);
        tv_Title.setText("月结账户");
        ibtn_Back = (Button) findViewById(R.id.backButton);
        ibtn_Back.setOnClickListener(this);
        ibtn_Other = (Button) findViewById(R.id.otherButton);
        ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
        // INVISIBLE rather than GONE, so the button still takes up its space and the title bar
        // layout stays balanced.
        ibtn_Other.setVisibility(View.INVISIBLE);
        tv_MaxExpense = (TextView) findViewById(R.id.monthpayaccount_maxExpense);
        tv_MaxExpense.setText(getBalance.monthAmout);
        tv_HasExpense = (TextView) findViewById(R.id.monthpayaccount_hasExpense);
        tv_HasExpense.setText(getBalance.consumed);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    public void getFindPayPassword(View view) {
        Intent intent = new Intent(this, ConfirmIdentity.class);
        startActivity(intent);
        // Called right after startActivity so the enter and exit animations apply to this
        // transition.
        overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
    }

    public void rewriteFindPayPassword(View view) {
        Intent intent = new Intent(this, ChangePayPassword.class);
        startActivity(intent);
        overridePendingTransition(R.anim.intent_right, R.anim.intent_left);
    }
}
