/*
 * Adapts a list of app-wall banners for a ListView-style list, one row per banner showing its
 * title and description. setBanners swaps the whole list and tells the list to redraw.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.mail.R;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an ad slot's app wall: each banner's title and description.
 */
public class AppwallAdapter extends BaseAdapter {
    private final List<NativeAppwallBanner> banners;
    private final Context context;
    private final int slot;

    public AppwallAdapter(List<NativeAppwallBanner> banners, Context context, int slot) {
        // Copied, so later changes to the caller's list do not alter the rows without a
        // notifyDataSetChanged.
        this.banners = new ArrayList<>(banners);
        this.context = context;
        this.slot = slot;
    }

    public void setBanners(List<NativeAppwallBanner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public NativeAppwallBanner getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a banner across setBanners.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Its title and description views are found by
        // id, so the recycled row must come from the same layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.appwall_banner_item, parent, false);
        NativeAppwallBanner banner = getItem(position);
        ((TextView) view.findViewById(R.id.appwall_banner_title)).setText(banner.getTitle());
        ((TextView) view.findViewById(R.id.appwall_banner_description)).setText(banner.getDescription());
        return view;
    }
}
