package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void introMusicOnTheDevice() {
		introMusic();
	}

	@Test
	public void explore() throws Exception {
		PageViewerActivity main = mainScreen();
		shadowOf(main).clickMenuItem(R.id.Search);
		Intent i = startedBy(main);
		System.out.println("INTENT " + i);
		SearchInActionBar s = open(SearchInActionBar.class, i);
		System.out.println("ET " + s.et_search_query);
		s.et_search_query.setText("ra");
		idle();
		ListView list = (ListView) s.findViewById(R.id.parentsearchlist);
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			android.view.View v = list.getAdapter().getView(k, null, list);
			System.out.println("ROW " + k + " " + ((TextView) v).getText() + " " + list.getAdapter().isEnabled(k) + " " + v.getTag());
		}
		System.out.println("CHILDREN " + list.getChildCount());
		s.et_search_query.getText().delete(0, 1);
		s.et_search_query.setText("rab");
		s.et_search_query.getText().delete(0, 2);
		System.out.println("MSG " + ((TextView) s.findViewById(R.id.emptylistmessage)).getText());
	}
}
