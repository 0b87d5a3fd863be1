/*
 * Exercises three search-page widgets under Robolectric. SearchHistoryView is fed lists and
 * tapped. SearchDateDialog needs an activity window; the test gives it a range and presses its OK
 * and Clear buttons. CustomIconView is built from a hand-made attribute set. Each test checks what
 * the widget shows or what its listener receives.
 */
package com.zalmevel.app.businesskit.search.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.sdk.param.OpertaionDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The search page's history block and the date-range filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewsTest {

    @Test
    public void historyShowsItsTextsAndHandsATappedOneBack() {
        SearchHistoryView view = new SearchHistoryView(RuntimeEnvironment.getApplication());
        final List<String> tapped = new ArrayList<>();
        // The listener appends each tapped text, so the list records both which rows were tapped
        // and in what order.
        view.setOnItemClickListener(tapped::add);

        view.setData(Arrays.asList("budget", "travel"));
        assertEquals(View.VISIBLE, view.getVisibility());
        // One child per history text: two texts give two children, and the child at index 1 is the
        // one holding "travel".
        assertEquals(2, view.getChildCount());
        view.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("travel"), tapped);

        view.setData(Collections.emptyList());
        // An empty list hides the whole block instead of leaving an empty area.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void dateRangeCoversWholeDaysAndClearMeansNoRange() {
        OpertaionDate start = new OpertaionDate();
        final List<OpertaionDate> picked = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchDateDialog dialog = new SearchDateDialog(activity, start);
        dialog.setOnDateSelectListener(new SearchDateDialog.OnDateSelectListener() {
            @Override
            public void onTimeSelect(OpertaionDate date) {
                picked.add(date);
            }

            @Override
            public void onTimeSelectDialogShow(boolean isShowDate) {
            }
        });

        // The boolean picks the end of the range being set: true for the start day here, false for
        // the end day on the next line.
        dialog.setDay(true, 2024, Calendar.MARCH, 5);
        dialog.setDay(false, 2024, Calendar.MARCH, 6);
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(2024, Calendar.MARCH, 5);
        Calendar after = Calendar.getInstance();
        after.clear();
        // Expected bounds, traced: begin is midnight on March 5, and end is midnight on March 7
        // minus one millisecond, 23:59:59.999 on March 6, so the whole end day is inside. clear()
        // zeroes the time fields, so both instants fall on local midnight.
        after.set(2024, Calendar.MARCH, 7);

        // OK is the last text of the button row, Clear the first
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        // The content root's first child is the dialog column, and its child at index 2 is the
        // button row.
        ViewGroup buttons = (ViewGroup) column.getChildAt(2);
        buttons.getChildAt(1).performClick();
        assertEquals(from.getTimeInMillis(), picked.get(0).getBegin());
        assertEquals(after.getTimeInMillis() - 1, picked.get(0).getEnd());

        // Clear reports a range of 0 to 0, meaning no range, through the same listener as a second
        // entry.
        buttons.getChildAt(0).performClick();
        assertEquals(0, picked.get(1).getBegin());
        assertEquals(0, picked.get(1).getEnd());
    }

    @Test
    public void iconShowsTheTextColourAndSizeItsLayoutGives() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconText, "AB")
                .addAttribute(R.attr.iconTextColor, "#FF0000")
                .addAttribute(R.attr.textIconSize, "30px")
                .build();
        // The values come only from the attribute set; a size given in px stays exactly 30 pixels
        // whatever the screen density.
        CustomIconView view = new CustomIconView(RuntimeEnvironment.getApplication(), attrs);
        view.onFinishInflate(); // as the inflater does once the view is in its layout

        TextView text = view.findViewById(R.id.text_icon);
        assertEquals("AB", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // getTextSize returns pixels, so 30px comes back as 30 with no density scaling.
        assertEquals(30f, text.getTextSize(), 0f);
    }
}
