/*
 * Turns a URL into a chat-menu click listener: each listener built by newListener captures its URL
 * and, when clicked, hands only that URL to the subclass's onExtraChatMenuClick.
 */
package com.zalmevel.app.businesskit.module.message.menu;

import android.view.View;

import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * 额外聊天菜单导航器
 * 
 *
 * 专门用于处理额外聊天功能菜单项的点击事件，如外部链接跳转等
 */
public abstract class ExtraChatMenuNavigator {

    /**
     * 创建点击监听器
     * 
     * 根据URL创建对应的菜单点击监听器
     * 
     * @param url 外部链接地址
     * @return 菜单点击监听器
     */
    public OnMoreMenuClickListener newListener(final String url) {

        return new OnMoreMenuClickListener() {
            @Override
            public void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position, boolean isChecked) {
                // Adapter, view, position and checked state are dropped; the click reaches the
                // subclass as the captured URL alone.
                onExtraChatMenuClick(url);
            }
        };

    }

    /**
     * 处理额外聊天菜单点击事件
     * 
     * 子类需要实现具体的菜单点击处理逻辑，通常用于打开外部链接
     * 
     * @param url 外部链接地址
     */
    protected abstract void onExtraChatMenuClick(String url);
}
