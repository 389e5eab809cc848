/*
 * Orders events by ascending millisecond timestamp, using comparisons rather than subtraction so
 * large long differences cannot overflow an int result.
 */
package com.brilenix.application.compactcalendarview.comparators;

import com.brilenix.application.compactcalendarview.domain.Event;

import java.util.Comparator;

public class EventComparator implements Comparator<Event> {

    @Override
    public int compare(Event o1, Event o2) {
        return o1.getTimeInMillis() < o2.getTimeInMillis() ? -1
                : o1.getTimeInMillis() == o2.getTimeInMillis() ? 0
                : 1;
    }
}
