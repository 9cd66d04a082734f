package com.galnovan.nursingcalculator.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnovan.nursingcalculator.dummy.DummyContent;

/**
 * The list of calculators. A tap is passed to the hosting activity, which must implement
 * {@link Callbacks}.
 */
public class ScreenListFragment extends ListFragment {

    /**
     * Implemented by the activity that hosts this fragment, to hear which item was tapped.
     */
    public interface Callbacks {
        void onItemSelected(String id);
    }

    public ScreenListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<DummyContent.DummyItem>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, DummyContent.ITEMS));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        ((Callbacks) getActivity()).onItemSelected(DummyContent.ITEMS.get(position).id);
    }

    /**
     * With true, a tapped row stays activated (single choice), as in two-pane mode.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
}
