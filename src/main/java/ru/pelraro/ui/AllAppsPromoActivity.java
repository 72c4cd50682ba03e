/*
 * Shows a list of app wall banners for the slot given in the "extra_slot" extra, titled from
 * "extra_title". onCreate starts the list with an empty adapter, sets up the toolbar and style,
 * then posts a LoadMyTargetAdsEvent through the inherited accessor. The AdsAccessFragment that
 * createAccessor supplies receives the loaded ads and puts the first item's banners into the
 * adapter. Item clicks pass the banner and the slot to AppwallBannerHandler, then refresh the
 * list.
 */
package ru.pelraro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.my.mail.R;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ads.appwall.AppwallBannerHandler;
import ru.pelraro.ui.fragments.adapter.AdItem;
import ru.pelraro.ui.fragments.adapter.AppwallAdapter;
import ru.pelraro.ui.fragments.mailbox.LoadMyTargetAdsEvent;
import ru.pelraro.ui.fragments.mailbox.MyTargetAdsListener;
import ru.pelraro.ui.fragments.view.style.ActivityStyle;
import ru.pelraro.ui.fragments.view.toolbar.config.ToolbarConfigurator;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "AllAppsPromoActivity")
public class AllAppsPromoActivity extends AccessActivity implements AdapterView.OnItemClickListener {
	private AppwallAdapter adapter;


	/**
	 * Read from the intent on each call; a missing extra gives slot 0.
	 */
	private int getSlot() {
		return getIntent().getIntExtra("extra_slot", 0);
	}

	private void initAds() {
		ActivityStyle.apply(this);
	}

	private void setupToolbar() {
		final View shadow = findViewById(R.id.action_bar_shadow);
		final CustomToolbar toolbar = (CustomToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getIntent().getStringExtra("extra_title"));
		toolbar.setNavigationIcon(new ToolbarConfigurator().setup(this, toolbar, shadow).build().getNavigationIcon());

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Makes AccessActivity add an AdsAccessFragment, so the cast in loadAds holds.
	 */
	@Override
	protected AccessorFragment createAccessor() {
		return new AdsAccessFragment();
	}

	@LogConfig(logLevel = Level.D, logTag = "AdsAccessFragment")
	public static class AdsAccessFragment extends AccessorFragment implements MyTargetAdsListener {

		@Override
		public void onAdsLoaded(List<AdItem> ads) {

			((AllAppsPromoActivity)getActivity()).adapter.setBanners(ads.get(0).getBanners());

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run first, because it creates or restores the accessor fragment that loadAds
		// casts and uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adman_all_apps);
		ListView list = (ListView) findViewById(R.id.listView);
		adapter = new AppwallAdapter(new ArrayList<com.my.target.nativeads.banners.NativeAppwallBanner>(), this, getSlot());
		list.setAdapter(adapter);
		// The appwall_empty view is shown for as long as the adapter holds no banners.
		list.setEmptyView(findViewById(R.id.appwall_empty));
		list.setOnItemClickListener(this);

		setupToolbar();
		initAds();
		loadAds();

	}

	private void loadAds() {
		AdsAccessFragment catalogs = (AdsAccessFragment) getAccessor();
		postAccessEvent(new LoadMyTargetAdsEvent<MyTargetAdsListener>(catalogs, getSlot()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NativeAppwallBanner item = adapter.getItem(position);
		AppwallBannerHandler.from(this).onBannerClick(getSlot(), item);
		adapter.notifyDataSetChanged();
	}
}
