/*
 * Transfers screen that pages between download and upload tabs chosen from an action bar list. The
 * intent can preset the view name and tab index, and onCreate selects the matching list entry.
 * onNavigationItemSelected updates viewName and request and starts a TransferStartTask. onResume
 * finds the pager and indicator and calls showView, which drops old pages, installs a
 * DownloadPagerAdapter or UploadPagerAdapter and jumps to the requested tab.
 */
package com.velrodex.sky.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.velrodex.sky.R;
import com.sky.widget.SlideMenuFragment;
import com.sky.widget.DownloadPagerAdapter;
import com.sky.widget.UploadPagerAdapter;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

public class TransferActivity extends SlidingFragmentActivity implements ActionBar.OnNavigationListener{	
	private Context themedContext;
	private TabPageIndicator indicator;	
	private ViewPager viewPager;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter; 	
	/**
	 * Defaults used when the intent has no extras: the download view on its first tab.
	 */
	String viewName = "TRANSFER_VIEW_DOWNLOAD";
	int request = 0;

	public final void showView(String name, int request){				
		// The pages shown before stay in the fragment manager under the pager's tags, and the new
		// adapter would attach those again instead of its own pages; so they are removed first.
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The null check skips removal on the first call, when no adapter exists yet; the tags
		// follow FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming.
		for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
			android.support.v4.app.Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
			if (page != null) transaction.remove(page);
		}
		transaction.commit();
		// Any other name, including null, gives the upload pages.
		if("TRANSFER_VIEW_DOWNLOAD".equals(name)){
			pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager(), this);
			viewPager.setAdapter(pagerAdapter);			
			indicator.setViewPager(viewPager);
		}
		else{			
			pagerAdapter = new UploadPagerAdapter(getSupportFragmentManager(), this);
			viewPager.setAdapter(pagerAdapter);			
			indicator.setViewPager(viewPager);
		}
		// request is the tab index; 1, for example, opens the second tab of the chosen pager.
		indicator.setCurrentItem(request);
		pagerAdapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.transition_manage);

		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, new SlideMenuFragment())
		.commit();
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);

		themedContext = getSupportActionBar().getThemedContext();

		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(themedContext, R.array.transfer_catalog, R.layout.sherlock_spinner_item);        
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_app_menu);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// A missing PARAM_ITEM_NAME leaves viewName null, which selects the upload entry
			// below; a missing PARAM_REQUEST gives 0.
			viewName = bundle.getString("PARAM_ITEM_NAME");
			request = bundle.getInt("PARAM_REQUEST");
		}
		// The list shows the view asked for, so its first report keeps that view.
		getSupportActionBar().setSelectedNavigationItem("TRANSFER_VIEW_DOWNLOAD".equals(viewName) ? 0 : 1);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// Positions other than 0 and 1 keep the previous view name. The page index goes back to the
		// first tab when another view is picked; the list's first report keeps the intent's page.
		String shown = viewName;
		if (itemPosition == 0)
			viewName = "TRANSFER_VIEW_DOWNLOAD";
		else if(itemPosition == 1)
			viewName = "TRANSFER_VIEW_UPLOAD";
		// For example, the download view on tab 2 switched to position 1 becomes the upload view
		// on tab 0, while re-selecting position 0 keeps tab 2.
		if (!viewName.equals(shown))
			request=0;
		new TransferStartTask(this).execute();
		return true;
	}   

	Handler handler = new TransferHandler(this);

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// toggle menu
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return false;
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Both views are looked up again on every resume, before showView needs them.
		viewPager = (ViewPager) this.findViewById(R.id.pager);
		indicator = (TabPageIndicator) this.findViewById(R.id.indicator); 
		showView(viewName, request);    	
	}
}
