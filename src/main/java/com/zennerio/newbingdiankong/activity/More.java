/*
 * Shows a "more" menu with a close button and three rows that open About, ReturnOpinion and
 * AnimActivity, each sliding in from the right. The hardware back key is routed through the close
 * button. That way, both exits finish the screen with the same downward exit animation instead of
 * the default transition.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.util.StartActivityUtil;

public class More extends BaseActivity implements View.OnClickListener {

    private Button ibtn_Back, ibtn_Other;
    private TextView tv_Title;
    private RelativeLayout rl_About, rl_ReturnOpinion, rl_animRela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morelayout);
        initLayout();
    }

    private void initLayout() {
        tv_Title = (TextView) findViewById(R.id.title);
        tv_Title.setText("更多");
        ibtn_Back = (Button) findViewById(R.id.backButton);
        // The back button is drawn as a close icon; its exit animation matches that look.
        ibtn_Back.setBackgroundResource(R.drawable.close);
        ibtn_Back.setOnClickListener(this);
        ibtn_Other = (Button) findViewById(R.id.otherButton);
        // The right-side button is hidden but keeps its layout space.
        ibtn_Other.setVisibility(View.INVISIBLE);
        rl_About = (RelativeLayout) findViewById(R.id.about);
        rl_About.setOnClickListener(this);
        rl_ReturnOpinion = (RelativeLayout) findViewById(R.id.returnOpinion);
        rl_ReturnOpinion.setOnClickListener(this);
        rl_animRela = (RelativeLayout) findViewById(R.id.more_animRela);
        rl_animRela.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backButton:
                finish();
                // Called immediately after finish so that no enter animation plays and this screen
                // leaves with intent_down.
                overridePendingTransition(0, R.anim.intent_down);
                break;
            case R.id.about:

                StartActivityUtil.startActivityFromRight(More.this, About.class);
                break;

            case R.id.returnOpinion:
                StartActivityUtil.startActivityFromRight(More.this, ReturnOpinion.class);
                break;
            case R.id.more_animRela:
                StartActivityUtil.startActivityFromRight(More.this, AnimActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // performClick runs the backButton case in onClick, which finishes with the custom
            // animation.
            ibtn_Back.performClick();
        }
        // Returns true for the back key so the default back handling does not run a second time.
        // Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
