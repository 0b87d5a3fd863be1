package com.zalmevel.app.web;

/** Web page screen opened on its own for a result (the page sets it through its commands); same container as WebViewActivity. */
public class SingleWebVIewActivity extends WebViewActivity {
}
