/*
 * Drives SingleSearchNavigatorImpl's three pick calls in turn. Each call starts
 * AdvancedFiltersPickersActivity. picker() builds that started intent into a live activity and
 * returns the dialog of the fragment shown under a given tag. A list click or the positive button
 * makes the choice, and the callback given to the navigator appends the result to picked. The
 * screen field is overwritten by each picker() call, so every isFinishing check refers to the most
 * recent pickers' screen.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import kotlin.Unit;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.portal.kit.search.SingleSearchNavigatorImpl;
import ru.pelraro.ui.AdvancedFiltersPickersActivity;

/** Advanced search: the single search navigator opens the pickers; the chosen folder, category and dates are handed back. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchFiltersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Results in callback order: index 0 is the folder string, 1 the category string, 2 the date
     * pair. The kinds differ, hence Object.
     */
    private final List<Object> picked = new ArrayList<>();
    private AdvancedFiltersPickersActivity screen;

    /** The pickers' screen the navigator started, and its dialog once shown. */
    private AlertDialog picker(String tag) throws Exception {
        screen = Robolectric.buildActivity(AdvancedFiltersPickersActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        SmartSortSettingsTest.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Adds one result and returns Unit.INSTANCE, which the lambdas passed to the navigator return
     * as their own result.
     */
    private Unit keep(Object filter) {
        picked.add(filter);
        return Unit.INSTANCE;
    }

    /**
     * The click passes no view, and the position doubles as the row id.
     */
    private static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(null, position, position);
    }

    @Test
    public void chosenFolderCategoryAndDatesAreHandedBack() throws Exception {
        TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager data = CommonDataManager.from(app);
        // Folders load asynchronously. Any exception while reading them counts as not ready, and
        // the test proceeds only once all 5 are present.
        data.refreshCounters("anna@pelraro.ru");
        SmartSortSettingsTest.await(() -> {
            try {
                return data.getFolders(new ContentDataManager()).size() == 5;
            } catch (Exception e) {
                return false;
            }
        });
        SingleSearchNavigatorImpl navigator = new SingleSearchNavigatorImpl(app);

        navigator.pickFolder((id, name) -> keep(id + " " + name));
        AlertDialog folders = picker(AdvancedFiltersPickersActivity.FRAGMENT_FOLDER_PICKER);
        // The picker lists 4 of the 5 loaded folders. Row 1 is Sent with id 500000, which the
        // callback joins into "500000 Sent".
        assertEquals(4, folders.getListView().getCount());
        choose(folders, 1);
        assertEquals(List.of("500000 Sent"), picked);
        assertTrue(screen.isFinishing());

        navigator.pickTransactionCategory("FINANCE", (name, title) -> keep(name + " " + title));
        AlertDialog categories = picker(AdvancedFiltersPickersActivity.FRAGMENT_TRANSACTION_PICKER);
        // Passing "FINANCE" preselects row 1; choosing row 2 yields name TRAVEL and title Travel.
        assertEquals(1, categories.getListView().getCheckedItemPosition());
        choose(categories, 2);
        assertEquals("TRAVEL Travel", picked.get(1));
        assertTrue(screen.isFinishing());

        // Null begin and end give the picker no preset range.
        navigator.pickDateRange(null, null, (begin, end) -> keep(new Date[]{begin, end}));
        AlertDialog dates = picker(AdvancedFiltersPickersActivity.FRAGMENT_DATE_PICKER);
        ((DatePicker) dates.findViewById(R.id.advanced_search_date_from)).updateDate(2024, 2, 1);
        ((DatePicker) dates.findViewById(R.id.advanced_search_date_to)).updateDate(2024, 2, 10);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's result reaches the callback only after the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Date[] range = (Date[]) picked.get(2);
        assertEquals(new GregorianCalendar(2024, 2, 1).getTime(), range[0]);
        // DatePicker and GregorianCalendar months are zero-based, so 2 is March. Begin is midnight
        // on March 1. End is the last millisecond of March 10: midnight on March 11 minus 1 ms, so
        // the whole last day is included.
        assertEquals(new GregorianCalendar(2024, 2, 11).getTimeInMillis() - 1, range[1].getTime());
        assertTrue(screen.isFinishing());
    }
}
