/*
 * Inflates the layout chosen through setLayout and wires up the shared loading and no-connection
 * views that subclasses use. onCreateView looks up the progress bar and the no-connection panel.
 * It gives the panel's texts the menu font and a light grey color, and stores the refresh button
 * so subclasses can attach their retry action after calling super.
 */
package com.welvazo.galerieslafayette.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;

abstract class FragmentDecorator extends Fragment {

    protected View progressIndicatorView, connLayout;
    protected TextView oops, warning, tab;
    protected Typeface menuFont;
    protected ImageButton refresh;
    protected int id;

    /**
     * Must be called before onCreateView, since id is the layout resource inflated there.
     */
    public void setLayout(final int id) {
        this.id = id;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Passing container with false applies its layout parameters without attaching the view,
        // which the fragment system does itself.
        View v = inflater.inflate(id, container, false);
        progressIndicatorView = v
                .findViewById(R.id.progressBarLoading);
        // The layout must contain noConnectionLayout with the text and button ids below, or the
        // following lookups fail.
        connLayout = v.findViewById(R.id.noConnectionLayout);
        menuFont = Typeface.createFromAsset(getActivity().getAssets(), "AshbyGLBol.otf");
        oops = (TextView) connLayout.findViewById(R.id.textOops);
        oops.setTypeface(menuFont);
        oops.setTextColor(getResources().getColor(R.color.text_light_grey));
        warning = (TextView) connLayout.findViewById(R.id.textWarning);
        warning.setTypeface(menuFont);
        warning.setTextColor(getResources().getColor(R.color.text_light_grey));
        tab = (TextView) connLayout.findViewById(R.id.textRefresh);
        tab.setTextColor(getResources().getColor(R.color.text_light_grey));
        // No listener is set here; subclasses attach the retry action after super.onCreateView
        // returns.
        refresh = (ImageButton) connLayout.findViewById(R.id.buttonRefresh);
        return v;
    }

}
