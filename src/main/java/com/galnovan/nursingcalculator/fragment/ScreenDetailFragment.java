/*
 * Builds a bare TextView and fills it from the shared DummyContent map, looking up the id that was
 * passed in through the fragment's arguments.
 */
package com.galnovan.nursingcalculator.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovan.nursingcalculator.dummy.DummyContent;

/**
 * Shows the text of the list item named by its "item_id" argument.
 */
public class ScreenDetailFragment extends Fragment {
    public static final String ARG_ITEM_ID = "item_id";

    public ScreenDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // The arguments must be set and must hold an id under ARG_ITEM_ID. An id that is not among
        // DummyContent's items leaves the view empty.
        DummyContent.DummyItem item = DummyContent.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));
        if (item != null) {
            textView.setText(item.content);
        }
        return textView;
    }
}
