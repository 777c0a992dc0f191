/*
 * Builds one page of the sliding news screen from its arguments. onCreate reads the article list,
 * an optional colour index and the module name; onCreateView fills seven fixed title tiles in
 * order. Each filled tile opens its article's detail screen, and any tiles left over are made
 * invisible.
 */
package com.valleren.enterclient1467.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Article;

import java.util.ArrayList;

/**
 * One page of SlidingNewsActivity (layout slidingnews): up to 7 article titles. Arguments: "data"
 * (ArrayList of Article), "color" (0-4, the page's tile colour; absent for pages built from the
 * cache, which keep the layout's colours) and "modName". Tapping a title opens the article in
 * DetailArticleActivity, as the other article lists do.
 */
public class TableNewsFragment extends Fragment {
	/**
	 * Seven tiles, so at most the first seven articles of "data" appear; the caller splits longer
	 * lists into pages.
	 */
	private static final int[] TITLE_IDS = { R.id.title, R.id.title1, R.id.title2,
			R.id.title3, R.id.title4, R.id.title5, R.id.title6 };
	private static final int[] COLORS = { R.color.news_blue, R.color.news_green,
			R.color.news_orange, R.color.news_violet, R.color.news_yellow };

	private ArrayList<Article> data;
	/**
	 * -1 means no colour argument, so the layout's own tile colours stay.
	 */
	private int color = -1;
	private String modName;

	public TableNewsFragment() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The fragment must be created with arguments containing "data"; without them onCreate
		// fails.
		data = (ArrayList<Article>) args.getSerializable("data");
		if (args.containsKey("color")) {
			color = args.getInt("color");
		}
		modName = args.getString("modName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slidingnews, container, false);
		for (int i = 0; i < TITLE_IDS.length; i++) {
			TextView title = (TextView) view.findViewById(TITLE_IDS[i]);
			// Example: with 3 articles, tiles 0-2 are filled and tiles 3-6 are hidden.
			if (i >= data.size()) {
				// A short last page keeps the tiles' places but shows nothing there.
				title.setVisibility(View.INVISIBLE);
				continue;
			}
			final Article article = data.get(i);
			title.setText(article.getTitle());
			// Indexes outside 0-4 are also ignored, so those tiles keep the layout colour.
			if (color >= 0 && color < COLORS.length) {
				title.setBackgroundColor(getResources().getColor(COLORS[color]));
			}
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), DetailArticleActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "article");
					// The id is put as a long, so the detail screen must read it as a long extra.
					intent.putExtra("id", (long) article.getID());
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
