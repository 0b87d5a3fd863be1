/*
 * Shows short toasts through two reused Toast instances: one at the default position and one with
 * a gravity and offsets chosen by the caller. Showing either toast cancels the other first, so
 * only one is on screen at a time. The first call creates the toast, and later calls change its
 * text and show it again, so repeated taps update one toast instead of queuing new ones. Both
 * methods share lastMessage and the show times.
 */
package com.almetix.iapppdf.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;
	private static Toast gravityToast;
	private static String lastMessage;
	private static long lastShowTime;
	private static long currentShowTime;

	/**
	 * 取消Toast提示
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * 取消可设置位置的Toast提示
	 */
	public static void cancelGravityToast() {
		if (gravityToast != null) {
			gravityToast.cancel();
		}
	}

	/**
	 * 根据间隔时间, 连续点击显示只显示一条吐司
	 */
	public static void showToast(Context context, String msg) {
		cancelGravityToast();
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
			lastShowTime = System.currentTimeMillis();
		} else {
			currentShowTime = System.currentTimeMillis();
			// A different message is always shown and remembered; the same message is shown again
			// only when currentShowTime is later than the stored lastShowTime.
			if (msg.equals(lastMessage)) {
				if (currentShowTime - lastShowTime > 0) {
					toast.setText(msg);
					toast.show();
				}
			} else {
				lastMessage = msg;
				toast.setText(msg);
				toast.show();
			}
		}
		lastShowTime = currentShowTime;
	}

	/**
	 * 根据间隔时间, 连续点击显示只显示一条吐司, 并且可设置显示的位置
	 */
	public static void showToastByGravity(Context context, String msg, int gravity, int xOffset, int yOffset) {
		cancelToast();
		if (gravityToast == null) {
			gravityToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			gravityToast.setGravity(gravity, xOffset, yOffset);
			gravityToast.show();
			lastShowTime = System.currentTimeMillis();
		} else {
			currentShowTime = System.currentTimeMillis();
			if (msg.equals(lastMessage)) {
				if (currentShowTime - lastShowTime > 0) {
					gravityToast.setText(msg);
					gravityToast.setGravity(gravity, xOffset, yOffset);
					gravityToast.show();
				}
			} else {
				lastMessage = msg;
				gravityToast.setText(msg);
				gravityToast.setGravity(gravity, xOffset, yOffset);
				gravityToast.show();
			}
		}
		lastShowTime = currentShowTime;
	}

}
