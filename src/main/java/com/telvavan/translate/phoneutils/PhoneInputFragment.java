/*
 * Lets the user pick a country and type a national number, prefilled from an optional stored
 * number, and turns them into E.164. onCreateView loads the countries asset once into the list the
 * spinner adapter shares. It then preselects the country from the parsed stored number or from the
 * device's region. getPhoneNumber and getCountryCode read the current spinner choice, so the view
 * must be created first.
 */
package com.telvavan.translate.phoneutils;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.telvavan.translate.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Country and phone number input. getPhoneNumber gives the number in E.164 form, or null (and
 * shows the error) when it is empty or not a valid number of the chosen country.
 */
public class PhoneInputFragment extends Fragment {
    private static final String PHONE = "phone";
    /**
     * libphonenumber's shared instance, used both to parse the stored number and to validate
     * input.
     */
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * The list is kept across view recreations of the same instance, so the asset is read only
     * once. Each Country's num is its index here.
     */
    private final ArrayList<Country> countries = new ArrayList<>();
    private Spinner countrySpinner;
    private EditText phoneText;
    private TextView errorText;

    public static PhoneInputFragment newInstance(String phone) {
        PhoneInputFragment fragment = new PhoneInputFragment();
        Bundle args = new Bundle();
        args.putString(PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_input_layout, container, false);
        countrySpinner = view.findViewById(R.id.phone_country_spinner);
        phoneText = view.findViewById(R.id.phone_number);
        errorText = view.findViewById(R.id.phone_error);
        if (countries.isEmpty()) {
            readCountries();
        }
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);

        // The default region, used for parsing a number without a leading + and for preselecting
        // the country.
        String region = PhoneUtils.getCountryRegionFromPhone(getActivity());
        String phone = getArguments() != null ? getArguments().getString(PHONE) : null;
        if (!TextUtils.isEmpty(phone)) {
            try {
                // A stored number with + and a calling code replaces the default region with the
                // number's own region, and only the national digits go into the field. When that
                // region matches no country line, the spinner keeps its first entry.
                Phonenumber.PhoneNumber number = phoneUtil.parse(phone, region);
                region = phoneUtil.getRegionCodeForNumber(number);
                phoneText.setText(String.valueOf(number.getNationalNumber()));
            } catch (NumberParseException e) {
                // Unparseable stored text is shown as it is, and the device region stays selected.
                phoneText.setText(phone);
            }
        }
        // The region, not the calling code, picks the line, so regions sharing a calling code are
        // still told apart. The first case-insensitive match wins.
        for (Country country : countries) {
            if (country.getRegion().equalsIgnoreCase(region)) {
                // Relies on num equalling the adapter position.
                countrySpinner.setSelection(country.getNum());
                break;
            }
        }
        return view;
    }

    private void readCountries() {
        // Reads the asset as UTF-8, one country per line, and the reader closes on any exit. On
        // IOException the list keeps whatever lines were read before it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getActivity().getAssets().open("countries.dat"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // countries.size() before the add is the new entry's index.
                countries.add(new Country(getActivity(), line, countries.size()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Country getSelectedCountry() {
        return (Country) countrySpinner.getSelectedItem();
    }

    public String getPhoneNumber() {
        String input = phoneText.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            setError(getString(R.string.error_field_required));
            return null;
        }
        try {
            // Input is parsed against the chosen country's region, so plain national digits work.
            // A number written with + and another country's code is also accepted when valid.
            Phonenumber.PhoneNumber number = phoneUtil.parse(input, getSelectedCountry().getRegion());
            if (phoneUtil.isValidNumber(number)) {
                // E.164 is + followed by the calling code and the national digits, with no spaces.
                return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
            // shown as invalid below
        }
        // Both a parse failure and a parsed but invalid number end here, with the same message.
        setError(getString(R.string.error_invalid_phone));
        return null;
    }

    public String getCountryCode() {
        // The calling code digits without +, e.g. "44".
        return String.valueOf(getSelectedCountry().getCountryCode());
    }

    public void setError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    public void removeErrorVisibility() {
        // INVISIBLE rather than GONE keeps the error line's space, so the layout does not shift.
        errorText.setVisibility(View.INVISIBLE);
    }
}
