/*
 * Shows a single-column RecyclerView whose rows come from HomeListAdapter, built from the
 * application context and the "id" string passed in the fragment's arguments.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.home.HomeListAdapter;

public class GridFragment extends Fragment {
	
	private RecyclerView itemList;
	
	public String itemId;
	
	private String category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // getArguments() is null when no Bundle was set, so the fragment must be created with one.
        // A missing "id" key just yields null.
        itemId = getArguments().getString("id");
		// Order matters: bindViews() sets itemList and itemId is read before setupRecycler() uses
		// both.
		bindViews(rootView);
		initExtras();
		setupRecycler();
        return rootView;
    }
	
	private void bindViews(View rootView) {
		itemList = (RecyclerView) rootView.findViewById(R.id.ll_main);
	}
	
	private void initExtras() {
		
	}
	
	public void setupRecycler() {

        // Single-column grid
		GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(), 1);
		itemList.setLayoutManager(gridLayoutManager);

        // The adapter gets the application context, not the activity, along with the id read in
        // onCreateView().
        final HomeListAdapter adapter = new HomeListAdapter(getContext().getApplicationContext(), itemId);

        itemList.setAdapter(adapter);

    }
	
	public void setCategory(String name) {
		this.category = name;
		
	}

}
