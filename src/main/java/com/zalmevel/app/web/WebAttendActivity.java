package com.zalmevel.app.web;

/** Attendance web page opened from the attendance widget (extra "url"); same container as WebViewActivity. */
public class WebAttendActivity extends WebViewActivity {
}
