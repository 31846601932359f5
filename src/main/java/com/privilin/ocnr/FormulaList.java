/*
 * Searchable list of compound names, each shown with a known/unknown icon and a star-rating icon.
 * onCreate copies and sorts MainActivity.names into displayList, which the adapter shows; filter
 * dialogs set the static CompoundFilter fields, and universalFilter rebuilds displayList from
 * those filters and reapplies the current search text. Tapping a row finishes the main activity
 * and starts a new one at that compound, passing the current filters in the intent extras.
 */
package com.privilin.ocnr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FormulaList extends ActionBarActivity implements android.widget.AdapterView.OnItemClickListener,android.widget.AdapterView.OnItemSelectedListener,
 FilterDialogFragment.FilterDialogListener{	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_formula_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
        // Stored statically so the Up handler can finish this screen through ListHome.
        FormulaList.ListHome = this;        
        //universal search
        SearchView compoundSearch =  (SearchView) findViewById(R.id.searchView);
        compoundSearch.setOnQueryTextListener(searchQueryListener);
		
        //universal sort
        displayList = new ArrayList<String>(MainActivity.names);
        Collections.sort(displayList);
		
        //usage of iconic adapter
		adapter = new IconicAdapter(displayList);

		ListView ls = (ListView) findViewById(R.id.namesList);
		ls.setOnItemClickListener(this);
		ls.setAdapter(adapter);
		
		//focus the search field
		compoundSearch.setFocusable(true);
		// Expanding the search view and requesting focus lets the user type straight away.
		compoundSearch.setIconified(false);
	    compoundSearch.requestFocusFromTouch();
	    Analytics analytics = new Analytics(); 
	    analytics.sendActivityTrackingInfo(getApplicationContext(), "FormulaList");
	    
	}

    public static Activity ListHome;
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An ArrayAdapter row id equals its position, so this reads the name as shown (sorted or
		// filtered); indexOf maps it back to MainActivity's order and gives -1 if the name is
		// absent.
		String nameClicked = displayList.get((int)id);
		int compoundIndex = MainActivity.names.indexOf(nameClicked);
		Intent i = new Intent(this, MainActivity.class) ;
		Bundle activityBundle = new Bundle();
		activityBundle.putInt("initialCompound", compoundIndex);
		activityBundle.putInt("initialFilterLearn", CompoundFilter.learningFilterType);
		activityBundle.putInt("initialFilterRating", CompoundFilter.ratingFilterType);
		i.putExtras(activityBundle);
		// The existing main activity is finished before the new one starts with the compound index
		// and both filter values from the bundle.
		MainActivity.AppHome.finish();
	    startActivity(i); 
	    
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   
		switch (item.getItemId()) {
		
	    case android.R.id.home:
	        // This is called when the Home (Up) button is pressed
	        // in the Action Bar.
	    	FormulaList.ListHome.finish();
	    	break;
	    }
	    // After Up finishes this screen, the event is still passed on to the superclass.
	    return super.onOptionsItemSelected(item);
	}
	

    class IconicAdapter extends ArrayAdapter<String> {
        IconicAdapter(List<String> l) {
            super(FormulaList.this, R.layout.custom_list, R.id.label, l);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass fills the label from displayList, and both icons are then derived
            // from that label text.
            View row=super.getView(position, convertView, parent);
   
            ImageView icon=(ImageView)row.findViewById(R.id.icon);   
            TextView nameView=(TextView)row.findViewById(R.id.label);
            ImageView ricon=(ImageView)row.findViewById(R.id.ricon);
       
            String compname=nameView.getText().toString();
            Boolean known = Common.isRemembered(compname,MainActivity.notRememberedList);
       		if(known){
       			icon.setImageResource(R.drawable.know_this_small);
       		}else{
       			icon.setImageResource(R.drawable.not_know_this_small);
       		}
       		// The rating is looked up by the name's position in MainActivity.names because
       		// ratingList runs parallel to names, not to displayList; ratings 1 to 5 pick a star
       		// image, and any other value, including 0, shows no stars.
       		int nameIndex = MainActivity.names.indexOf(compname);
       		int rating = MainActivity.ratingList.get(nameIndex);
       		
            switch(rating)
            {
            case 1: ricon.setImageResource(R.drawable.one_star);break;
            case 2: ricon.setImageResource(R.drawable.two_star);break;
            case 3: ricon.setImageResource(R.drawable.three_star);break;
            case 4: ricon.setImageResource(R.drawable.four_star);break;
            case 5: ricon.setImageResource(R.drawable.five_star);break;
            default: ricon.setImageResource(R.drawable.no_star);
            }
            return(row);
        }
    }

    private ArrayAdapter<String> adapter;
    private List<String> displayList;
    private boolean searchSubmit;
	/**
	 * Walks every index of MainActivity.names and keeps those passing both static filters, so the
	 * result follows MainActivity's order rather than the sorted order set in onCreate.
	 */
	public List<String> getUniversalFilteredList() {
		List<String> set = new ArrayList<String>();
		CompoundFilter filter = new CompoundFilter();
		
		for(int i =0;i<MainActivity.names.size();i++)
		{
			if(filter.isFilterSatisfied(i))
			{
				set.add(MainActivity.names.get(i));
			}
		}
		
		return set;
	}
	public void universalFilter()
	{
		// Rebuilt in place because the adapter holds this exact list object.
		displayList.clear();
		displayList.addAll(getUniversalFilteredList());
		adapter.notifyDataSetChanged();
		
		//to match the universal filter with search
	    SearchView compoundSearch =  (SearchView) findViewById(R.id.searchView);
        // Replaying the current query through the listener narrows the freshly filtered list to
        // the search text again.
        searchQueryListener.onQueryTextChange(compoundSearch.getQuery().toString());
	}
	private View getParentViewForSnackBar() {
		// R.id.formula_list is the root view of the formula list layout
		return findViewById(R.id.formula_list);
	}
	private SearchView.OnQueryTextListener searchQueryListener =new SearchView.OnQueryTextListener(){

		@Override
		public boolean onQueryTextChange(String str) {
			searchSubmit=false;
			callSearch(str);					
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String str) {
			searchSubmit=true;
			callSearch(str);
			return true;								
		}
		// Each call starts again from the full filtered list, so deleting characters widens the
		// results; queries shorter than 2 characters apply no text filter, and longer ones keep
		// names containing the query case-insensitively, e.g. "an" keeps "Methane" and "Ethanol".
		private void callSearch(String query) {
			displayList.clear();
			displayList.addAll(getUniversalFilteredList());
			
			if(query.length()<2){
				adapter.notifyDataSetChanged();
			}else{
				for(Iterator<String> iterator = displayList.iterator(); iterator.hasNext();) {
				    String s = iterator.next();
				    if (!s.toLowerCase().contains(query.toLowerCase())) {
				        iterator.remove();
				    }
				}
				adapter.notifyDataSetChanged();

				// The keyboard is hidden only on submit, not while the user is still typing.
				if(searchSubmit){
	        		InputMethodManager inputManager = (InputMethodManager)
	            	        getSystemService(Context.INPUT_METHOD_SERVICE); 
	        		inputManager.hideSoftInputFromWindow(FormulaList.this.getCurrentFocus().getWindowToken(),   
	            	                  InputMethodManager.HIDE_NOT_ALWAYS); 
				}
			}
		}
		};
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		universalFilter();					
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		universalFilter();
	
	}
	
    /**
     * The tapped button's id picks the options array and the dialog id: 1 for the learning filter,
     * 2 for the rating filter; onFilterSelected reads that id back to know which filter to set.
     */
    public void selectBrowseFilter(View V)
    {
        if(V.getId()==R.id.learningFilterType)
        	showNoticeDialog(R.array.learn_filter_options,1);
        else if(V.getId()==R.id.ratingFilterType)
        	showNoticeDialog(R.array.rating_filter_options, 2);
    }
    // The method that displays the popup.
    public void showNoticeDialog(int arrayResourceId,int dialogId) {
        // Create an instance of the dialog fragment and show it
        FilterDialogFragment dialog = new FilterDialogFragment();
        dialog.setArrayResourceId(arrayResourceId);
        dialog.setDialogId(dialogId);
        dialog.show(this.getSupportFragmentManager(), "NoticeDialogFragment");
    }
    
    
    @Override
    public void onFilterSelected(DialogFragment dialog,int filterType,String filterName) {
        // User touched the dialog's list item
    	Button filterButton;
    	int dialogId = ((FilterDialogFragment)dialog).getDialogId();
    	
    	// Each branch applies the choice, and if no compound then passes both filters it resets
    	// only that filter to 0 and restores its default button label before refreshing the list;
    	// for example, picking rating 5 when no compound passing the current learning filter has
    	// five stars puts the rating filter back to 0.
    	if(dialogId==1)
    	{
    		CompoundFilter.learningFilterType = filterType;
        	filterButton = (Button) findViewById(R.id.learningFilterType);
        	filterButton.setText(filterName);
        	if(getUniversalFilteredList().size()==0)
        	{
        		Common.displaySnackBar(FormulaList.this,getParentViewForSnackBar(),"Nothing matches this filter combination, setting selected filter to Default");
        		CompoundFilter.learningFilterType=0;
        		filterButton.setText(R.string.learn_filter_message);
            }
        	universalFilter();
    	}else if(dialogId==2){
    		CompoundFilter.ratingFilterType = filterType;
        	filterButton = (Button) findViewById(R.id.ratingFilterType);
        	filterButton.setText(filterName);
        	if(getUniversalFilteredList().size()==0)
        	{
        		Common.displaySnackBar(FormulaList.this,getParentViewForSnackBar(),"Nothing matches this filter combination, setting selected filter to Default");
        		CompoundFilter.ratingFilterType=0;
        		filterButton.setText(R.string.rating_filter_message);
            }
        	universalFilter();
    	}
        
    }


}
