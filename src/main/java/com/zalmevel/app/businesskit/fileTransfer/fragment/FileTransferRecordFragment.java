/*
 * Shows the running file-transfer session between two devices as a list of records, and drives the
 * sending and receiving flow from that list. Records come from the fragment arguments, from files
 * picked with "send more", and from append messages sent by the peer. A Timer ticks every 500 ms
 * and posts onto the main thread, which refreshes speed, saved traffic, progress and per-file
 * sizes from the shared FileTransferScheduleManager counters, and stops itself when progress
 * reaches the total. Socket callbacks (speed, progress, delete, append, stop, broken) update those
 * counters and the list; progress callbacks also chain the next binary send. isTimerStop and
 * lastReturnSpeedTime link the timer, the callbacks and the back button.
 */
package com.zalmevel.app.businesskit.fileTransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.fileTransfer.adapter.FileTransferRecordListAdapter;
import com.zalmevel.app.businesskit.fileTransfer.adapter.XLinearLayoutManager;
import com.zalmevel.app.businesskit.fileTransfer.domain.DevicePersonInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferBinaryJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferDeleteFileJson;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferFileInfo;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferRecord;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferLog;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferScheduleManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSliceAssembleManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSliceSplitManager;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferSocketDataHandler;
import com.zalmevel.app.businesskit.fileTransfer.util.FileTransferStorageManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileTransferRecordFragment extends FileTransferBaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Bundle key under which newInstance stores the initial record list and initArgument reads it
     * back.
     */
    private static final String EXTRA_RECORD_LIST = "EXTRA_RECORD_LIST";

    private TextView tvSpeed;
    private TextView tvSaveFlowNum;
    private TextView tvProgress;
    private RecyclerView rvFile;
    private RoundTextView tvStop;
    private RoundTextView tvSend;
    private LinearLayout llMenu;
    /**
     * Backing list for the adapter; the adapter is built on this same instance, so every add or
     * remove here must be followed by a notify call to keep the RecyclerView in step.
     */
    private final List<FileTransferRecord> dataList = new ArrayList<>();
    private FileTransferRecordListAdapter adapter;
    /**
     * Main-looper handler; timer ticks and socket callbacks post through it so that view and list
     * updates run on the UI thread, and onDestroy clears it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A new Timer is created on every start (initTimer, refreshTimer) because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer timer;

    /**
     * Start time of the current timer run; speed is computed as the total counter divided by the
     * time elapsed since this moment.
     */
    private long startTimestamp;

    /**
     * True once the timer has been cancelled, either because progress reached the total or because
     * the link dropped; onBack then leaves without the confirm dialog and refreshTimer uses it to
     * restart.
     */
    private boolean isTimerStop;

    /**
     * Packs the records into the arguments Bundle as a parcelable list, so they survive fragment
     * re-creation and are read in initArgument.
     */
    public static FileTransferRecordFragment newInstance(ArrayList<FileTransferRecord> recordList) {
        final FileTransferRecordFragment fileTransferRecordFragment = new FileTransferRecordFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_RECORD_LIST, recordList);
        fileTransferRecordFragment.setArguments(bundle);
        return fileTransferRecordFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_transfer_record_layout;
    }

    /**
     * The init steps run in this order because initView needs fileTransferManager to pick the
     * labels, initData needs rvFile from initView, and the timer starts last, once the list and
     * the first send are set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTopBar();

        initArgument();

        initView(view);

        initListener();

        initData();

        initTransfer();

        initTimer();
    }

    private void initTopBar() {
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBack();
            }
        });
    }

    /**
     * Back handling: if the timer has already stopped, close data is sent and the screen leaves at
     * once; while a transfer is still running, the user is asked first through handleFileStop.
     */
    public void onBack() {
        if (isTimerStop) {
            // 主动关闭连接
            FileTransferSocketDataHandler.getInstance().sendCloseData();
            onBackClick();
        } else {
            handleFileStop();
        }
    }

    /**
     * Seeds dataList from the arguments and adds their count to the shared display total, so the
     * progress denominator and the stop condition in handleTimerCancel cover the initial records
     * too.
     */
    private void initArgument() {
        if (getArguments() != null) {
            final ArrayList<FileTransferRecord> recordList = getArguments().getParcelableArrayList(EXTRA_RECORD_LIST);
            // An empty or missing list adds nothing, which leaves the total unchanged.
            if (recordList != null && !recordList.isEmpty()) {
                dataList.addAll(recordList);
                // 将显示记录条数加入到管理中
                FileTransferScheduleManager.getInstance().addShowTotalCount(recordList.size());
            }
        }
    }

    /**
     * Binds the views and sets role-dependent labels; the hint views are only used here, so they
     * stay local variables.
     */
    private void initView(View view) {
        if (view == null) {
            return;
        }

        tvSpeed = view.findViewById(R.id.tv_speed);
        TextView tvSpeedHint = view.findViewById(R.id.tv_speed_hint);
        tvSaveFlowNum = view.findViewById(R.id.tv_save_flow_num);
        TextView tvSaveFlowHint = view.findViewById(R.id.tv_save_flow_hint);
        tvProgress = view.findViewById(R.id.tv_progress);
        TextView tvProgressHint = view.findViewById(R.id.tv_progress_hint);
        rvFile = view.findViewById(R.id.rv_file);
        tvStop = view.findViewById(R.id.tv_stop);
        tvSend = view.findViewById(R.id.tv_send);
        llMenu = view.findViewById(R.id.ll_menu);
        // 速度背景色
        final RoundLinearLayout rlSpeed = view.findViewById(R.id.rl_speed);
        rlSpeed.getDelegate().setBackgroundColor(ThemeUtils.getColorPrimary(requireActivity()));
        // 发送按钮背景色
        tvSend.getDelegate().setBackgroundColor(ThemeUtils.getColorPrimary(requireActivity()));
        tvSend.getDelegate().setBackgroundPressColor(ThemeUtils.getColorPrimary(requireActivity()));
        // 去掉item变化所带来的动效
        final RecyclerView.ItemAnimator itemAnimator = rvFile.getItemAnimator();
        // The change animation is set to zero because notifyItemChanged runs on every 500 ms tick,
        // and a fade on each one would make rows flicker.
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }
        // 文本
        tvSaveFlowHint.setText(LanguageUtil.getTextFromId("229826", "节省流量"));
        // If the role is neither sending nor receiving, or the manager is null, the labels keep
        // their layout defaults.
        if (fileTransferManager != null) {
            if (fileTransferManager.isSendingEnd()) {
                tvSpeedHint.setText(LanguageUtil.getTextFromId("229825", "发送速度"));
                tvProgressHint.setText(LanguageUtil.getTextFromId("229827", "发送进度"));
                tvStop.setText(LanguageUtil.getTextFromId("229829", "停止发送"));
                tvSend.setText(LanguageUtil.getTextFromId("229828", "发送更多"));
            } else if (fileTransferManager.isReceivingEnd()) {
                tvSpeedHint.setText(LanguageUtil.getTextFromId("229832", "接收速度"));
                tvProgressHint.setText(LanguageUtil.getTextFromId("229833", "接收进度"));
                tvStop.setText(LanguageUtil.getTextFromId("229831", "停止接收"));
                tvSend.setText(LanguageUtil.getTextFromId("229830", "我也要发"));
                // 接受方在传输结束前，按钮需要置灰
                tvSend.setEnabled(false);
                // The receiving side starts with "send" disabled and half transparent;
                // handleTimerCancel restores it once progress is complete, and recoverTransfer
                // greys it again when new files arrive.
                tvSend.setAlpha(0.5f);
            }
        }
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(tvStop, v -> {
            handleFileStop();
        });

        RxBindingUtils.setViewClicks(tvSend, v -> {
            handleSendMenu();
        });
    }

    private void initData() {
        rvFile.setLayoutManager(new XLinearLayoutManager(requireActivity()));
        final HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.color_EBEBEB))
                .size(1)
                .margin(Utils.dip2px(requireActivity(), 65), 0)
                .build();
        rvFile.addItemDecoration(itemDecoration);
        adapter = new FileTransferRecordListAdapter(dataList);
        adapter.setOnItemChildClickListener(this);
        rvFile.setAdapter(adapter);
    }

    /**
     * Resets startTimestamp and schedules ticks with no initial delay and a 500 ms period, so the
     * first refresh runs at once.
     */
    private void initTimer() {
        timer = new Timer();
        startTimestamp = System.currentTimeMillis();
        // TimerTask.run executes on the Timer's own thread, which is why handleTimer only posts
        // work to mainHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handleTimer();
            }
        }, 0, 500);
    }

    /**
     * Each tick runs all five refresh steps in one main-thread runnable; the cancel check comes
     * last so the final tick still shows the finished progress and sizes before the timer stops.
     */
    private void handleTimer() {
        mainHandler.post(() -> {
            // 刷新速度
            handleSpeedShow();

            // 刷新流量节省量
            handleFlowShow();

            // 刷新进度
            handleProgressShow();

            // 刷新文件状态
            handleRecordStateRefresh();

            // 收尾工作
            handleTimerCancel();
        });
    }

    /**
     * Chooses the action for the second button by role: the sender picks more files, and the
     * receiver closes this session to send in the other direction.
     */
    private void handleSendMenu() {
        if (fileTransferManager == null) {
            return;
        }
        if (fileTransferManager.isSendingEnd()) {
            // 发送端，发送更多
            handleSendMore();
        } else if (fileTransferManager.isReceivingEnd()) {
            // 接受端，我也要发
            handleIAlsoSend();
        }
    }

    /**
     * Lets the user pick up to 9 files; on success the picked paths are first filtered and
     * appended locally, and then announced to the peer.
     */
    private void handleSendMore() {
        FileManageSelect.create(requireActivity())
                .openFile()
                .setMaxSelect(9)
                .forIntentCallBack(new FileResultCallback() {

                    @Override
                    public void onFileResultSuccess(List<String> list) {
                        if (fileTransferManager == null) {
                            return;
                        }

                        // 将添加的文件进行发送端拼接
                        handleSendingEndAppendFile(list);

                        // The list passed here is the same one handleSendingEndAppendFile has
                        // already trimmed, so the peer is told only about files not already being
                        // sent.
                        FileTransferSocketDataHandler.getInstance().sendAppendFileData(list,
                                packet -> {
                                    if (packet == null) {
                                        return;
                                    }
                                    // Binary data starts only after checkAckExist confirms the
                                    // peer acknowledged the append; any other packet is ignored,
                                    // and a null one is dropped.
                                    if (FileTransferSocketDataHandler.getInstance().checkAckExist(packet)) {
                                        // 收到添加文件的确认后，开始发送二进制流
                                        FileTransferSliceSplitManager.getInstance().sendBinaryData(fileTransferManager,
                                                FileTransferSocketDataHandler.getInstance().getSocketCallbackList());
                                        // 处理流程走到这，正式转入传输后续流程了
                                        refreshTimer();
                                    }
                                });
                    }

                    @Override
                    public void onFileResultError() {

                    }
                });
    }

    /**
     * Restarts the timer only if it has stopped; lastReturnSpeedTime is zeroed first so that the
     * 15 s silence check in handleTimerCancel does not fire on a stale time before the new batch
     * sends its first slice.
     */
    private void refreshTimer() {
        if (isTimerStop) {
            lastReturnSpeedTime = 0;
            initTimer();
            isTimerStop = false;
        }
    }

    /**
     * Removes from pathList, in place, every path already in the manager's selected list, shows
     * those names in a toast, then stores the rest as selected and appends them as in-progress
     * records. Example: selected [/a, /b] and picked [/b, /c] leaves pathList [/c], toasts "b",
     * adds one record and raises the total by 1.
     */
    private void handleSendingEndAppendFile(List<String> pathList) {
        if (pathList == null || pathList.isEmpty()) {
            return;
        }
        if (fileTransferManager == null || fileTransferManager.obtainSocketHandler() == null) {
            // 不应该走进来
            return;
        }
        // 去掉选中列表里已存在的文件
        final Iterator<String> iterator = pathList.iterator();
        final List<String> fileNameList = new ArrayList<>();
        while (iterator.hasNext()) {
            final String next = iterator.next();
            // Empty paths are skipped but stay in pathList; the record loop below skips them
            // again.
            if (TextUtils.isEmpty(next)) {
                continue;
            }
            // With no selected paths there is nothing to compare against, so every picked path is
            // kept.
            List<String> selectedFilePathList = fileTransferManager.getSelectedFilePathList();
            if (selectedFilePathList == null || selectedFilePathList.isEmpty()) {
                continue;
            }
            // Only the first match matters; break stops the scan once the path has been removed.
            for (String filePath : selectedFilePathList) {
                // 如果已存在于已选中列表里
                if (next.equals(filePath)) {
                    fileNameList.add(new File(filePath).getName());
                    iterator.remove();
                    break;
                }
            }
        }
        // 将添加的文件路径，加入到选中文件路径管理中
        fileTransferManager.addSelectedFilePathList(pathList);
        // 弹出提示信息
        if (!fileNameList.isEmpty()) {
            AppToast.toastShort(String.format(LanguageUtil.getTextFromId("243196", "%s已在发送中"), TextUtils.join(",", fileNameList)));
        }
        // 加入列表
        final List<FileTransferRecord> appendList = new ArrayList<>();
        // Every appended record is labelled with the connected device's name, when one is known.
        final DevicePersonInfo devicePersonInfo = fileTransferManager.obtainSocketHandler().getDevicePersonInfo();
        for (String filePath : pathList) {
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            final FileTransferRecord fileTransferRecord = new FileTransferRecord();
            fileTransferRecord.setFileName(file.getName());
            fileTransferRecord.setFileSize(file.length());
            fileTransferRecord.setFilePath(file.getPath());
            if (devicePersonInfo != null) {
                fileTransferRecord.setFileSourceName(devicePersonInfo.getName());
            }
            if (fileTransferManager.isSendingEnd()) {
                fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND");
            } else if (fileTransferManager.isReceivingEnd()) {
                fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE");
            }
            fileTransferRecord.setState("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING");
            appendList.add(fileTransferRecord);
        }
        // Records are appended on the calling thread, while notifyList only posts the adapter
        // refresh to the main thread.
        dataList.addAll(appendList);
        // 将本次添加文件个数累加到管理中
        FileTransferScheduleManager.getInstance().addShowTotalCount(appendList.size());
        notifyList();

        // Only a non-empty batch brings the stop button back and greys the receiver's button.
        if (!appendList.isEmpty()) {
            // 刷新页面
            recoverTransfer();
        }
    }

    /**
     * Sends close data, then 200 ms later broadcasts the local "ACTION_TYPE_I_ALSO_SEND" intent
     * and leaves; listeners must register for that exact action string.
     */
    private void handleIAlsoSend() {
        // 主动关闭连接
        FileTransferSocketDataHandler.getInstance().sendCloseData();
        // The delay runs through the view's own post queue, not through mainHandler.
        tvSend.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 广播通知“我也要发”
                final Intent intent = new Intent("ACTION_TYPE_I_ALSO_SEND");
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
                // 返回
                onBackClick();
            }
        }, 200L);
    }

    private void handleSpeedShow() {
        // 二进制流发送的当前时间
        long currentTimestamp = System.currentTimeMillis();
        // 二进制发送总用时
        final double scaleTimestampInSecond = (currentTimestamp - startTimestamp) / 1000.0;
        // 求出一段时间内的速度
        double speed = FileTransferScheduleManager.getInstance().getAllSpeed() / scaleTimestampInSecond;
        // Average rate over the current timer run: the cumulative counter divided by the elapsed
        // seconds. Example: 10,000,000 after 4.0 s gives 2,500,000 per second, which is formatted
        // and suffixed with "/S". If the elapsed time is exactly 0.0, dividing a positive total
        // gives Infinity, which longValue turns into Long.MAX_VALUE; 0/0 gives NaN, which becomes
        // 0.
        tvSpeed.setText(String.format("%s/S", FileUtil.FormetFileSize(Double.valueOf(speed).longValue())));
    }

    /**
     * Shows the same cumulative counter that handleSpeedShow divides, formatted as a size without
     * dividing it by time.
     */
    private void handleFlowShow() {
        tvSaveFlowNum.setText(FileUtil.FormetFileSize(FileTransferScheduleManager.getInstance().getAllSpeed()));
    }

    /**
     * Text is finished/total, using the same two counters that handleTimerCancel compares to
     * decide when to stop.
     */
    private void handleProgressShow() {
        tvProgress.setText(String.format("%s/%s", FileTransferScheduleManager.getInstance().getProgress(), FileTransferScheduleManager.getInstance().getShowTotalCount()));
    }

    /**
     * Copies each file's counter into its record as the downloaded size, then asks for row
     * redraws.
     */
    private void handleRecordStateRefresh() {
        for (FileTransferRecord fileTransferRecord : dataList) {
            if (fileTransferRecord == null || TextUtils.isEmpty(fileTransferRecord.getFilePath())) {
                continue;
            }
            // Once onReturnProgress has removed a file's counter, this tick reads whatever
            // getSpeed returns for a path with no entry.
            fileTransferRecord.setDownloadSize(
                    FileTransferScheduleManager.getInstance().getSpeed(fileTransferRecord.getFilePath()));
        }
        notifyListWithSwipeClose();
    }

    /**
     * Two stop conditions: progress equal to the display total ends the timer normally, and more
     * than 15 s without a speed callback is treated as a lost link.
     */
    private void handleTimerCancel() {
        if (FileTransferScheduleManager.getInstance().getProgress()
                == FileTransferScheduleManager.getInstance().getShowTotalCount()) {
            // 如果进度满了，结束计时器
            timer.cancel();
            // Setting this flag makes the next back press close the connection without asking.
            isTimerStop = true;
            // 停止发送按钮消失
            tvStop.setVisibility(View.GONE);
            // 接收方在结束时要将发送按钮恢复
            if (fileTransferManager != null && fileTransferManager.isReceivingEnd()) {
                // The receiver may send only after everything it was receiving has finished.
                tvSend.setEnabled(true);
                tvSend.setAlpha(1f);
            }
        }
        // 如果超过一段时间获取不到速度变化，则判定连接被断掉
        if (lastReturnSpeedTime != 0
                && System.currentTimeMillis() - lastReturnSpeedTime > 15_000) {
            // lastReturnSpeedTime of 0 means no slice since the last reset, so this check cannot
            // fire before the first speed callback of a batch.
            FileTransferLog.log("==============handleTimerCancel disconnect============");
            handleFileStopPurely();
        }
    }

    /**
     * Handles taps inside a row: the content area opens a preview, and the delete view removes the
     * entry on both devices.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against positions that no longer exist, for example after a removal posted just
        // before the tap.
        if (view == null || dataList.size() <= position || dataList.get(position) == null) {
            return;
        }
        if (view.getId() == R.id.ll_content) {
            handleFilePreview(dataList.get(position));
        } else if (view.getId() == R.id.tv_delete) {
            handleFileDelete(position);
        }
    }

    /**
     * The peer is told only the list position, so both devices' lists must hold the same records
     * in the same order for the index to point at the same file.
     */
    private void handleFileDelete(int position) {
        // 发送删除文件信息给对方
        FileTransferSocketDataHandler.getInstance().sendDeleteFileData(position);
        // 删除文件
        removeFile(position);
    }

    /**
     * Opens a preview only when the storage manager maps the record's path to a local path. The
     * sender may preview any row, but the receiver only rows marked success, since earlier rows
     * are not fully written yet.
     */
    private void handleFilePreview(FileTransferRecord fileTransferRecord) {
        if (fileTransferRecord == null || fileTransferManager == null) {
            return;
        }
        final String localPath = FileTransferStorageManager.getInstance().getLocalPath(fileTransferRecord.getFilePath());
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        // 只有发送端所有文件可以点击查看
        if (fileTransferManager.isSendingEnd()) {
            // 文件预览
            previewFile(localPath);
        } else if (fileTransferManager.isReceivingEnd()) {
            // 接受的文件则需要已受至本地才允许点击查看
            if ("FILE_TRANSFER_RECORD_STATE_TYPE_SUCCESS".equals(fileTransferRecord.getState())) {
                // 文件预览
                previewFile(localPath);
            }
        }
    }

    private void previewFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String mimeType = AppFileUtils.getMimeType(AppFileUtils.createFileOrNoDir(filePath));
        // TEXT is the fallback for an empty mime type and for any type not matched below.
        FileType fileType = FileType.TEXT;
        if (!TextUtils.isEmpty(mimeType)) {
            // ofd 特殊处理
            if (mimeType.startsWith("video/")) {
                fileType = FileType.VIDEO;
            } else if (mimeType.startsWith("audio/")) {
                fileType = FileType.AUDIO;
            } else if (mimeType.startsWith("image/")) {
                fileType = FileType.IMAGE;
            } else if (mimeType.equals("ofd")) {
                // Unlike the prefix checks above, "ofd" is compared to the whole mime string.
                fileType = FileType.OFD;
            }
        }
        // If no IOpenFileService implementation is loaded, the tap does nothing.
        IOpenFileService iOpenFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if (iOpenFileService != null) {
            iOpenFileService.openFile(requireActivity(), filePath, fileType);
        }
    }

    /**
     * Only the sending end starts the stream; after the first send, each following send is
     * triggered from onReturnProgress.
     */
    private void initTransfer() {
        if (fileTransferManager == null) {
            return;
        }
        // The first send waits 1 s and is posted through mainHandler, so onDestroy cancels it if
        // the screen closes during that second.
        if (fileTransferManager.isSendingEnd()) {
            // 由发送端来发送第一包二进制数据
            mainHandler.postDelayed(() -> {
                // 发送二进制数据
                FileTransferSliceSplitManager.getInstance().sendBinaryData(fileTransferManager,
                        FileTransferSocketDataHandler.getInstance().getSocketCallbackList());
            }, 1000);
        }
    }

    /**
     * Full refresh, used when rows are added or removed; posted so it can be called from any
     * thread.
     */
    private void notifyList() {
        mainHandler.post(() -> {
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * synchronized only covers posting the runnable; the loop itself runs later on the main
     * thread.
     */
    private synchronized void notifyListWithSwipeClose() {
        mainHandler.post(() -> {
            if (adapter == null) {
                return;
            }
            for (FileTransferRecord record : dataList) {
                // Rows whose swipe menu is open are not rebound, so the 500 ms refresh does not
                // snap an open delete button shut.
                if (record.isOpen()) {
                    continue;
                }
                // indexOf returns the first equal entry, so records that compare equal all refresh
                // the first one's row.
                final int index = dataList.indexOf(record);
                if (index < 0 || index >= dataList.size()) {
                    continue;
                }
                adapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * Asks for confirmation with a role-specific message; confirming sends close data and leaves,
     * and cancelling only closes the dialog.
     */
    public void handleFileStop() {
        if (fileTransferManager == null) {
            return;
        }
        String message = null;
        if (fileTransferManager.isSendingEnd()) {
            // 发送端
            message = LanguageUtil.getTextFromId("229799", "正在发送文件，停止发送并返回？");
        } else if (fileTransferManager.isReceivingEnd()) {
            // 接收端
            message = LanguageUtil.getTextFromId("229798", "正在接收文件，停止接收并返回？");
        }
        // If the role is neither sending nor receiving, the message is null and the dialog shows
        // empty text.
        new EMobileDialog(requireActivity())
                .setContentText(TextUtils.isEmpty(message) ? "" : message)
                .showCancelButton(true)
                .showConfirmButton(true)
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
                .setConfirmClickListener(dialog -> {
                    if (dialog != null) {
                        dialog.dismissWithAnimation();
                    }
                    // 关闭连接
                    FileTransferSocketDataHandler.getInstance().sendCloseData();
                    // 返回
                    onBackClick();
                })
                .setCancelClickListener((dialog, isCancel) -> {
                    if (dialog != null) {
                        dialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Time of the latest speed callback; 0 means none since the last reset, which turns off the 15
     * s check in handleTimerCancel.
     */
    private long lastReturnSpeedTime;

    /**
     * Each slice report refreshes the liveness time and adds the slice's buffer size to that
     * file's counter, which feeds the speed, saved-traffic and per-row size displays.
     */
    @Override
    public void onReturnSpeed(FileTransferBinaryJson.Slice data) {
        super.onReturnSpeed(data);
        if (data == null || TextUtils.isEmpty(data.getFilePath())) {
            return;
        }
        this.lastReturnSpeedTime = System.currentTimeMillis();
        FileTransferLog.log("==============onReturnSpeed lastReturnSpeedTime=" + lastReturnSpeedTime);
        // Slices with no file path return early, so they count toward neither liveness nor totals.
        FileTransferScheduleManager.getInstance().addSpeed(data.getFilePath(), data.getBufferSize());
    }

    @Override
    public void onReturnProgress(FileTransferBinaryJson.Slice data) {
        // Marks the finished file as success, counts it toward progress, drops it from the
        // sender's selected list and, while paths remain selected, starts sending the next file.
        super.onReturnProgress(data);
        FileTransferLog.log("==============onReturnProgress lastReturnSpeedTime=" + lastReturnSpeedTime);
        if (data == null || TextUtils.isEmpty(data.getFilePath())) {
            return;
        }
        // 更新列表状态
        for (FileTransferRecord fileTransferRecord : dataList) {
            if (fileTransferRecord == null || TextUtils.isEmpty(fileTransferRecord.getFilePath())) {
                continue;
            }
            if (!fileTransferRecord.getFilePath().equals(data.getFilePath())) {
                continue;
            }
            // Every record with this path is marked, and its counter is removed, once per matching
            // record.
            fileTransferRecord.setState("FILE_TRANSFER_RECORD_STATE_TYPE_SUCCESS");
            // 此时，文件传输结束，清除该文件路径的速度统计
            FileTransferScheduleManager.getInstance().removeSpeed(data.getFilePath());
        }
        // 添加二进制流发送进度
        FileTransferScheduleManager.getInstance().addProgress(data.getFilePath());
        // addProgress has already run, so a null manager still counts the file and stops only the
        // follow-on sending.
        if (fileTransferManager == null) {
            return;
        }
        // Only the sender trims its selected list here; handleSendingEndAppendFile checks this
        // list to tell whether a newly picked file is still in flight.
        if (fileTransferManager.isSendingEnd()) {
            // 将已发送的文件路径，从待发送列表中移除，方便前端点击发送更多时进行文件过滤
            fileTransferManager.removeSelectedFilePathList(data.getFilePath());
        }
        // 继续发送下一包二进制数据
        if (!fileTransferManager.getSelectedFilePathList().isEmpty()) {
            // When the selected list becomes empty, no further send is started; the timer then
            // ends the session through the progress count.
            FileTransferSliceSplitManager.getInstance().sendBinaryData(fileTransferManager,
                    FileTransferSocketDataHandler.getInstance().getSocketCallbackList());
        }
    }

    /**
     * Removal happens on the main thread because dataList and the adapter are used there.
     */
    @Override
    public void onReturnDeleteFile(FileTransferDeleteFileJson.Delete data) {
        super.onReturnDeleteFile(data);
        if (data == null) {
            return;
        }
        // The index comes from the peer's handleFileDelete and is checked for range in removeFile.
        mainHandler.post(() -> removeFile(data.getDeleteIndex()));
    }

    /**
     * Out-of-range positions are ignored. Only the receiver deletes its local copy of the file,
     * because the sender's rows point at the user's own files, which must be kept.
     */
    private void removeFile(int position) {
        if (position >= 0 && dataList.size() > position) {
            if (fileTransferManager != null && fileTransferManager.isReceivingEnd()) {
                final FileTransferRecord fileTransferRecord = dataList.get(position);
                if (fileTransferRecord != null && !TextUtils.isEmpty(fileTransferRecord.getFilePath())) {
                    // 删除文件
                    String localPath = FileTransferStorageManager.getInstance().getLocalPath(fileTransferRecord.getFilePath());
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
            // 删除列表
            dataList.remove(position);
            // 刷新列表
            notifyList();
        }
    }

    /**
     * A stop message from the peer ends the session the same way as a broken socket.
     */
    @Override
    public void onReturnStop() {
        super.onReturnStop();
        FileTransferLog.log("==============onReturnStop disconnect============");
        // 连接断开
        handleFileStopPurely();
    }

    /**
     * Shares the teardown in handleFileStopPurely with onReturnStop and the 15 s timeout.
     */
    @Override
    public void onSocketBroken() {
        super.onSocketBroken();
        FileTransferLog.log("==============onSocketBroken disconnect============");
        // 连接断开
        handleFileStopPurely();
    }

    /**
     * Tears down without asking: disconnects the socket, hides the bottom menu, stops the timer,
     * and marks every unfinished record failed; finished records keep their success state.
     */
    private void handleFileStopPurely() {
        mainHandler.post(() -> {
            // The disconnect is skipped when no socket handler exists, but the UI teardown below
            // still runs.
            if (fileTransferManager != null && fileTransferManager.obtainSocketHandler() != null) {
                FileTransferLog.log("==============handleFileStopPurely disconnect============");
                fileTransferManager.obtainSocketHandler().disconnect();
            }
            // 直接停止
            // 隐藏底部菜单
            llMenu.setVisibility(View.GONE);
            // This can run more than once (timeout, stop and broken socket); a second cancel on an
            // already cancelled Timer has no effect.
            timer.cancel();
            isTimerStop = true;
            // 列表中所有未成功的都改成失败
            for (FileTransferRecord fileTransferRecord : dataList) {
                if (fileTransferRecord == null) {
                    continue;
                }
                if ("FILE_TRANSFER_RECORD_STATE_TYPE_SUCCESS".equals(fileTransferRecord.getState())) {
                    continue;
                }
                fileTransferRecord.setState("FILE_TRANSFER_RECORD_STATE_TYPE_FAILED");
            }
            notifyList();
        });
    }

    /**
     * Only delegates to the base class; onBack and the dialog call it to leave the screen.
     */
    @Override
    public boolean onBackClick() {
        return super.onBackClick();
    }

    /**
     * Called when the peer announces extra files; builds in-progress records for them, raises the
     * total, restarts the timer if it had stopped, and restores the stop button and the receiver's
     * grey send button.
     */
    @Override
    public void onReturnAppendFile(List<FileTransferFileInfo> fileInfoList) {
        super.onReturnAppendFile(fileInfoList);
        if (fileInfoList == null || fileInfoList.isEmpty()) {
            return;
        }
        if (fileTransferManager == null || fileTransferManager.obtainSocketHandler() == null) {
            // 不应该走进来
            return;
        }
        // Cleared so the silence check waits for the first slice of the new batch.
        lastReturnSpeedTime = 0;
        FileTransferLog.log("==============onReturnAppendFile lastReturnSpeedTime=" + lastReturnSpeedTime);
        // 转化成展示文件信息
        final List<FileTransferRecord> fileList = new ArrayList<>();
        final DevicePersonInfo devicePersonInfo = fileTransferManager.obtainSocketHandler().getDevicePersonInfo();
        for (FileTransferFileInfo fileInfo : fileInfoList) {
            if (fileInfo == null) {
                continue;
            }
            final FileTransferRecord fileTransferRecord = new FileTransferRecord();
            fileTransferRecord.setFileName(fileInfo.getFileName());
            fileTransferRecord.setFileSize(fileInfo.getFileSize());
            fileTransferRecord.setFilePath(fileInfo.getFilePath());
            if (devicePersonInfo != null) {
                fileTransferRecord.setFileSourceName(devicePersonInfo.getName());
            }
            if (fileTransferManager.isSendingEnd()) {
                fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND");
            } else if (fileTransferManager.isReceivingEnd()) {
                fileTransferRecord.setFileSourceType("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE");
            }
            fileTransferRecord.setState("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING");
            fileList.add(fileTransferRecord);
        }
        // The add is posted before notifyList posts its refresh, and both go to the same looper,
        // so the adapter always sees the new rows when it refreshes.
        mainHandler.post(() -> dataList.addAll(fileList));
        // 将本次添加文件个数累加到管理中
        FileTransferScheduleManager.getInstance().addShowTotalCount(fileList.size());
        // 刷新列表
        notifyList();
        // 刷新计时器
        refreshTimer();
        // 恢复传输中的界面状态
        recoverTransfer();
    }

    /**
     * Returns the bottom bar to its in-transfer look after handleTimerCancel or a stop changed it;
     * the stop button is shown even when the manager is null.
     */
    private void recoverTransfer() {
        mainHandler.post(() -> {
            // 停止按钮重新显示
            tvStop.setVisibility(View.VISIBLE);
            // 接收方在传输中要将发送按钮置灰
            if (fileTransferManager == null) {
                return;
            }
            if (fileTransferManager.isReceivingEnd()) {
                tvSend.setEnabled(false);
                tvSend.setAlpha(0.5f);
            }
        });
    }

    /**
     * Cleanup order: stop the ticks, drop every runnable still queued on mainHandler (including a
     * pending first send), then reset the shared singletons so that a later session starts with
     * empty counters and slice state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileTransferLog.log("==============onDestroy disconnect============");
        // timer can be null if the view was never created, since initTimer runs in onViewCreated.
        if (timer != null) {
            timer.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
        // 清空流量管理
        FileTransferScheduleManager.getInstance().clearSchedule();
        // 清空分包管理
        FileTransferSliceSplitManager.getInstance().restore();
        // 清空chunk数据
        FileTransferSliceAssembleManager.getInstance().restore();
    }
}
