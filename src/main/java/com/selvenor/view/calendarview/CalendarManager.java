/*
 * Declares the calendar's view state as a LocalDate and a State enum that chooses between month
 * and week display, with accessors for each.
 */
package com.selvenor.view.calendarview;

import org.joda.time.LocalDate;

/**
 * Calendar 状态封装类
 *
 */
public class CalendarManager {


    /**
     * 日历视图状态
     */
    public enum State {
        MONTH, WEEK
    }

    public LocalDate getDate() {
        throw null;
    }

    public State getState() {
        throw null;
    }

    public boolean isWeekMode() {
        throw null;
    }

    public boolean isMonthMode() {
        throw null;
    }
}
