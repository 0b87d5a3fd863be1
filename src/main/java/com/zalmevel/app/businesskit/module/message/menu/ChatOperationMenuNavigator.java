package com.zalmevel.app.businesskit.module.message.menu;

import android.view.View;

import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * 聊天操作菜单处理导航器
 * 
 *
 * 专门用于处理聊天页面的操作菜单项点击事件
 */
public abstract class ChatOperationMenuNavigator {

    /**
     * 创建点击监听器
     * 
     * 将ChatOperationMenu的点击事件转换为OnMoreMenuClickListener
     * 
     * @param item 聊天操作菜单项
     * @return 菜单点击监听器
     */
    public OnMoreMenuClickListener newListener(final ChatOperationMenu item) {

        // The item is captured once, so every click on this listener forwards that same menu item
        // to onMenuClick. The adapter's click arguments are passed through unchanged.
        return new OnMoreMenuClickListener() {
            @Override
            public void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position, boolean isChecked) {
                onMenuClick(item, adapter, view, position, isChecked);
            }
        };

    }

    /**
     * 处理菜单点击事件
     * 
     * 子类需要实现具体的菜单点击处理逻辑
     * 
     * @param item 被点击的菜单项
     * @param adapter 菜单适配器
     * @param view 点击的视图
     * @param position 点击位置
     * @param isChecked 是否选中状态
     */
    protected abstract void onMenuClick(ChatOperationMenu item, ChatMenuItemAdapter adapter, View view, int position, boolean isChecked);
}
