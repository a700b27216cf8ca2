/*
 * Shows a paywall page with an animated GIF. It applies the regular font to every child of the
 * parent layout, then gives the header the bold font. The bold font is applied second so the first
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

import pl.droidsonroids.gif.GifImageView;

public class PaywallB1Fragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.paywall_b1_layout, container, false);
        GifImageView gifImageView = (GifImageView) rootView.findViewById(R.id.git_image_view);
        gifImageView.setImageResource(R.drawable.interpreter_gif);
        // Both typefaces come from the TypefaceFont singleton using the host activity.
        GlobalMethods.setFontToAllChilds((ViewGroup) rootView.findViewById(R.id.parent_layout), TypefaceFont.getInstance().getSanFranciscoDisplayRegular(getActivity()));
        TextView header = (TextView) rootView.findViewById(R.id.paywall_interpreter_mode);
        header.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(getActivity()));
        return rootView;
    }
}
