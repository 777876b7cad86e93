/*
 * About screen: sets the shared title bar's text, hides its right button, and sends taps on the
 * phone row, the social-page row and the back button through one onClick switch.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.zennerio.R;

public class About extends BaseActivity
  implements View.OnClickListener
{
  private Button ibtn_Back;
  private Button ibtn_Other;
  private TextView tv_Title;
  private TextView tv_Call;
  private RelativeLayout rl_Weibo;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aboutus);
    initLayout();
  }

  private void initLayout()
  {   
    this.tv_Title = ((TextView)findViewById(R.id.title));
    this.tv_Title.setText("关于我们");

    this.ibtn_Back = ((Button)findViewById(R.id.backButton));
    this.ibtn_Back.setOnClickListener(this);
    this.ibtn_Other = ((Button)findViewById(R.id.otherButton));
    // The background is set and then hidden; INVISIBLE still keeps the button's layout space,
    // unlike GONE.
    this.ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
    this.ibtn_Other.setVisibility(View.INVISIBLE);

    this.tv_Call = ((TextView)findViewById(R.id.aboutus_call));
    // The same listener serves all three views; onClick tells them apart by view id.
    this.tv_Call.setOnClickListener(this);

    this.rl_Weibo = ((RelativeLayout)findViewById(R.id.aboutus_weibo));
    this.rl_Weibo.setOnClickListener(this);
  }

  public void onClick(View v)
  {
    switch(v.getId())
    {
    case R.id.aboutus_call:
    {
      // ACTION_DIAL only fills in the dialer with the number. The user still places the call.
      Uri number = Uri.parse("tel:4000000000");
      Intent dail = new Intent(Intent.ACTION_DIAL, number);
      startActivity(dail);
      break;
    }
    case R.id.aboutus_weibo:
    {
      Uri uri = Uri.parse("http://e.weibo.com/exampleapp");
      // ACTION_VIEW with an http uri hands the page to whichever app handles web links.
      Intent it = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(it);
      break;
    }
    case R.id.backButton:
      // Closes the screen without setting any result.
      finish();
      break;
    }
  }
}
