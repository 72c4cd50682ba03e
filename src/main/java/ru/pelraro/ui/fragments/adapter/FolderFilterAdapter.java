/*
 * Feeds a spinner with one entry for each FilterType constant, in declaration order. The closed
 * spinner shows the current folder's name joined with the filter at the shown position, while
 * drop-down rows show only each filter's title. The folder and the selected position can change;
 * setFolder and selectPosition both call notifyDataSetChanged so the spinner redraws.
 * getSelectedFilter reads the filters array at selectedPosition, which selectPosition keeps in
 * range.
 */
package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.ui.fragments.mailbox.ToolbarTheme;
import ru.pelraro.ui.fragments.mailbox.filter.FilterType;

/**
 * The folder spinner of the mails list's toolbar: the folder's name over the chosen filter, and the
 * filters to choose from in the drop-down.
 */
public class FolderFilterAdapter extends BaseAdapter {

    private final Activity activity;
    private final ToolbarTheme theme;
    /**
     * Position i maps to the i-th constant, so count, item and id all come from this one array.
     */
    private final FilterType[] filters = FilterType.values();
    private MailBoxFolder folder;
    /**
     * Starts at 0, the first FilterType constant, until selectPosition is called.
     */
    private int selectedPosition;

    public FolderFilterAdapter(Activity activity, MailBoxFolder folder, ToolbarTheme theme) {
        this.activity = activity;
        this.folder = folder;
        this.theme = theme;
    }

    public void setFolder(MailBoxFolder folder) {
        this.folder = folder;
        notifyDataSetChanged();
    }

    public MailBoxFolder getFolder() {
        return folder;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectPosition(int position) {
        // Out-of-range positions fall back to 0 instead of failing later in getSelectedFilter, for
        // example -1 for no selection, or filters.length.
        selectedPosition = position >= 0 && position < filters.length ? position : 0;
        notifyDataSetChanged();
    }

    public FilterType getSelectedFilter() {
        return filters[selectedPosition];
    }

    public int getDropDownWidth() {
        // Converts 200 dp to pixels. On a screen with density 2.0 this is 200 * 2.0 = 400 px, and
        // the cast drops any fraction.
        return (int) (200 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public FilterType getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the order of the FilterType constants.
        return position;
    }

    /** The closed spinner: the folder's name, with the filter when it is not "all". */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = text(convertView, parent, android.R.layout.simple_spinner_item);
        // A null folder gives an empty name, so for a filter other than ALL the closed spinner
        // shows only " · " and the filter title.
        String name = folder == null ? "" : folder.getName(activity);
        FilterType filter = filters[position];
        // For example, a folder named "Inbox" with ALL shows "Inbox", and with another filter it
        // shows "Inbox · " followed by that filter's title.
        view.setText(filter == FilterType.ALL ? name : name + " · " + activity.getString(filter.getTitleRes()));
        // The theme is optional; without one the layout's own text colour stays.
        if (theme != null) {
            view.setTextColor(theme.getTextColor());
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = text(convertView, parent, android.R.layout.simple_spinner_dropdown_item);
        // Uses the resource-id overload of setText, so the title string is resolved by the view.
        view.setText(filters[position].getTitleRes());
        return view;
    }

    private TextView text(View convertView, ViewGroup parent, int layout) {
        // Reuses convertView only when it is a TextView; otherwise it inflates a new one without
        // attaching it, and the spinner adds it to its parent.
        return convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(layout, parent, false);
    }
}
