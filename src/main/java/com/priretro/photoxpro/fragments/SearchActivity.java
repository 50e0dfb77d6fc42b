package com.priretro.photoxpro.fragments;

import android.os.Bundle;
import android.widget.Toast;

/**
 * Search results from Home's search box: the themes whose tags, category name or name contain the
 * "SearchText" extra. It is the TagWisePipActivity screen (grid of HomeSubAdapter cards, a tap opens
 * DetailActivity, drawer, banner) with the search rows in place of the tag matches; with no "TagLine"
 * extra the tag query there finds nothing.
 */
public class SearchActivity extends TagWisePipActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String SearchText = getIntent().getStringExtra("SearchText");
            adapterArrayList.clear();
            adapterArrayList.addAll(databaseAdapter.getSearchRecord(SearchText));
            homeSubAdapter.notifyDataSetChanged();
            setTitle(SearchText);
            if (adapterArrayList.size() == 0) {
                Toast.makeText(SearchActivity.this, "No Theme Found!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
