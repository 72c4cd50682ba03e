/*
 * Builds a vertical LinearLayout in code: one mails_drawer_row for each profile from
 * CommonDataManager, in the order returned, then a last row for adding an account. The host
 * activity must implement AccountsDrawerHost, because it is cast in onCreateView. Each tap calls
 * the host first and then removes this fragment from its parent fragment manager.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * The accounts drawer: one row an account and a row to add one; a tap hands the choice to the
 * host (an {@link AccountsDrawerHost}) and closes the drawer.
 */
public class AccountsDrawerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Cast once and captured by every row's listener; throws ClassCastException if the
        // activity is not an AccountsDrawerHost.
        AccountsDrawerHost host = (AccountsDrawerHost) requireActivity();
        for (MailboxProfile profile : CommonDataManager.from(requireContext()).getProfiles()) {
            // Each lambda captures its own loop profile, so a tap selects that row's account.
            list.addView(row(inflater, list, profile.getLogin(), v -> {
                host.selectProfile(profile);
                dismissSheet();
            }));
        }
        list.addView(row(inflater, list, getString(R.string.mails_add_account), v -> {
            host.addAccount();
            dismissSheet();
        }));
        return list;
    }

    private View row(LayoutInflater inflater, ViewGroup parent, String text, View.OnClickListener onClick) {
        // The row layout's root must be a TextView for this cast.
        TextView row = (TextView) inflater.inflate(R.layout.mails_drawer_row, parent, false);
        row.setText(text);
        row.setOnClickListener(onClick);
        return row;
    }

    public void dismissSheet() {
        if (isAdded()) {
            // The isAdded check makes a second tap after removal do nothing.
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
