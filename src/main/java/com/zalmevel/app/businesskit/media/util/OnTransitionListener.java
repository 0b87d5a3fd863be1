/*
 * Implements every Transition.TransitionListener callback as an empty method, so a subclass
 * overrides only the callbacks it needs; events it does not override are ignored.
 */
package com.zalmevel.app.businesskit.media.util;

import android.transition.Transition;

/**
 * 共享元素转场监听，子类只需覆写关心的回调
 */
public class OnTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
