/*
 * Hosts a title fragment and the game schedule fragment. As a ChangeScheduleData it lets the index
 * pager tell that fragment to reload when the schedule page is shown.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.zalritix.istouch.client.screenmoving.sc.R;
import com.zalritix.istouch.client.screenmoving.window.fragments.EuropeanCupGameScheduleFragment;
import com.zalritix.istouch.client.screenmoving.window.fragments.TitleFragment;

public class EuropeanCupMatchScheduleActivity extends FragmentActivity
		implements EuropeanCupIndexActivity.ChangeScheduleData {

	/**
	 * Set in initFragments during onCreate; refreshData forwards to it, so onCreate must have run
	 * first.
	 */
	EuropeanCupGameScheduleFragment GameScheduleFragment;
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout is set before the transaction so both container ids exist when the fragments
		// attach.
		setContentView(R.layout.european_cup_match_schedule_layout);
		initFragments();
	}

	@Override
	public void refreshData() {
		GameScheduleFragment.refreshData();
	}
	
	private void initFragments() {
		// Get the Android Fragment manager
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TitleFragment titleFragment = new TitleFragment();
		transaction.add(R.id.game_schedule_title, titleFragment);

		// Add game schedule panel
		GameScheduleFragment = new EuropeanCupGameScheduleFragment();
		// The fragment reference is kept for refreshData; the title and schedule fragments go in
		// one commit.
		transaction.add(R.id.game_schedule_fragment, GameScheduleFragment);

		// Commit the data and update the graphical user interface
		transaction.commit();
	}
}
