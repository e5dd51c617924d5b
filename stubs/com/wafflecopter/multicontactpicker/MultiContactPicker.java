// Stand-in for the multi contact picker library's MultiContactPicker, which no registry here
// serves: a builder that opens MultiContactPickerActivity for a result, and a reader for that
// result. Settings the stand-in's plain list cannot show are only stored.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MultiContactPicker {
    static final String EXTRA_THEME = "multicontactpicker.theme";
    static final String EXTRA_TITLE = "multicontactpicker.title";
    static final String EXTRA_RESULT = "multicontactpicker.result";

    private MultiContactPicker() {
    }

    /** The contacts picked, from the result Intent; empty when data is null or holds none. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static List<ContactResult> obtainResult(Intent data) {
        if (data != null) {
            Serializable result = data.getSerializableExtra(EXTRA_RESULT);
            if (result instanceof ArrayList) {
                return (ArrayList<ContactResult>) result;
            }
        }
        return new ArrayList<ContactResult>();
    }

    public static class Builder {
        private final Activity activity;
        private int theme;
        private String titleText;
        // Stored only: the stand-in's plain list has no scrollbar handle, bubble or search icon,
        // always allows several choices, shows no loading indicator, and lists only contacts
        // with a phone number.
        private boolean hideScrollbar;
        private boolean showTrack;
        private int searchIconColor;
        private int choiceMode;
        private int handleColor;
        private int bubbleColor;
        private int bubbleTextColor;
        private int loadingType;
        private LimitColumn limitColumn = LimitColumn.NONE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** A theme resource for the picker screen; 0 keeps the one the manifest gives it. */
        public Builder theme(int themeResId) {
            this.theme = themeResId;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder hideScrollbar(boolean hideScrollbar) {
            this.hideScrollbar = hideScrollbar;
            return this;
        }

        public Builder showTrack(boolean showTrack) {
            this.showTrack = showTrack;
            return this;
        }

        public Builder searchIconColor(int color) {
            this.searchIconColor = color;
            return this;
        }

        public Builder setChoiceMode(int choiceMode) {
            this.choiceMode = choiceMode;
            return this;
        }

        public Builder handleColor(int color) {
            this.handleColor = color;
            return this;
        }

        public Builder bubbleColor(int color) {
            this.bubbleColor = color;
            return this;
        }

        public Builder bubbleTextColor(int color) {
            this.bubbleTextColor = color;
            return this;
        }

        public Builder setLoadingType(int loadingType) {
            this.loadingType = loadingType;
            return this;
        }

        public Builder limitToColumn(LimitColumn limitColumn) {
            this.limitColumn = limitColumn;
            return this;
        }

        /** Opens the picker; the choice comes back to the activity's onActivityResult. */
        public void showPickerForResult(int requestCode) {
            Intent intent = new Intent(activity, MultiContactPickerActivity.class);
            intent.putExtra(EXTRA_THEME, theme);
            intent.putExtra(EXTRA_TITLE, titleText);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
