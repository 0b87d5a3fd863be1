/*
 * Test screen for syncing calendar schedules through SyncScheduleManager. The user types an id,
 * title and content and picks start and end times; Save checks that all five are set and hands a
 * Schedule built from them to syncScheduleFromOA2System. The sync-to-OA button calls
 * syncScheduleFromSystem2OA, then one second later reads getScheduleListFromSystem and refills
 * scheduleFromSystemList in place, which ScheduleAdapter shares and renders one row per item.
 * onCreate runs initView first, because initClickListener and initAdapter use the views it looks
 * up.
 */
package com.zalmevel.app.businesskit.test;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.command.sync.schedule.domain.ScheduleFromSystem;
import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestSyncScheduleActivity extends BaseActivity {
    private EditText etScheduleId;
    private EditText etScheduleTitle;
    private EditText etScheduleContent;
    private TimePicker tpStart;
    private TimePicker tpEnd;
    private Button btnSave;
    private Button btnSyncToOA;
    private RecyclerView rvSchedule;

    /**
     * Epoch millis for today at the picked hour and minute; each stays 0 until its picker fires a
     * change, and checkIsEmpty treats 0 as unset.
     */
    private long startTime;
    private long endTime;

    /**
     * Handed to the adapter's constructor, so a refresh clears and refills this same list instead
     * of assigning a new one.
     */
    private List<ScheduleFromSystem> scheduleFromSystemList;
    private ScheduleAdapter scheduleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sync_schedule_layout);
        initView();
        initClickListener();
        initAdapter();
    }

    private void initView() {
        etScheduleId = findViewById(R.id.et_schedule_id);
        etScheduleTitle = findViewById(R.id.et_schedule_title);
        etScheduleContent = findViewById(R.id.et_schedule_content);
        tpStart = findViewById(R.id.tp_start);
        tpEnd = findViewById(R.id.tp_end);
        btnSave = findViewById(R.id.btn_save);
        btnSyncToOA = findViewById(R.id.btn_sync_to_oa);
        rvSchedule = findViewById(R.id.rv_schedule);
        rvSchedule.setLayoutManager(new LinearLayoutManager(this));
        tpStart.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute are replaced, so the date, seconds and millis come from
                // now: picking 09:30 at 14:05:12 gives today 09:30:12.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                startTime = calendar.getTimeInMillis();
            }
        });
        tpEnd.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                endTime = calendar.getTimeInMillis();
            }
        });
    }

    private void initClickListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is refused with a toast when any field is blank or either time was never
                // picked.
                if(checkIsEmpty()){
                    AppToast.toastLong(TestSyncScheduleActivity.this,"请先完善字段");
                }else{
                    SyncScheduleManager.getInstance().syncScheduleFromOA2System(prepareSchedule());
                }
            }
        });
        btnSyncToOA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyncScheduleManager.getInstance().syncScheduleFromSystem2OA();
                // The list read is not chained to the sync; it simply runs 1000 ms later through a
                // Handler created on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On success the shared list is replaced item by item and the adapter
                        // redrawn; onFail ignores the error, so the rows shown before stay on
                        // screen.
                        SyncScheduleManager.getInstance().getScheduleListFromSystem().compose(RxThreadUtils.singleToMain())
                                .as(autoBindLifecycle())
                                .subscribe(new BaseSingleObservable<List<ScheduleFromSystem>>() {
                                    @Override
                                    public void onSuccessful(List<ScheduleFromSystem> scheduleFromSystems) {
                                        scheduleFromSystemList.clear();
                                        scheduleFromSystemList.addAll(scheduleFromSystems);
                                        if(scheduleAdapter != null){
                                            scheduleAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable e) {

                                    }
                                });
                    }
                },1000);
            }
        });
    }

    private void initAdapter() {
        // Must be assigned before the adapter is built, because the ScheduleAdapter constructor
        // passes this field to super; built first, it would receive null.
        scheduleFromSystemList = new ArrayList<>();
        scheduleAdapter = new ScheduleAdapter();
        rvSchedule.setAdapter(scheduleAdapter);
    }

    /**
     * Inner class so its constructor can read the outer scheduleFromSystemList field.
     */
    class ScheduleAdapter extends BaseQuickAdapter<ScheduleFromSystem, BaseViewHolder>{

        public ScheduleAdapter() {
            super(R.layout.list_item_test_sync_schedule, scheduleFromSystemList);
        }

        @Override
        protected void convert(BaseViewHolder holder, ScheduleFromSystem scheduleFromSystem) {
            // A null item or null schedule returns before any setText, so that row keeps whatever
            // text its recycled view last showed.
            if(scheduleFromSystem == null){
                return;
            }
            if(scheduleFromSystem.getSchedule() == null){
                return;
            }
            holder.setText(R.id.tv_name,"日程名:" + scheduleFromSystem.getSchedule().getTitle());
            holder.setText(R.id.tv_content,"日程描述:" + scheduleFromSystem.getSchedule().getContent());
            // Start and end timestamps are turned into text by SyncScheduleManager's
            // convertTimestampToString.
            holder.setText(R.id.tv_start,"日程开始时间:" + SyncScheduleManager.getInstance().convertTimestampToString(scheduleFromSystem.getSchedule().getRealStart()));
            holder.setText(R.id.tv_end,"日程结束时间:" + SyncScheduleManager.getInstance().convertTimestampToString(scheduleFromSystem.getSchedule().getRealEnd()));
            // The identification row shows the custom app URI kept on the outer item, not a field
            // of the schedule.
            holder.setText(R.id.tv_identification,"日程标识:" + scheduleFromSystem.getCustomAppUri());
        }
    }

    private boolean checkIsEmpty(){
        // TextUtils.isEmpty is true for null or zero-length text, so whitespace-only input counts
        // as filled.
        if(TextUtils.isEmpty(etScheduleId.getText())
                || TextUtils.isEmpty(etScheduleTitle.getText())
                || TextUtils.isEmpty(etScheduleContent.getText())
                || startTime == 0
                || endTime == 0
        ){
            return true;
        }else{
            return false;
        }
    }

    private Schedule prepareSchedule(){
        Schedule schedule = new Schedule();
        // The times come from the fields set by the picker listeners, so they reflect each
        // picker's last change event rather than its current reading.
        schedule.setId(etScheduleId.getText().toString());
        schedule.setTitle(etScheduleTitle.getText().toString());
        schedule.setContent(etScheduleContent.getText().toString());
        schedule.setRealStart(startTime);
        schedule.setRealEnd(endTime);
        return schedule;
    }
}
