/*
 * Shows a month calendar and the schedules of the selected day, with swipe, delete and edit
 * actions on each row. init wires the views, sound pool, adapter and observers, then asks the view
 * model to refresh. Data flows in a loop through the view model: a new scheduleList makes it
 * re-emit the selected time, and each selected-time emission reloads both the day's list and the
 * calendar's markers. Picking a day writes into the same LiveData, so it reruns that path. Edits
 * made on the date-time screen come back through onFragmentResult and are saved with the mask
 * returned from that screen.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;
import com.zalmevel.app.schedulekit.calendarview.view.CalendarView;
import com.zalmevel.app.schedulekit.custom.decoration.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentArrangeListLayoutBinding;
import com.zalmevel.app.schedulekit.domain.ScheduleAndMask;
import com.zalmevel.app.schedulekit.listener.IMainItemListener;
import com.zalmevel.app.schedulekit.module.datetime.fragment.DateTimeSettingFragment;
import com.zalmevel.app.schedulekit.module.main.adapter.ArrangeListAdapter;
import com.zalmevel.app.schedulekit.module.main.viewModel.ArrangeListViewModel;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 待办列表界面
 */
public class ArrangeListFragment extends BaseMVVMFragment<CoopFragmentArrangeListLayoutBinding, ArrangeListViewModel> implements CalendarView.OnCalendarSelectListener {

    /**
     * Created in initAdapter; the anonymous listener reads this field to reach the adapter, so it
     * is null-checked there.
     */
    ArrangeListAdapter adapter;
    /**
     * Built in init and released in onDestroyView, after which it is null and playSound does
     * nothing.
     */
    private SoundPool soundPool;
    private int soundId;


    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public ArrangeListViewModel initViewModel() {
        return new ViewModelProvider(this).get(ArrangeListViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_arrange_list_layout;
    }

    @Override
    public boolean needTopBar() {
        return false;
    }

    @Override
    public TopBar obtainTopBar() {
        return null;
    }

    @Override
    public void init(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView();
        initSoundPool();
        initAdapter();
        initObserver();
        // Runs last, so the observers are already registered when refreshed data arrives.
        viewModel.refresh();
    }

    private void initView() {
        binding.calendarView.setOnCalendarSelectListener(this);
        binding.emptyView.setEmptyImage(R.drawable.coop_ic_schedule_empty);
        binding.emptyView.setEmptyText(LanguageUtil.getTextFromId("96804", "没有安排，放松一下"));
        // The label starts from the calendar's selected day; if there is none, the label keeps its
        // layout text.
        ScheduleCalendar calendar = binding.calendarView.getSelectedCalendar();
        if (calendar != null) {
            // The month is not zero-padded, so a month value of 3 is shown as ".3" after the year.
            binding.tvYearMonth.setText(String.format(Locale.getDefault(), "%d.%d", calendar.getYear(), calendar.getMonth()));
        }
    }

    private void initAdapter() {
        binding.rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // A 1-unit divider in the common divider color, with 15 dp (converted to pixels) as the
        // first margin and 0 as the second.
        binding.rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(),R.color.coop_common_divider))
                .size(1)
                .margin(Utils.dip2px(requireActivity(), 15), 0)
                .build());
        adapter = new ArrangeListAdapter(new IMainItemListener<Schedule>() {
            @Override
            public void onItemClickListener(View view, Schedule schedule, int position) {
                // Each callback ignores a null schedule.
                if (schedule != null) {
                    EnterDetailParam param = new EnterDetailParam();
                    param.setParamType(EnterDetailParam.PARAM_TYPE_ARRANGE);
                    param.setSchedule(schedule);
                    startFragment(MainFragmentDirections.actionMainFragmentToArrangeDetailFragment(param));
                }
            }

            @Override
            public void onDelete(Schedule schedule, int position) {
                if (schedule != null) {
                    // deleteSchedule takes a list, so the single row is wrapped in a one-element
                    // list.
                    viewModel.deleteSchedule(Collections.singletonList(schedule));
                }
            }

            @Override
            public void onModify(Schedule schedule, int position) {
                if (schedule != null) {
                    EnterDateTimeParam param = new EnterDateTimeParam();
                    param.setSchedule(schedule);
                    param.setSource(EnterDateTimeParam.SOURCE_EDIT_SCHEDULE);
                    // Opens the date-time graph through a global action with the edit source; the
                    // edited result returns through onFragmentResult.
                    NavHostFragment.findNavController(ArrangeListFragment.this).navigate(CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(param));
                }

            }

            @Override
            public void onSwipeListener(Schedule schedule, int position, boolean isLeft) {
                if (schedule != null) {
                    // The swipe direction sets the state: a left swipe marks the schedule
                    // finished, a right swipe marks it unfinished. The object is changed in place
                    // and then saved with the fixed mask 8L.
                    schedule.setFinish(isLeft);
                    viewModel.updateSchedule(8L, schedule);
                    // The sound plays for both finishing and unfinishing, but only when the
                    // finish-voice preference is on.
                    if (CooperateSPUtil.getInstance().isFinishVoice()) {
                        playSound();
                    }
                }
            }

            @Override
            public void onSwipeOpen(@NonNull SwipeDeleteLayout swipeDeleteLayout, @NonNull SwipeDeleteLayout openedMenuLayout) {
                if (adapter != null) {
                    // Passes the row whose menu just opened, so the adapter can update its menu
                    // state.
                    adapter.updateMenuState(swipeDeleteLayout);
                }
            }

            @Override
            public void onSwipeClose() {
            }
        });
        binding.rvList.setAdapter(adapter);
    }

    private void initObserver() {
        viewModel.scheduleList.observe(getViewLifecycleOwner(), (List<Schedule> list) -> {
            // The list is not used directly: re-emitting the selected time sends every list change
            // through the single reload path below.
            viewModel.notifySelectedTime();
        });

        viewModel.selectedTimeLiveData.observe(getViewLifecycleOwner(), (DateTime currentSelectedTime) -> {
            // Each selected-time emission starts two separate requests: the rows for that day and
            // the marker map for the calendar.
            viewModel.obtainShowScheduleList().compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle())
                    .subscribe(new BaseSingleObservable<List<Schedule>>() {
                        @Override
                        public void onSuccessful(List<Schedule> data) {
                            // A null or empty result hides the list and shows the empty view
                            // instead.
                            if (data != null && !data.isEmpty()) {
                                binding.rvList.setVisibility(View.VISIBLE);
                                binding.emptyView.setVisibility(View.GONE);
                                if (adapter != null) {
                                    adapter.submitList(data);
                                }
                            } else {
                                binding.rvList.setVisibility(View.GONE);
                                binding.emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Failures are ignored, so the list and empty view keep their previous
                        // state.
                        @Override
                        public void onFail(Throwable throwable) {

                        }
                    });
            viewModel.updateSchemePoint()
                    .compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle())
                    .subscribe(new BaseSingleObservable<Map<String, ScheduleCalendar>>() {
                        @Override
                        public void onSuccessful(Map<String, ScheduleCalendar> data) {
                            // The whole marker map is handed to the calendar, keyed by string.
                            binding.calendarView.setSchemeDate(data);
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                        }
                    });
        });
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        // Up to two sounds can play at once, on the legacy music stream type.
        builder.setMaxStreams(2);
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
        attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        AudioAttributes attributes = attributesBuilder.build();
        builder.setAudioAttributes(attributes);
        soundPool = builder.build();
        // SoundPool loads asynchronously, so a play issued before loading completes produces no
        // sound. soundId holds the sample ID, not the raw resource ID.
        soundId = soundPool.load(requireActivity(), R.raw.coop_task_finish_recover_sound, 1);
    }

    public void playSound() {
        if (soundPool != null) {
            // Plays once at full left and right volume, priority 0, no loop (0) and normal rate
            // (1).
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the view is torn down, and a new pool is built on the next init, so each
        // view gets its own pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCalendarOutOfRange(ScheduleCalendar calendar) {

    }

    @Override
    public void onCalendarSelect(ScheduleCalendar calendar, boolean isClick) {
        if (calendar == null) {
            // A null calendar is ignored, and nothing changes.
            return;
        }
        // Midnight of the chosen day in the default time zone, built with Joda-Time.
        DateTime time = new DateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay(), 0, 0);
        if (adapter != null) {
            // The adapter receives that midnight as epoch milliseconds.
            adapter.setCurrentSelectedTime(time.getMillis());
        }
        // setValue delivers right away on the main thread, which triggers the selected-time
        // observer and reloads the list and markers.
        viewModel.selectedTimeLiveData.setValue(time);
        binding.tvYearMonth.setText(String.format(Locale.getDefault(), "%d.%d", calendar.getYear(), calendar.getMonth()));
    }

    @Override
    protected void onFragmentResult() {
        super.onFragmentResult();
        // Results under this key carry both the edited schedule and its mask; a null result is
        // skipped.
        setReturnDataListener(DateTimeSettingFragment.KEY_SCHEDULE_AND_KEY_DOMAIN, (ScheduleAndMask data) -> {
            if (data != null) {
                viewModel.updateSchedule(data.getMask(), data.getSchedule());
            }
        });
    }
}
