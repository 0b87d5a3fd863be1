/*
 * Holds process-wide chat state in static fields, alongside a single ContextWrapper created by the
 * first init. Open chat windows are kept as a stack in a list: setCurrentChatTarget pushes,
 * getCurrentChatTarget reads the last entry, and removeChatTarget drops a closed window. The class
 * also carries the current record listener, the displayed message and the system settings.
 * syncConversationItemSysInfo copies a user's settings into a conversation item and reports
 * whether the visible settings changed.
 */
package com.zalmevel.app.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.SysInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下文
 */
public class WeaverContext extends ContextWrapper{
    private static final String TAG = "WeaverContext";
    private static WeaverContext sContext;
    private static RecordListener currentRecordListener;
    /**
     * The last entry is the current window; duplicates are allowed, so pushing the same target
     * twice needs two removals.
     */
    private static List<ChatTarget> sChatTargets = new ArrayList<>();
    private static UIMessage currentShowMessage;
    private static SysInfo currentSysInfo;

    public WeaverContext(Context base) {
        super(base);
    }

    public static void init(Context context){
        // Only the first call wraps a context; later calls are ignored, and getInstance returns
        // null until then.
        if (sContext == null){
            sContext = new WeaverContext(context);
        }
    }

    public static RecordListener getCurrentRecordListener() {
        return currentRecordListener;
    }

    public static void setCurrentRecordListener(RecordListener currentRecordListener) {
        WeaverContext.currentRecordListener = currentRecordListener;
    }

    public static WeaverContext getInstance(){
        return sContext;
    }
    /**
     * @param chatTarget 维护聊天窗口
     */
    public static void setCurrentChatTarget(ChatTarget chatTarget) {
        sChatTargets.add(chatTarget);
    }

    /**
     *
     * @return 获取当前维护聊天窗口
     */
    public static ChatTarget getCurrentChatTarget() {
        // An empty list gives null.
        if (sChatTargets.size() > 0){
            return sChatTargets.get(sChatTargets.size() - 1);
        }
        return null;
    }

    /**
     * 删除ChatTarget
     * 在维护多个目标聊天窗口情况下，一个聊天窗口退出时，将其在集合中删除
     */
    public static boolean removeChatTarget(ChatTarget chatTarget){
        // Null returns false; otherwise List.remove drops the first entry equal to the target.
        return chatTarget != null && sChatTargets.remove(chatTarget);
    }

    public static UIMessage getCurrentShowMessage() {
        return currentShowMessage;
    }

    public static void setCurrentShowMessage(UIMessage currentShowMessage) {
        WeaverContext.currentShowMessage = currentShowMessage;
    }

    /**
     * 返回一个SysInfo
     * 注意不要随意操作该实例
     */
    public static SysInfo getCurrentSysInfo(){
        // Lazily creates an empty SysInfo, so this never returns null; after
        // setCurrentSysInfo(null), the next call creates a new one.
        if (currentSysInfo == null){
            currentSysInfo = new SysInfo();
        }
        return currentSysInfo;
    }

    public static void setCurrentSysInfo(SysInfo sysInfo){
        currentSysInfo = sysInfo;
    }

    /**
     * 更新ConversationItem 系统设置
     * @return item系统设置是否发生变化
     */
    public static boolean syncConversationItemSysInfo(ConversationItem item, UserInfo sys) {
        boolean changed = false;
        // A null user leaves the item untouched and reports no change.
        if (sys != null){
            SysInfo sysInfo = new SysInfo();
            sysInfo.typeIds = sys.getTypeIds();
            sysInfo.gtype = sys.getGtype();
            sysInfo.setSetTop(sys.getSys_top());
            sysInfo.setAutoClear(sys.getSys_clear());
            sysInfo.ignore = sys.getIgnore();
            sysInfo.setEnable(sys.getSys_enable());
            sysInfo.setNotDisturb(sys.getSys_remind());
            // An item with no settings yet counts as changed. Otherwise only top, do-not-disturb
            // and auto-clear are compared, so a difference in typeIds or ignore alone reports
            // false.
            if (item.sysInfo == null){
                changed = true;
            } else {
                changed = item.sysInfo != null &&
                        (
                                item.sysInfo.getTopStatus() != sysInfo.getTopStatus()
                                        || item.sysInfo.getDisturbStatus() != sysInfo.getDisturbStatus()
                                        ||item.sysInfo.isAutoClear() != sysInfo.isAutoClear()
                        );
                // Marks and jumpAll do not come from the user data, so they carry over from the
                // old settings.
                sysInfo.defmark = item.sysInfo.defmark;
                sysInfo.mark = item.sysInfo.mark;
                sysInfo.jumpAll = item.sysInfo.jumpAll;
            }
            item.sysInfo = sysInfo;
            // 置顶状态
            if (sysInfo.getTopStatus() == 2){
                item.needTop = false;
                item.top = 2;
            }
            // 免打扰状态
            if (sysInfo.getDisturbStatus() == 1){
                item.disturb = true;
            }
        }
        return changed;
    }
}
