/*
 * Shows a paywall page with no GIF. It applies the regular font to every child of the parent
 * layout, then gives its own header the bold font. The bold font is applied second so the first
 * pass does not overwrite it.
 */
package com.telvavan.translate.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

public class PaywallB3Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.paywall_b3_layout, container, false);
        GlobalMethods.setFontToAllChilds((ViewGroup) rootView.findViewById(R.id.parent_layout), TypefaceFont.getInstance().getSanFranciscoDisplayRegular(getActivity()));
        // This page's header uses a different id from the other paywall pages.
        TextView header = (TextView) rootView.findViewById(R.id.paywall_innovative);
        header.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(getActivity()));
        return rootView;
    }
}
