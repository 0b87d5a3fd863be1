/*
 * Base for decorators that keeps the layout's CoContext in cp and an inner IDecorator in decorator
 * for subclasses; neither is checked for null.
 */
package com.zalmevel.app.businesskit.view.swiperefresh.processor;

import com.zalmevel.app.businesskit.view.swiperefresh.TwinklingRefreshLayout;

/**
 * 装饰器的基类.
 */
public abstract class Decorator implements IDecorator {
    protected TwinklingRefreshLayout.CoContext cp;

    protected IDecorator decorator;

    /**
     * 构造函数
     */
    public Decorator(TwinklingRefreshLayout.CoContext context, IDecorator decorator) {
        this.cp = context;
        this.decorator = decorator;
    }
}
