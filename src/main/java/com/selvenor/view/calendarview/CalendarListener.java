package com.selvenor.view.calendarview;

/**
 * Calendar 接口
 *
 */
public interface CalendarListener {
}
