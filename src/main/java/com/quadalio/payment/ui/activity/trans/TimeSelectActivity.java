/*
 * Lets the user pick a date range on a calendar and returns it to the caller. The calendar starts
 * at a fixed earliest day and ends today, or yesterday when the "start_today" extra is false, with
 * that last day preselected. Each range the picker reports is stored in three fields. The submit
 * button packs them into the result intent as "startDate", "endDate" and "length" with RESULT_OK,
 * while both back paths return 102 instead.
 */
package com.quadalio.payment.ui.activity.trans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.ui.view.TimeView.CalendarDate;
import com.quadalio.payment.ui.view.TimeView.CalendarPickerView;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 自定义时间选择控件
 *
 */

public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {

    private CalendarDate startDate;
    private CalendarDate endDate;
    /**
     * Count reported by the picker along with the range; passed back as "length".
     */
    private int selectedLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
        initCalendar();
    }

    private void initCalendar() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        // Earliest selectable day, parsed in yyyyMMdd form just below.
        String minDate = "20200901";
        Date startDate = null;
        try {
            startDate = new SimpleDateFormat("yyyyMMdd").parse(minDate);
        } catch (ParseException e) {

        }
        CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        ArrayList<Date> selectedDates = new ArrayList<>();
        // Defaults to true, so callers that pass nothing get a range ending today.
        boolean isFutureDate = getIntent().getBooleanExtra("start_today", true);
        if (isFutureDate) {
            Date selectedDate = new Date();
            selectedDates.add(selectedDate);
            calendar.setDecorators(Collections.emptyList());
            calendar.init(startDate, new Date())
                    .withMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(selectedDates);
        } else {
            // 1000 × 60 × 60 × 24 = 86,400,000 ms, one day; subtracting it from now gives the same
            // time yesterday, which becomes both the last selectable day and the preselected one.
            long oneDay = 1000 * 60 * 60 * 24;
            Date selectedDate = new Date(System.currentTimeMillis() - oneDay);
            selectedDates.add(selectedDate);
            calendar.setDecorators(Collections.emptyList());
            calendar.init(startDate, selectedDate, true)
                    .withMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(selectedDates);
        }
        // The lambda parameters carry a 1 suffix so they don't clash with the startDate local
        // declared above.
        calendar.setOnRangeSelectedListener((startDate1, endDate1, newlySelectedLength) -> onRangeSelected(startDate1, endDate1, newlySelectedLength));
    }

    private void onRangeSelected(CalendarDate startDate, CalendarDate endDate, int selectedLength) {
        // Each new range overwrites the previous one; until the picker reports a range, both dates
        // stay null.
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectedLength = selectedLength;
    }

    @Override
    public void onBackPressed() {
        // Result 102 marks a cancel, and the activity stack helper finishes the screen in place of
        // super.onBackPressed.
        setResult(102);
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                setResult(102);
                ActivityStack.getInstance().finishActivity(this);
                break;
            case R.id.ok_submit:
                // Blocks submit until a full range has been reported.
                if (startDate == null || endDate == null) {
                    showToast("请选择正确的时间！");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // CalendarDate is stored as Serializable, so callers read it back with
                // getSerializable.
                bundle.putSerializable("startDate", startDate);
                bundle.putSerializable("endDate", endDate);
                bundle.putInt("length", selectedLength);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                ActivityStack.getInstance().finishActivity(this);
                break;

        }
    }
}
