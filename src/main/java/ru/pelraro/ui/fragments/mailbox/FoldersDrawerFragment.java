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

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.DrawerActions;

/**
 * The folders drawer: one row a folder of the active account, with its unread count; a tap makes
 * the folder the current one and closes the drawer (through the screen's DrawerActions when it has them).
 */
public class FoldersDrawerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        CommonDataManager data = CommonDataManager.from(requireContext());
        try {
            for (MailBoxFolder folder : data.getFolders(new ContentDataManager())) {
                TextView row = (TextView) inflater.inflate(R.layout.mails_drawer_row, list, false);
                int unread = folder.getUnreadMessagesCount();
                row.setText(unread > 0 ? folder.getName(requireContext()) + "  " + unread : folder.getName(requireContext()));
                row.setOnClickListener(v -> {
                    if (getActivity() instanceof DrawerActions) {
                        // the screen closes its drawer and opens the folder
                        ((DrawerActions) getActivity()).onFolderClicked(folder.getId());
                        return;
                    }
                    data.setCurrentFolder(folder);
                    dismiss();
                });
                list.addView(row);
            }
        } catch (AccessibilityException e) {
            // No account signed in: the drawer stays empty.
        }
        return list;
    }

    private void dismiss() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
