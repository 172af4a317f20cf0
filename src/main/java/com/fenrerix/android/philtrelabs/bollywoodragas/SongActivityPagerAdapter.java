/*
 * Serves a two-page ViewPager: page 0 shows a new SongList and page 1 a new PlayableSongList,
 * titled by two strings given at construction that can be replaced later.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

//ViewPager
public class SongActivityPagerAdapter extends FragmentPagerAdapter {

	final int PAGE_COUNT = 2;
	private String TitlePlayableSong;
	private String TitleSongs;
	PlayableSongList pl = null;
	SongList sl = null;

	public SongActivityPagerAdapter(FragmentManager fm,
			String TitlePlayableSong, String TitleSongs) {

		super(fm);
		this.TitlePlayableSong = TitlePlayableSong;
		this.TitleSongs = TitleSongs;

	}

	@Override
	public Fragment getItem(int position) {
		ListFragment page;
		// Any position other than 1 builds a SongList; pl and sl keep the last fragment built and
		// stay null until the pager first asks for that page.
		if (position == 1) {
			pl = new PlayableSongList();
			page = pl;
		} else {
			sl = new SongList();
			page = sl;
		}
		return page;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the getters, so titles set after construction show on the next title lookup.
		return (position == 1) ? getTitlePlayableSong() : getTitleSongs();
	}

	public String getTitlePlayableSong() {
		return TitlePlayableSong;
	}

	public void setTitlePlayableSong(String titlePlayableSong) {
		this.TitlePlayableSong = titlePlayableSong;
	}

	public String getTitleSongs() {
		return TitleSongs;
	}

	public void setTitleSongs(String titleSongs) {
		this.TitleSongs = titleSongs;
	}

}
