// Stand-in for app-rating's RatingDialogListener (com.stepstone.apprating:app-rating is not served
// here): the host activity implements it to hear the rating dialog's buttons.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
