/*
 * Collects the text and target languages for a human-translation order, keeps a price quote
 * current, and places the order. onCreateView fills the text, source code and preselected target
 * from the arguments. showTargets and the text watcher then both feed requestCost, which drops the
 * held quote and asks for a fresh one. placeOrder checks text, targets, sign-in and payment method
 * in that order, and sends the user to login or payment first when needed. onActivityResult brings
 * selector results back into targetLanguages and requotes after any other successful return.
 */
package com.telvavan.translate.newdesign.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.HTLanguageSelectorActivity;
import com.telvavan.translate.activity.HTOrdersActivity;
import com.telvavan.translate.activity.LoginActivity;
import com.telvavan.translate.activity.PaymentDetailActivity;
import com.telvavan.translate.activity.RequestHumanTranslation;
import com.telvavan.translate.model.HTCostModel;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.model.HTOrdersModel;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.newdesign.activity.MultipleLangSelectorActivity;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.PriceCalculationsKt;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Requests a human translation: the text and source language come in as arguments (src_text,
 * src_lang, des_lang: language names), the target languages are picked in the selector, the cost
 * is quoted for the signed-in user, and the placed order is shown in the order list. It needs
 * nothing from its host, so every human-translation tab and RequestHumanTranslation can show it.
 */
public class HumanTranslationFragment extends Fragment implements View.OnClickListener {

    /**
     * Human-translation language code used as the source for both the quote and the order. It
     * falls back to en when the arguments name no known language.
     */
    private String sourceCode;
    /**
     * The chosen targets. The same list is always refilled, and its order sets the order of the
     * codes sent to the server.
     */
    private final ArrayList<HTLanguageModel> targetLanguages = new ArrayList<>();
    private EditText textField;
    private TextView sourceView, targetsView, costView, errorView;
    private Button orderButton;
    private ProgressBar progress;
    /**
     * Latest quote for the current text and targets, or null while none has arrived. placeOrder
     * reads it to decide whether a payment method is needed first.
     */
    private HTCostModel cost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_translation, container, false);
        textField = view.findViewById(R.id.ht_request_text);
        sourceView = view.findViewById(R.id.ht_request_src_lang);
        targetsView = view.findViewById(R.id.ht_request_target_langs);
        costView = view.findViewById(R.id.ht_request_cost);
        errorView = view.findViewById(R.id.ht_request_error);
        orderButton = view.findViewById(R.id.ht_request_order);
        progress = view.findViewById(R.id.ht_request_progress);
        targetsView.setOnClickListener(this);
        orderButton.setOnClickListener(this);

        // Without arguments nothing is prefilled, and only the en fallback below applies.
        Bundle args = getArguments();
        if (args != null) {
            textField.setText(args.getString("src_text"));
            // Arguments carry language names, not codes, so they are matched by prefix against the
            // known names. An empty or unmatched name gives null.
            sourceCode = htCodeByName(args.getString("src_lang"));
            String targetCode = htCodeByName(args.getString("des_lang"));
            // Every entry of the combination list whose code equals the target is selected and
            // added. A null target code matches nothing, because equals with null returns false.
            // The objects added and marked are the ones held in
            // AppConstants.mAllHTCombinationLanguages, not copies.
            targetLanguages.clear();
            for (HTLanguageModel language : AppConstants.mAllHTCombinationLanguages) {
                if (language.getLanguagecode().equals(targetCode)) {
                    language.setSelected(true);
                    targetLanguages.add(language);
                }
            }
        }
        if (sourceCode == null) {
            sourceCode = "en";
        }
        // Shows the language name when the code is known, else the raw code.
        sourceView.setText(AppConstants.mAllHTLanguagesObjects.containsKey(sourceCode)
                ? AppConstants.mAllHTLanguagesObjects.get(sourceCode) : sourceCode);
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, down to a single keystroke, discards the current quote and requests
                // a new one.
                requestCost();
            }
        });
        // showTargets also makes the first quote request, so prefilled text and target are priced
        // at once.
        showTargets();
        return view;
    }

    /** The code of the first human-translation language whose name starts with the given name. */
    private static String htCodeByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (Map.Entry<String, String> entry : AppConstants.mAllHTLanguagesObjects.entrySet()) {
                // The match is case-insensitive and on the prefix only, and "first" follows the
                // map's iteration order. For example, a given name "port" matches a stored name
                // "Portuguese".
                if (entry.getValue().toLowerCase().startsWith(name.toLowerCase())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Joins the target codes with commas and no spaces, e.g. targets fr and de give "fr,de". An
     * empty list gives an empty string.
     */
    private String targetCodes() {
        StringBuilder codes = new StringBuilder();
        for (HTLanguageModel language : targetLanguages) {
            codes.append(codes.length() > 0 ? "," : "").append(language.getLanguagecode());
        }
        return codes.toString();
    }

    /**
     * Joins the target names with ", ", or shows the translate_to_b prompt when none is chosen. It
     * then requotes, because the targets changed.
     */
    private void showTargets() {
        StringBuilder names = new StringBuilder();
        for (HTLanguageModel language : targetLanguages) {
            names.append(names.length() > 0 ? ", " : "").append(language.getLanguagename());
        }
        targetsView.setText(names.length() > 0 ? names : getString(R.string.translate_to_b));
        requestCost();
    }

    private void requestCost() {
        // The old quote is dropped first. While a request is pending, or when none can be made,
        // placeOrder then holds no price for other text or targets.
        cost = null;
        costView.setText("");
        UserDetails user = GlobalMethods.getUserDetail(getActivity());
        String text = textField.getText().toString().trim();
        // No request is made without a signed-in user, non-blank text and at least one target. In
        // that case the cost text stays empty.
        if (user == null || text.isEmpty() || targetLanguages.isEmpty()) {
            return;
        }
        // The trimmed text is what is quoted, and it is also what placeOrder later sends.
        NetworkManager.getHTCost(user.getApiKey(), sourceCode, targetCodes(), text, new Callback<HTCostModel>() {
            @Override
            public void success(HTCostModel model, Response response) {
                // Replies are ignored once the fragment is detached, since getString and the views
                // need an attached fragment. A reply without details leaves cost null.
                if (isAdded() && model != null && model.getDetails() != null) {
                    cost = model;
                    UserDetails user = GlobalMethods.getUserDetail(getActivity());
                    // The user is read again when the reply arrives. Free-plan users get the
                    // free-plan remaining words; everyone else, including a missing user, gets the
                    // paid-plan figure.
                    int remaining = user != null && user.isSubscriptionPlanFree()
                            ? PriceCalculationsKt.getWordsRemainingForFreePlan(model)
                            : PriceCalculationsKt.getWordsRemainingForNotFreePlan(model);
                    // ht_cost receives the order words, the total order cost and the remaining
                    // words, in that order.
                    costView.setText(getString(R.string.ht_cost, model.getDetails().getOrder_words(),
                            model.getDetails().getTotal_order_cost(), remaining));
                }
            }

            // A failed quote leaves cost null and the cost text empty.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ht_request_target_langs) {
            // Inside RequestHumanTranslation, HTLanguageSelectorActivity is used; otherwise
            // MultipleLangSelectorActivity is used. Either one gets a copy of the current targets
            // under "languages", and onActivityResult reads the answer under the same key.
            Class<?> selector = getActivity() instanceof RequestHumanTranslation
                    ? HTLanguageSelectorActivity.class : MultipleLangSelectorActivity.class;
            Intent intent = new Intent(getActivity(), selector);
            intent.putParcelableArrayListExtra("languages", new ArrayList<>(targetLanguages));
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, AppConstants.SELECT_LANGUAGES_REQUEST_CODE);
        } else if (view.getId() == R.id.ht_request_order) {
            placeOrder();
        }
    }

    private void placeOrder() {
        errorView.setVisibility(View.GONE);
        UserDetails user = GlobalMethods.getUserDetail(getActivity());
        String text = textField.getText().toString().trim();
        // The checks run in this order, so empty text is reported before missing targets, and both
        // before sign-in is asked for.
        if (text.isEmpty()) {
            showError(R.string.ht_error_no_text);
        } else if (targetLanguages.isEmpty()) {
            showError(R.string.ht_error_no_language);
        } else if (user == null) {
            // When login returns RESULT_OK, onActivityResult requotes, and the user then taps
            // order again.
            AppConstants.IS_FROM_HT_REQUEST = true;
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), AppConstants.FROM_CREATE_ACCOUNT_ACTIVITY);
        } else if (cost != null && cost.getDetails().isCharge_required() && TextUtils.isEmpty(user.getPaymentMethodDescription())) {
            AppConstants.IS_FROM_HT_PAYMENT = true;
            startActivityForResult(new Intent(getActivity(), PaymentDetailActivity.class), AppConstants.FROM_PROFILE_TO_PAYMENT);
        } else {
            // The button stays disabled until orderPlaced runs, so a second tap cannot send
            // another order meanwhile.
            orderButton.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
            NetworkManager.placeHTOrder(user.getApiKey(), sourceCode, targetCodes(), text, new Callback<HTOrdersModel>() {
                @Override
                public void success(HTOrdersModel model, Response response) {
                    // A reply counts as placed only when it is non-null and its result flag is
                    // true. Any other reply shows the order error.
                    orderPlaced(model != null && model.isResult());
                }

                @Override
                public void failure(RetrofitError error) {
                    orderPlaced(false);
                }
            });
        }
    }

    private void orderPlaced(boolean placed) {
        // When the reply arrives after the fragment is gone, there is nothing to update.
        if (!isAdded()) {
            return;
        }
        orderButton.setEnabled(true);
        progress.setVisibility(View.GONE);
        if (placed) {
            // On success the order list opens, and when the host is RequestHumanTranslation, that
            // screen is closed as well.
            startActivity(new Intent(getActivity(), HTOrdersActivity.class));
            if (getActivity() instanceof RequestHumanTranslation) {
                getActivity().finish();
            }
        } else {
            showError(R.string.ht_error_order);
        }
    }

    private void showError(int message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selector result replaces the targets with the returned list, or empties them when none
        // came back, then shows and requotes them.
        if (requestCode == AppConstants.SELECT_LANGUAGES_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<HTLanguageModel> languages = data.getParcelableArrayListExtra("languages");
            targetLanguages.clear();
            if (languages != null) {
                targetLanguages.addAll(languages);
            }
            showTargets();
        } else if (resultCode == Activity.RESULT_OK) {
            requestCost();
        }
    }
}
