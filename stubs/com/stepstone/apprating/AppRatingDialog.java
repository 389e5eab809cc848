// Stand-in for app-rating's AppRatingDialog (com.stepstone.apprating:app-rating is not served
// here): a small dialog with stars, a note for the chosen star count and a comment, that reports
// its buttons to the host activity when that activity is a RatingDialogListener.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog {

    private final AlertDialog dialog;

    private AppRatingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private String positiveButtonText, negativeButtonText, neutralButtonText;
        private String title, description, defaultComment, hint;
        private List<String> noteDescriptions = new ArrayList<>();
        private int defaultRating;
        private int starColor, noteDescriptionTextColor, titleTextColor, descriptionTextColor;
        private int hintTextColor, commentTextColor, commentBackgroundColor, windowAnimation;

        public Builder setPositiveButtonText(String text) { positiveButtonText = text; return this; }

        public Builder setNegativeButtonText(String text) { negativeButtonText = text; return this; }

        public Builder setNeutralButtonText(String text) { neutralButtonText = text; return this; }

        public Builder setNoteDescriptions(List<String> notes) { noteDescriptions = notes; return this; }

        public Builder setDefaultRating(int rating) { defaultRating = rating; return this; }

        public Builder setTitle(String text) { title = text; return this; }

        public Builder setDescription(String text) { description = text; return this; }

        public Builder setDefaultComment(String text) { defaultComment = text; return this; }

        public Builder setStarColor(int colorRes) { starColor = colorRes; return this; }

        public Builder setNoteDescriptionTextColor(int colorRes) { noteDescriptionTextColor = colorRes; return this; }

        public Builder setTitleTextColor(int colorRes) { titleTextColor = colorRes; return this; }

        public Builder setDescriptionTextColor(int colorRes) { descriptionTextColor = colorRes; return this; }

        public Builder setHint(String text) { hint = text; return this; }

        public Builder setHintTextColor(int colorRes) { hintTextColor = colorRes; return this; }

        public Builder setCommentTextColor(int colorRes) { commentTextColor = colorRes; return this; }

        public Builder setCommentBackgroundColor(int colorRes) { commentBackgroundColor = colorRes; return this; }

        public Builder setWindowAnimation(int styleRes) { windowAnimation = styleRes; return this; }

        public AppRatingDialog create(FragmentActivity activity) {
            final RatingDialogListener listener =
                    activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);

            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextColor(activity.getResources().getColor(descriptionTextColor));
            content.addView(descriptionView);

            final RatingBar ratingBar = new RatingBar(activity);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            ratingBar.setRating(defaultRating);
            ratingBar.setProgressTintList(android.content.res.ColorStateList.valueOf(
                    activity.getResources().getColor(starColor)));
            content.addView(ratingBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final TextView noteView = new TextView(activity);
            noteView.setTextColor(activity.getResources().getColor(noteDescriptionTextColor));
            content.addView(noteView);
            RatingBar.OnRatingBarChangeListener noteUpdater = new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    int stars = (int) rating;
                    noteView.setText(stars > 0 && stars <= noteDescriptions.size() ? noteDescriptions.get(stars - 1) : "");
                }
            };
            ratingBar.setOnRatingBarChangeListener(noteUpdater);
            noteUpdater.onRatingChanged(ratingBar, ratingBar.getRating(), false);

            final EditText commentView = new EditText(activity);
            commentView.setText(defaultComment);
            commentView.setHint(hint);
            commentView.setHintTextColor(activity.getResources().getColor(hintTextColor));
            commentView.setTextColor(activity.getResources().getColor(commentTextColor));
            commentView.setBackgroundColor(activity.getResources().getColor(commentBackgroundColor));
            content.addView(commentView);

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(activity.getResources().getColor(titleTextColor));

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setCustomTitle(titleView)
                    .setView(content)
                    .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onPositiveButtonClicked((int) ratingBar.getRating(), commentView.getText().toString());
                            }
                        }
                    })
                    .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onNegativeButtonClicked();
                            }
                        }
                    })
                    .setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onNeutralButtonClicked();
                            }
                        }
                    })
                    .create();
            dialog.getWindow().getAttributes().windowAnimations = windowAnimation;
            return new AppRatingDialog(dialog);
        }
    }
}
