package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

/**
 * Two-page pager: page 0 lists the search result songs and page 1 the playable songs. The
 * activity's Play All and back buttons switch pages by these indexes.
 */
public class SearchRagaPagerAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 2;
	private String TitlePlayableSong;
	private String TitleSongs;
	PlayableSongList pl = null;
	SearchResultDetailsList sl = null;

	public SearchRagaPagerAdapter(FragmentManager fm, String TitlePlayableSong,
			String TitleSongs) {
		super(fm);
		this.TitlePlayableSong = TitlePlayableSong;
		this.TitleSongs = TitleSongs;
	}

	/** Returns the fragment to display for that page */
	@Override
	public Fragment getItem(int position) {
		ListFragment pagerfragment;
		// Any position other than 1 gets the search results list, so page 0 is the default branch.
		if (position == 1) {
			pl = new PlayableSongList();
			pagerfragment = pl;
		} else {
			sl = new SearchResultDetailsList();
			pagerfragment = sl;
		}
		return pagerfragment;
	}

	/** Returns the number of pages */
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	/** Returns the page title for the top indicator */
	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow the same index rule as getItem; keep the two in step if pages are
		// reordered or added.
		return position == 1 ? getTitlePlayableSong() : getTitleSongs();
	}

	public String getTitlePlayableSong() {
		return TitlePlayableSong;
	}

	/**
	 * @param TitlePlayableSong
	 *            the TitlePlayableSong to set
	 */
	public void setTitlePlayableSong(String TitlePlayableSong) {
		this.TitlePlayableSong = TitlePlayableSong;
	}

	/**
	 * @return the TitleSongs
	 */
	public String getTitleSongs() {
		return TitleSongs;
	}

	/**
	 * @param TitleSongs
	 *            the TitleSongs to set
	 */
	public void setTitleSongs(String TitleSongs) {
		this.TitleSongs = TitleSongs;
	}

}
