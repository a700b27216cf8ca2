/*
 * Drives a three-step prompt through the string field state. It starts at AppConstants.RATING; a
 * yes moves to AWESOME, a no to FEEDBACK, and the second answer ends it. Each answer is recorded
 * in preferences through GlobalMethods, and showStep also saves the current step. finish resets
 * that saved step to RATING, stores whether the prompt completed and the delete time, then asks
 * the listener to remove the row. With no listener set, the preferences are still written but
 * nothing leaves the feed.
 */
package com.telvavan.translate.customview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.EmailUtilKt;
import com.telvavan.translate.util.GlobalMethods;

/**
 * The rating prompt shown as a row of the translation feed. It first asks whether the user
 * enjoys the app; a yes leads to rating the app in the store, a no to sending feedback by e-mail.
 * Either way the prompt is marked done and removed from the feed through the listener.
 */
public class InFeedPromptView extends LinearLayout {

    private RatingPromptListener ratingPromptListener;
    private final TextView message;
    private final Button positive, negative;
    /**
     * Only this view's own methods change it, so a new view always begins at the first question.
     */
    private String state = AppConstants.RATING;

    public InFeedPromptView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.in_feed_prompt_view, this, true);
        message = findViewById(R.id.prompt_message);
        positive = findViewById(R.id.prompt_positive);
        negative = findViewById(R.id.prompt_negative);
        positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
            }
        });
        negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegative();
            }
        });
    }

    public void setRatingPromptListener(RatingPromptListener ratingPromptListener) {
        this.ratingPromptListener = ratingPromptListener;
    }

    /**
     * The positive answer depends on the step. At AWESOME it opens the store and at FEEDBACK it
     * opens an e-mail to support, both completing the prompt. At any other step, which is the
     * first question, it records a yes and asks for a rating.
     */
    private void onPositive() {
        if (AppConstants.AWESOME.equals(state)) {
            openStorePage();
            finish(true);
        } else if (AppConstants.FEEDBACK.equals(state)) {
            EmailUtilKt.exampleEmailCreation(new String[]{getContext().getString(R.string.support_email_address)},
                    getContext().getString(R.string.support_email_subject_free), "", getContext());
            finish(true);
        } else {
            GlobalMethods.setPreferenceValues(getContext(), AppConstants.BOOLEAN_PREFERENCE, AppConstants.IS_AWESOME_RATING, true);
            showStep(AppConstants.AWESOME, R.string.rating_ask_rate, R.string.rating_rate);
        }
    }

    /**
     * At the first question, the negative answer records a no and moves to the feedback offer. At
     * either later step it marks the prompt closed and finishes without completion, so no
     * thank-you is shown.
     */
    private void onNegative() {
        if (AppConstants.RATING.equals(state)) {
            GlobalMethods.setPreferenceValues(getContext(), AppConstants.BOOLEAN_PREFERENCE, AppConstants.IS_AWESOME_RATING, false);
            showStep(AppConstants.FEEDBACK, R.string.rating_ask_feedback, R.string.rating_feedback);
        } else {
            GlobalMethods.setPreferenceValues(getContext(), AppConstants.BOOLEAN_PREFERENCE, AppConstants.IS_RATING_CLOSED, true);
            finish(false);
        }
    }

    private void showStep(String newState, int messageRes, int positiveRes) {
        state = newState;
        // Persisting the step alongside the field keeps the stored state equal to the step on
        // screen.
        GlobalMethods.setPreferenceValues(getContext(), AppConstants.STRING_PREFERENCE, AppConstants.RATING_PROMPT_STATE, newState);
        message.setText(messageRes);
        positive.setText(positiveRes);
        // Both later steps use the same refusal label, replacing the one shown with the first
        // question.
        negative.setText(R.string.rating_no_thanks);
    }

    private void openStorePage() {
        String packageName = getContext().getPackageName();
        try {
            // Tries the store app's scheme first; when no activity handles it, the
            // ActivityNotFoundException branch opens the store's web page instead.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void finish(boolean completed) {
        // Resetting the saved step means a later prompt starts from the first question again.
        GlobalMethods.setPreferenceValues(getContext(), AppConstants.STRING_PREFERENCE, AppConstants.RATING_PROMPT_STATE, AppConstants.RATING);
        GlobalMethods.setPreferenceValues(getContext(), AppConstants.BOOLEAN_PREFERENCE, AppConstants.IS_RATING_COMPLETE, completed);
        GlobalMethods.setRatingDeleteTime(getContext());
        if (ratingPromptListener != null) {
            ratingPromptListener.deleteRatingPrompt();
            // Only the rating and e-mail paths pass true, so only they earn the thank-you
            // snackbar.
            if (completed) {
                ratingPromptListener.showSnackBar(R.string.rating_thanks);
            }
        }
    }
}
