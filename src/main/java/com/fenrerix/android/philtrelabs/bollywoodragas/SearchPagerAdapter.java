package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One-page pager used when no raga is stored in preferences; its only page is a
 * SearchResultDetailsList.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 1;
	private String TitleMovieComposer;
	SearchResultDetailsList sl = null;

	public SearchPagerAdapter(FragmentManager fm, String TitleMovieComposer) {
		super(fm);
		this.TitleMovieComposer = TitleMovieComposer;
	}

	/** Returns the fragment to display for that page */
	@Override
	public Fragment getItem(int position) {
		// Position is ignored because there is only one page; each call builds a new fragment and
		// replaces sl.
		sl = new SearchResultDetailsList();
		return sl;
	}

	/** Returns the number of pages */
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	/** Returns the page title for the top indicator */
	@Override
	public CharSequence getPageTitle(int position) {
		// Every page gets this title, which stays null until setTitleMovieComposer is called.
		return getTitleMovieComposer();
	}

	/**
	 * @return the TitleMovieComposer
	 */
	public String getTitleMovieComposer() {
		return TitleMovieComposer;
	}

	/**
	 * @param TitleMovieComposer
	 *            the TitleMovieComposer to set
	 */
	public void setTitleMovieComposer(String TitleMovieComposer) {
		this.TitleMovieComposer = TitleMovieComposer;
	}

}
