// Stand-in for the timelineview library's TimelineView, which no registry here serves: only the
// static helper that tells a row's place in the timeline is provided, not the view itself.
package com.github.vipulasri.timelineview;

public final class TimelineView {
    private TimelineView() {
    }

    /** The place of a row in the timeline, as returned by getTimeLineViewType. */
    public static final class LineType {
        public static final int NORMAL = 0;
        public static final int START = 1;
        public static final int END = 2;
        public static final int ONLY_ONE = 3;

        private LineType() {
        }
    }

    /**
     * ONLY_ONE for the single row of a one-row list, START for the first and END for the last of
     * several rows, NORMAL for any row in between.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return LineType.ONLY_ONE;
        } else if (position == 0) {
            return LineType.START;
        } else if (position == totalSize - 1) {
            return LineType.END;
        } else {
            return LineType.NORMAL;
        }
    }
}
