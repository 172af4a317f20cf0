/*
 * Supplies three list pages and their titles to a view pager. Position 0 is a PraharList and
 * position 1 is a RaagList given "All". Position 2 and any higher position fall to a SongList
 * given "All". getPageTitle maps the same positions to the titles from the constructor, which the
 * setters can replace later.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter 
{
	/**
	 * Valid positions are 0 to 2, and both getItem and getPageTitle treat every position above 1
	 * as the songs page. A new page needs a branch in each method.
	 */
	final int PAGE_COUNT = 3;
	private String TitleTimeZone;
	private String TitleRaga;
	private String TitleSongs;
    /**
     * These hold the most recent fragment built for each position and stay null until getItem has
     * been called for it.
     */
    PraharList pl = null;
    RaagList rl = null;
    SongList sl = null;
      
    public MyFragmentPagerAdapter(FragmentManager fm, String TitleTimeZone, String TitleRaga, String TitleSongs)
    {
        super(fm);
		this.TitleTimeZone = TitleTimeZone;
		this.TitleRaga = TitleRaga;
		this.TitleSongs = TitleSongs;
    }
 
    /**
     * Builds a new fragment on every call and overwrites the matching field, so any older instance
     * is no longer referenced here.
     */
    @Override
    public Fragment getItem(int position) 
    {
    	ListFragment lf;
        if (position == 0)
        {
        	pl = new PraharList();
        	lf = pl;
        }
        else if (position == 1)
        {
        	rl = new RaagList("All");
        	lf = rl;
        }
        else
        {
        	sl = new SongList("All");
        	lf = sl;
        }
        return lf;
   }
 
    @Override
    public int getCount() 
    {
        return PAGE_COUNT;
    }
    
    /**
     * Reads the title field at call time, so a value set through a setter shows up on the next
     * call.
     */
    @Override
    public CharSequence getPageTitle(int position) 
    {
          final CharSequence page_title;
          if (position == 0)
          {
        	  page_title = getTitleTimeZone();
          }
          else if (position == 1)
          {
        	  page_title = getTitleRaga();
          }
          else
          {
        	  page_title = getTitleSongs();
          }
          return page_title;
    }

	public String getTitleTimeZone() 
	{
		return TitleTimeZone;
	}

	public void setTitleTimeZone(String titleTimeZone)
	{
		TitleTimeZone = titleTimeZone;
	}

	public String getTitleRaga() 
	{
		return TitleRaga;
	}

	public void setTitleRaga(String titleRaga) 
	{
		TitleRaga = titleRaga;
	}

	public String getTitleSongs() 
	{
		return TitleSongs;
	}

	public void setTitleSongs(String titleSongs) 
	{
		TitleSongs = titleSongs;
	}

}
