/*
 * Shows the apps of one tab, chosen by the position argument, as a list sorted by most recent use.
 * Tapping a row hands the app to the hosting MainActivity, raises its open count and stamps the
 * current time as its last use. It then saves both to preferences, re-sorts and redraws. The
 * adapter and sort() work on the same shared list in ContentUtils.TAB_LIST, so the re-sort
 * reorders the rows the adapter shows.
 */
package com.prirorio.allsocialplatforms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prirorio.allsocialplatforms.R;
import com.prirorio.allsocialplatforms.activities.MainActivity;
import com.prirorio.allsocialplatforms.adapters.AppListAdapter;
import com.prirorio.allsocialplatforms.models.App;
import com.prirorio.allsocialplatforms.others.ContentUtils;
import com.prirorio.allsocialplatforms.others.SharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AppListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AppListFragment extends Fragment {


    private static final String ARG_POSITION = "position";
    private int position;

    ListView listView;
    AppListAdapter adapter;

    public AppListFragment() {
        // Required empty public constructor
    }

    /**
     * The position goes into the argument bundle so it survives the system recreating the
     * fragment; onCreateView reads it back.
     */
    public static AppListFragment newInstance(int position) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_app_list, container, false);

        position = getArguments().getInt(ARG_POSITION);
        listView = v.findViewById(R.id.appsListView);
        // Sorting runs before the adapter is built, so the first display is already in order.
        sort();


        adapter = new AppListAdapter(ContentUtils.TAB_LIST.get(position).apps, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped row, and it shadows the field that holds the tab
                // index.
                App app = adapter.getItem(position);

                ((MainActivity) getActivity()).startAppFlow(app);

                // The pre-increment updates the in-memory count first, so the adapter and the
                // saved value agree.
                SharedPrefUtils.saveCount(getContext(), app.packageName, ++app.count);

                // The newline splits date and time onto two lines in the row's last-used text.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
                Date date = Calendar.getInstance().getTime();
                app.lastSeen = df.format(date);
                SharedPrefUtils.saveLastUsed(getContext(), app.packageName, app.lastSeen);
                sort();
                adapter.notifyDataSetChanged();


            }
        });

        return v;
    }

    private void sort() {
        Collections.sort(ContentUtils.TAB_LIST.get(position).apps, new Comparator<App>() {
            @Override
            public int compare(App o1, App o2) {
                // Replacing the newline makes the stamps compare as plain "yyyy-MM-dd HH:mm:ss"
                // text, whose character order matches time order. Putting o2 before o1 gives
                // newest first, and the "--" default for never-used apps sorts after any date
                // because '-' comes before the digits.
                return o2.lastSeen.replace('\n', ' ').compareTo(o1.lastSeen.replace('\n', ' '));//descending order
            }
        });
    }


}
