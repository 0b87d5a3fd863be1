package com.zalmevel.app.businesskit.view.swiperefresh.processor;

/** A step of the refresh layout's touch handling that a Decorator wraps and extends. */
public interface IDecorator {
}
