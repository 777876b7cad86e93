/*
 * Plays a one-shot, multi-stage picture animation when the screen opens, and closes the screen
 * when the return layout is tapped. onCreate binds the views and loads the animations in
 * initAnimView, then startAnim starts the first stage. Every later stage is started from an
 * earlier animation's start or end callback, so the view and Animation fields are state shared by
 * those callbacks. initAnimView must run before startAnim because the listeners read those fields,
 * and onDestroy calls stopAnim to cancel the animations and hide the views.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravanor.zennerio.R;

/**
 * Plays a chain of animations in which each animation's start or end listener shows, hides or
 * starts the next views.
 */
public class AnimActivity extends BaseActivity {
	/**
	 * Views driven by the chain; a view's number matches the animation it first plays, except
	 * animView5 and animView6, which play anim3_1 and anim4_1.
	 */
	ImageView animView1, animView2, animView3, animView4, animView5, animView6,
			animView7, animView10, animView11, animView13, animView14,
			animView15, animView16, animView17, animView18, animView19,animView20,
			animView21, animView22;
	/**
	 * Five views started together at anim5's end; besides being bound, they are touched only by
	 * anim5's end and anim7's listener.
	 */
	ImageView animView9_1, animView9_2, animView9_3, animView9_4, animView9_5;
	/**
	 * Animations loaded once and reused; animView2, animView7 and animView1 each play a second
	 * animation (anim5, anim12, anim23) after their first one.
	 */
	Animation anim1, anim2, anim3, anim4, anim5, anim7, anim10, anim11, anim13,
			anim14, anim15, anim16, anim17, anim18, anim19, anim20, anim21,
			anim22, anim23;
	/**
	 * Second-stage animations: anim3_1 and anim4_1 run on animView5 and animView6, and anim12 is
	 * animView7's second animation.
	 */
	Animation anim3_1, anim4_1, anim9_1, anim9_2, anim9_3, anim9_4, anim9_5,
			anim12;
	RelativeLayout animlayout_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animlayout);
		animlayout_return = (RelativeLayout) findViewById(R.id.animlayout_return);
		animlayout_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// Must come before startAnim, whose listeners read every view and animation field set
		// here.
		initAnimView();
		startAnim();
	}

	/**
	 * Binds each view to its layout id and loads each animation resource; no listener is attached
	 * here.
	 */
	private void initAnimView() {
		animView1 = (ImageView) findViewById(R.id.animview1);
		anim1 = AnimationUtils.loadAnimation(this, R.anim.anim1);

		animView2 = (ImageView) findViewById(R.id.animview2);
		anim2 = AnimationUtils.loadAnimation(this, R.anim.anim2);

		animView3 = (ImageView) findViewById(R.id.animview3);
		anim3 = AnimationUtils.loadAnimation(this, R.anim.anim3);
		anim3_1 = AnimationUtils.loadAnimation(this, R.anim.anim3_1);

		animView4 = (ImageView) findViewById(R.id.animview4);
		anim4 = AnimationUtils.loadAnimation(this, R.anim.anim4);
		anim4_1 = AnimationUtils.loadAnimation(this, R.anim.anim4_1);

		anim5 = AnimationUtils.loadAnimation(this, R.anim.anim5);

		animView5 = (ImageView) findViewById(R.id.animview5);

		animView6 = (ImageView) findViewById(R.id.animview6);

		animView7 = (ImageView) findViewById(R.id.animview7);
		anim7 = AnimationUtils.loadAnimation(this, R.anim.anim7);

		animView9_1 = (ImageView) findViewById(R.id.animview9_1);
		anim9_1 = AnimationUtils.loadAnimation(this, R.anim.anim9_1);

		animView9_2 = (ImageView) findViewById(R.id.animview9_2);
		anim9_2 = AnimationUtils.loadAnimation(this, R.anim.anim9_2);

		animView9_3 = (ImageView) findViewById(R.id.animview9_3);
		anim9_3 = AnimationUtils.loadAnimation(this, R.anim.anim9_3);

		animView9_4 = (ImageView) findViewById(R.id.animview9_4);
		anim9_4 = AnimationUtils.loadAnimation(this, R.anim.anim9_4);

		animView9_5 = (ImageView) findViewById(R.id.animview9_5);
		anim9_5 = AnimationUtils.loadAnimation(this, R.anim.anim9_5);

		animView10 = (ImageView) findViewById(R.id.animview10);
		anim10 = AnimationUtils.loadAnimation(this, R.anim.anim10);

		animView11 = (ImageView) findViewById(R.id.animview11);
		anim11 = AnimationUtils.loadAnimation(this, R.anim.anim11);
		anim12 = AnimationUtils.loadAnimation(this, R.anim.anim12);

		animView13 = (ImageView) findViewById(R.id.animview13);
		anim13 = AnimationUtils.loadAnimation(this, R.anim.anim13);

		animView14 = (ImageView) findViewById(R.id.animview14);
		anim14 = AnimationUtils.loadAnimation(this, R.anim.anim14);

		animView15 = (ImageView) findViewById(R.id.animview15);
		anim15 = AnimationUtils.loadAnimation(this, R.anim.anim15);

		animView16 = (ImageView) findViewById(R.id.animview16);
		anim16 = AnimationUtils.loadAnimation(this, R.anim.anim16);

		animView17 = (ImageView) findViewById(R.id.animview17);
		anim17 = AnimationUtils.loadAnimation(this, R.anim.anim17);

		animView18 = (ImageView) findViewById(R.id.animview18);
		anim18 = AnimationUtils.loadAnimation(this, R.anim.anim18);

		animView19 = (ImageView) findViewById(R.id.animview19);
		anim19 = AnimationUtils.loadAnimation(this, R.anim.anim19);

		animView20 = (ImageView) findViewById(R.id.animview20);
		anim20 = AnimationUtils.loadAnimation(this, R.anim.anim20);

		animView21 = (ImageView) findViewById(R.id.animview21);
		anim21 = AnimationUtils.loadAnimation(this, R.anim.anim21);

		animView22 = (ImageView) findViewById(R.id.animview22);
		anim22 = AnimationUtils.loadAnimation(this, R.anim.anim22);
		anim23 = AnimationUtils.loadAnimation(this, R.anim.anim23);
	}

	/**
	 * Starts anim1 and registers the listeners that chain the stages: anim1 ends, then anim2,
	 * anim3, anim4 run; anim2 ends, then anim5, anim3_1, anim4_1; anim5 ends, then anim7, anim9_1
	 * to anim9_5, anim10, anim11; anim7 ends, then anim12, anim13 to anim15; anim13 ends, then
	 * anim16; anim12 ends, then anim17 to anim22; anim18 ends, then anim23.
	 */
	private void startAnim() {
		// Sets animView2's first drawable; anim2's end swaps it for another before anim5 plays on
		// the same view.
		animView2.setBackgroundResource(R.drawable.anim2);
		// Cancels any animation left on these views before the chain begins.
		animView1.clearAnimation();
		animView2.clearAnimation();
		animView3.clearAnimation();
		animView4.clearAnimation();
		animView5.clearAnimation();
		animView6.clearAnimation();
		animView7.clearAnimation();
		animView10.clearAnimation();
		animView11.clearAnimation();
		animView13.clearAnimation();
		animView14.clearAnimation();
		animView15.clearAnimation();
		animView16.clearAnimation();
		animView17.clearAnimation();
		animView18.clearAnimation();
		animView19.clearAnimation();
		animView20.clearAnimation();
		animView21.clearAnimation();
		animView22.clearAnimation();
		// The listener is attached right after the start call; callbacks are delivered during
		// later frames, so anim1's end still reaches it.
		animView1.startAnimation(anim1);
		anim1.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// Removes animView1 from layout and launches three parallel animations; anim4 has no
			// listener, so anim3's callbacks also show and hide animView4.
			public void onAnimationEnd(Animation animation) {
				animView1.setVisibility(View.GONE);
				animView2.startAnimation(anim2);
				animView3.startAnimation(anim3);
				animView4.startAnimation(anim4);
			}
		});

		anim2.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// Ties animView2's visibility to the moment its animation actually begins.
				animView2.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			// animView2 is hidden, given a new drawable and reused for anim5, whose start callback
			// shows it again; anim3_1 and anim4_1 have no listeners.
			public void onAnimationEnd(Animation animation) {
				animView2.setVisibility(View.INVISIBLE);
				animView2.setBackgroundResource(R.drawable.anim5);
				animView2.startAnimation(anim5);
				animView5.startAnimation(anim3_1);
				animView6.startAnimation(anim4_1);
			}
		});

		anim3.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				animView3.setVisibility(View.VISIBLE);
				animView4.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			// Ends the stage for animView3 and animView4 together, since anim4 has no listener of
			// its own.
			public void onAnimationEnd(Animation animation) {
				animView3.setVisibility(View.GONE);
				animView4.setVisibility(View.GONE);
			}
		});

		anim5.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// Brings animView2 back for its second animation and keeps animView4 gone.
				animView2.setVisibility(View.VISIBLE);
				animView4.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Hides animView2 for good and fans out to eight parallel animations; animView7
				// gets its first drawable here, and anim12 replaces it later.
				animView2.setVisibility(View.INVISIBLE);
				animView7.setBackgroundResource(R.drawable.anim7);
				animView7.startAnimation(anim7);
				animView9_1.startAnimation(anim9_1);
				animView9_2.startAnimation(anim9_2);
				animView9_3.startAnimation(anim9_3);
				animView9_4.startAnimation(anim9_4);
				animView9_5.startAnimation(anim9_5);
				animView10.startAnimation(anim10);
				animView11.startAnimation(anim11);
			}
		});

		anim7.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// All eight views of this stage are shown when anim7 starts, because of this
				// stage's animations only anim7, anim10 and anim11 have listeners.
				animView7.setVisibility(View.VISIBLE);
				animView9_1.setVisibility(View.VISIBLE);
				animView9_2.setVisibility(View.VISIBLE);
				animView9_3.setVisibility(View.VISIBLE);
				animView9_4.setVisibility(View.VISIBLE);
				animView9_5.setVisibility(View.VISIBLE);
				animView10.setVisibility(View.VISIBLE);
				animView11.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Hides this stage's views except animView11, which anim11's end hides; animView7
				// is then reused for anim12 while animView13 to animView15 start.
				animView7.setVisibility(View.INVISIBLE);
				animView9_1.setVisibility(View.INVISIBLE);
				animView9_2.setVisibility(View.INVISIBLE);
				animView9_3.setVisibility(View.INVISIBLE);
				animView9_4.setVisibility(View.INVISIBLE);
				animView9_5.setVisibility(View.INVISIBLE);
				animView10.setVisibility(View.INVISIBLE);
				animView7.startAnimation(anim12);
				animView13.startAnimation(anim13);
				animView14.startAnimation(anim14);
				animView15.startAnimation(anim15);
			}
		});

		anim10.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// animView10 is also hidden at anim7's end, so it ends hidden whichever animation
				// finishes last.
				animView10.setVisibility(View.INVISIBLE);
			}
		});

		anim11.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				animView11.setVisibility(View.INVISIBLE);
			}
		});

		anim12.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// Swaps animView7's drawable before showing it, so anim12 plays with a different
				// image than anim7; animView13 to animView15 are shown here because anim14 and
				// anim15 have no listeners.
				animView7.setBackgroundResource(R.drawable.anim12);
				animView7.setVisibility(View.VISIBLE);
				animView13.setVisibility(View.VISIBLE);
				animView14.setVisibility(View.VISIBLE);
				animView15.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Starts the last group of six; anim18's start shows them, and anim23 follows from
				// anim18's end.
				animView7.setVisibility(View.INVISIBLE);
				animView17.startAnimation(anim17);
				animView18.startAnimation(anim18);
				animView19.startAnimation(anim19);
				animView20.startAnimation(anim20);
				animView21.startAnimation(anim21);
				animView22.startAnimation(anim22);
			}
		});

		anim13.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// anim16 starts before this stage's views are hidden; animView14 and animView15
				// are hidden here because their animations have no listeners.
				animView16.startAnimation(anim16);
				animView13.setVisibility(View.INVISIBLE);
				animView14.setVisibility(View.INVISIBLE);
				animView15.setVisibility(View.INVISIBLE);
			}
		});

		anim16.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				animView16.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				animView16.setVisibility(View.INVISIBLE);
			}
		});

		anim17.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				animView17.setVisibility(View.INVISIBLE);
			}
		});

		anim18.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// Shows all six views of the last group, which were started together at anim12's
				// end.
				animView17.setVisibility(View.VISIBLE);
				animView18.setVisibility(View.VISIBLE);
				animView19.setVisibility(View.VISIBLE);
				animView20.setVisibility(View.VISIBLE);
				animView21.setVisibility(View.VISIBLE);
				animView22.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Hides animView18 and replays animView1 with anim23; clearAnimation first removes
				// any animation still set on that view.
				animView18.setVisibility(View.INVISIBLE);
				animView1.clearAnimation();
				animView1.startAnimation(anim23);
			}
		});

		anim19.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Hides animView19 to animView22 together, since anim20 to anim22 have no
				// listeners.
				animView19.setVisibility(View.INVISIBLE);
				animView20.setVisibility(View.INVISIBLE);
				animView21.setVisibility(View.INVISIBLE);
				animView22.setVisibility(View.INVISIBLE);
			}
		});
		
		anim23.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// animView1 was set GONE at anim1's end, so it is made visible again here; nothing
				// follows anim23's end, which makes this the last stage.
				animView1.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
	}

	/**
	 * Cancels the animation on each listed view and then hides it.
	 */
	private void stopAnim() {
		animView1.clearAnimation();
		animView2.clearAnimation();
		animView3.clearAnimation();
		animView4.clearAnimation();
		animView5.clearAnimation();
		animView6.clearAnimation();
		animView7.clearAnimation();
		animView10.clearAnimation();
		animView11.clearAnimation();
		animView13.clearAnimation();
		animView14.clearAnimation();
		animView15.clearAnimation();
		animView16.clearAnimation();
		animView17.clearAnimation();
		animView18.clearAnimation();
		animView19.clearAnimation();
		animView20.clearAnimation();
		animView21.clearAnimation();
		animView22.clearAnimation();

		animView1.setVisibility(View.INVISIBLE);
		animView2.setVisibility(View.INVISIBLE);
		animView3.setVisibility(View.INVISIBLE);
		animView4.setVisibility(View.INVISIBLE);
		animView5.setVisibility(View.INVISIBLE);
		animView6.setVisibility(View.INVISIBLE);
		animView7.setVisibility(View.INVISIBLE);
		animView10.setVisibility(View.INVISIBLE);
		animView11.setVisibility(View.INVISIBLE);
		animView13.setVisibility(View.INVISIBLE);
		animView14.setVisibility(View.INVISIBLE);
		animView15.setVisibility(View.INVISIBLE);
		animView16.setVisibility(View.INVISIBLE);
		animView17.setVisibility(View.INVISIBLE);
		animView18.setVisibility(View.INVISIBLE);
		animView19.setVisibility(View.INVISIBLE);
		animView20.setVisibility(View.INVISIBLE);
		animView21.setVisibility(View.INVISIBLE);
		animView22.setVisibility(View.INVISIBLE);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the chain once the activity is being destroyed.
		stopAnim();
	}

}
