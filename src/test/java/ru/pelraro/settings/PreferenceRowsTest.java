/*
 * Checks that SwitchPreferenceView and CheckboxPreferenceView read title, summary and checked
 * state from XML attributes. A tap flips the state, updates the summary and reports the new value
 * to the change listener exactly once.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.uikit.view.CheckboxPreferenceView;
import ru.pelraro.uikit.view.SwitchPreferenceView;

/** Preference rows: title, summary and state from their attributes; a tap reports the change. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRowsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchRowShowsItsAttributesAndReportsChanges() {
        // checked is "true", so the row starts on and shows summaryOn.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Dark theme")
                .addAttribute(R.attr.summaryOn, "On")
                .addAttribute(R.attr.summaryOff, "Off")
                .addAttribute(R.attr.checked, "true")
                .build();
        SwitchPreferenceView row = new SwitchPreferenceView(app, attrs);
        TextView summary = row.findViewById(R.id.summary);
        assertEquals("Dark theme", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(row.isChecked());
        assertEquals("On", summary.getText().toString());

        List<Boolean> reported = new ArrayList<>();
        row.setOnCheckedChangeListener(checked -> {
            reported.add(checked);
            return kotlin.Unit.INSTANCE;
        });
        // One tap flips the row off, swaps the summary to summaryOff, and reports false once.
        row.performClick();
        assertFalse(row.isChecked());
        assertEquals("Off", summary.getText().toString());
        assertEquals(List.of(false), reported);

        // A plain summary is shown instead of summaryOn when both are given; with no summary
        // attribute at all, the summary view is hidden.
        SwitchPreferenceView common = new SwitchPreferenceView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.summary, "Always").addAttribute(R.attr.summaryOn, "On").build());
        assertEquals("Always", ((TextView) common.findViewById(R.id.summary)).getText().toString());
        SwitchPreferenceView bare = new SwitchPreferenceView(app, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, bare.findViewById(R.id.summary).getVisibility());
    }

    @Test
    public void checkboxRowShowsItsAttributesAndReportsChanges() {
        CheckboxPreferenceView row = new CheckboxPreferenceView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Avatars").build());
        assertEquals("Avatars", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // With no checked attribute the checkbox starts off, so a tap reports true.
        assertFalse(row.isChecked());
        List<Boolean> reported = new ArrayList<>();
        row.setOnCheckedChangeListener(checked -> {
            reported.add(checked);
            return kotlin.Unit.INSTANCE;
        });
        row.performClick();
        assertTrue(row.isChecked());
        assertEquals(List.of(true), reported);
    }
}
