// Stand-in for the multi contact picker library's LimitColumn, which no registry here serves.
// The stand-in picker lists only contacts that have a phone number, so both values pick the same.
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    /** No limit. */
    NONE,
    /** Only contacts with a phone number. */
    PHONE
}
