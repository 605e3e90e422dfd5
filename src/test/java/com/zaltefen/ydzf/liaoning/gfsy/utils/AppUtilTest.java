/*
 * Robolectric tests for AppUtil that show its date and time pickers writing formatted text into an
 * EditText once confirmed, its lookups falling back when the connectivity shadow reports no
 * network, and two list adapters copying map values into their row views.
 */
package com.zaltefen.ydzf.liaoning.gfsy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.zaltefen.ydzf.liaoning.gfsy.adapter.ListSpinnerAdapter;
import com.zaltefen.ydzf.liaoning.gfsy.adapter.SBListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity and
     * AppUtil.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final AppUtil util = new AppUtil(activity);

    /**
     * Makes the connectivity shadow report no active network; a test calls this just before the
     * calls whose offline path it checks.
     */
    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void pickersWriteTheChosenDateAndTime() {
        EditText et = new EditText(activity);
        // The month is zero-based, so 2 means March and the expected text is "2024-03-05".
        util.setDate(et, 2024, 2, 5);
        // getLatestDialog returns the most recently shown dialog, so this works only if setDate
        // shows the picker itself.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming without changing anything passes the preset date to the picker's listener.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-03-05", et.getText().toString());
        util.setDate2(et, 2024, 2, 5);
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        // setDate2 writes the same date as day, month with 月, and two-digit year, with no zero
        // padding on the month.
        assertEquals("05-3月-24", et.getText().toString());
        util.setTime(et, 9, 5);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        // Hour 9 and minute 5 are written unpadded, giving "9:5" rather than "09:05".
        assertEquals("9:5", et.getText().toString());
    }

    @Test
    public void alarmListIsPlaceholderOfflineAndEmptyOnline() {
        // With Robolectric's default network shadow, which reports a connection, the list comes
        // back empty.
        assertTrue(util.getJCZList().isEmpty());
        offline();
        List<Map<String, String>> list = util.getJCZList();
        assertEquals(1, list.size());
        assertEquals("请选择……", list.get(0).get("name"));
        // assertSame checks that the exact list object is cached under "JCZ_1", not an equal copy.
        assertSame(list, AppStore.getCache("JCZ_1"));
    }

    @Test
    public void offlineSortIsNullAndLoadStillSetsTheAdapter() throws Exception {
        offline();
        // Offline, the sort lookup yields null instead of a list.
        assertNull(util.getDwOrCpSort("c1", "k1"));
        List<Map<String, String>> list = new ArrayList<>();
        ListSpinnerAdapter adapter = new ListSpinnerAdapter(activity, R.layout.item_spinner, list);
        Spinner sort = new Spinner(activity);
        // Even with no sort data, load has to attach the adapter to the spinner, and it must not
        // add rows to the list.
        util.load(list, adapter, sort, "c1", "k1");
        assertTrue(list.isEmpty());
        assertSame(adapter, sort.getAdapter());
    }

    @Test
    public void adaptersBindTheirFields() {
        LinearLayout parent = new LinearLayout(activity);
        Map<String, String> unit = Collections.singletonMap("name", "一大队");
        // Passing null as the convertView makes the adapter inflate a new item_spinner row for
        // position 0.
        View item = new ListSpinnerAdapter(activity, R.layout.item_spinner, Collections.singletonList(unit)).getView(0, null, parent);
        assertEquals("一大队", ((TextView) item.findViewById(R.id.tv)).getText().toString());

        // keys and ids are parallel arrays: keys[i] must appear in view ids[i], for example
        // "leave" in tv_leavellocal and "date" in tv_inspdatetime.
        String[] keys = { "consignee", "telephone", "sort", "num", "leave", "arrive", "date", "status" };
        int[] ids = { R.id.tv_consignee, R.id.tv_telephone, R.id.tv_sort, R.id.tv_num, R.id.tv_leavellocal,
                R.id.tv_arrivallocal, R.id.tv_inspdatetime, R.id.tv_status };
        Map<String, String> row = new HashMap<>();
        for (String key : keys) {
            // Each value is its key followed by "值", so binding two fields the wrong way round
            // would show the other key's text and fail.
            row.put(key, key + "值");
        }
        View view = new SBListAdapter(activity, Collections.singletonList(row)).getView(0, null, parent);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i] + "值", ((TextView) view.findViewById(ids[i])).getText().toString());
        }
    }
}
