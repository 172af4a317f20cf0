/*
 * Shows the title bar above raga, prahar, search and custom screens: the title text, a song count,
 * a total duration, a language toggle and an arc drawn over a prahar time-zone image. The `action`
 * string picks which of these are shown and where the title comes from. The host sets it through
 * `setAction` before the fragment is attached, and `onSaveInstanceState` keeps it across
 * recreation. `onCreateView` inflates and binds the views and queues the arc drawing until after
 * layout. `onResume` reloads the global data if it is empty and then calls `loadData`, which reads
 * ids from `Miscellaneous` shared preferences and looks up text in the static
 * `GlobalTreeMapsHolder` maps.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;

//  This class is used to add title of raag or prahar in RagaActivity 

public class RaagPraharTitleFragment extends Fragment {
	/**
	 * Half the time-zone image's height, computed in drawArcOnImage before the ProgressCircle is
	 * built.
	 */
	float radius;
	private String selectedId = "";
	private ProgressCircle progressCircle;
	private FrameLayout framelayout;
	private Miscellaneous miscellaneous;
	private Context context = null;
	private FragmentActivity activity;
	private ImageView imgview;
	/**
	 * Bounds of the time-zone image, captured by the posted runnable once layout has run;
	 * drawArcOnImage reads them.
	 */
	float x1, x2, y1, y2;
	private TextView title;
	private TextView TotalDuration;
	private FrameLayout Nexticon;
	private Button TimeIcon;
	private TextView SongTotal;
	private int TotalTimeInSec;
	/**
	 * Subtracted from the half-height radius so the arc sits inside the image edge; for example,
	 * an image 160 px tall gives a circle radius of 80 - 4.7 = 75.3.
	 */
	private float RADIUS_OFFSET = 4.7f;
	/**
	 * Subtracted from the computed arc centre; both offsets are zero, so the centre is not
	 * shifted.
	 */
	private float X_OFFSET = 0;
	private float Y_OFFSET = 0;
	private ImageView appTitleIcon;
	private CheckBox AlertCheckBox;
	private Button RagaSongAllBtn;
	private Intent mIntent;
	private String targetFilename;
	private JSONArray targetIds = null;
	private String SelectedRagaId;
	/**
	 * Selects the loadData branch and whether onCreateView shows the arc frame; it defaults to the
	 * single-raga title.
	 */
	String action = "RaagTitle";
	private static int SAAVNREQUESTCODE = 1234;
	public final String SEARCHRESULTDETAILS = "SEARCHRESULTDETAILS";
	private final String PRAHARTITLE = "PraharTitle";
	public final String CUSTOMTITLE = "CUSTOMTITLE";
	private final String RAGATITLE = "RaagTitle";
	private final String SONGDETAILRAGATITLE = "SongDetailRaagTitle";
	private String ACTIONSTRING = "ACTION";

	/**
	 * When true, loadData wires a title click that casts the host to
	 * RagaInformationLayoutActivity, so only that host should leave it true.
	 */
	Boolean RagaTitleClickable = true;
	private String alertCheck;
	private Button LanguageChange;
	private String currentLanguage;
	private String HINIDLANG = "hi";
	private String Duration;
	String titletxt = "";
	/**
	 * ARGB colour for the arc highlight, chosen in onCreateView from the selected prahar id.
	 */
	int archighlightcolor;
	/**
	 * Read only by the CUSTOMTITLE branch of loadData.
	 */
	private String customTitleText = "";
	private XmlData xmlData;
	private String RAGASEARCH = "raga";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// if any save instance set that back to action variable
		if (savedInstanceState != null)
			action = savedInstanceState.getString(ACTIONSTRING);
		activity = getActivity();
		View view = null;
		context = getActivity();
		miscellaneous = new Miscellaneous();
		// Applies the stored locale before inflating, so that resource strings resolve in the
		// chosen language.
		miscellaneous.setLocale(
				miscellaneous.getLanguageFromSharedPreference(context), context);
		currentLanguage = miscellaneous.getLanguageFromSharedPreference(context);

		try {
			// Inflate the layout for this fragment
			view = inflater.inflate(R.layout.raag_or_prahar_title_fragment,
					container, false);

			title = (TextView) view.findViewById(R.id.Title);
			appTitleIcon = (ImageView) view.findViewById(R.id.TitleNameEnglish);
			LanguageChange = (Button) view.findViewById(R.id.togglebutton);
			RagaSongAllBtn = (Button) view.findViewById(R.id.AllRagaSongBtn);
			TotalDuration = (TextView) view.findViewById(R.id.TotalDuration);
			Nexticon = (FrameLayout) view.findViewById(R.id.Nexticon);
			TimeIcon = (Button) view.findViewById(R.id.timeicon);
			SongTotal = (TextView) view.findViewById(R.id.totalSongs);
			// Shows the toggle image for the current language; loadData sets it again on every
			// resume.
			if (currentLanguage.equalsIgnoreCase(HINIDLANG)) {
				LanguageChange
						.setBackgroundResource(R.drawable.brlogo_language_hi);

			} else {
				LanguageChange
						.setBackgroundResource(R.drawable.brlogo_language_en);

			}

			framelayout = (FrameLayout) view.findViewById(R.id.frameTopBottom);

			// Search-detail and custom titles hide the arc frame and the language button; imgview
			// is never bound in this case, so no arc is drawn.
			if (SEARCHRESULTDETAILS.equals(action) || CUSTOMTITLE.equals(action)) {
				framelayout.setVisibility(View.GONE);
				LanguageChange.setVisibility(View.GONE);
			} else {
				imgview = (ImageView) view.findViewById(R.id.timeZoneImage);
				// Get current prahar Id and get arc highlight color of current
				// prahar
				String praharId = miscellaneous
						.getSelectedPraharIdFromSharedPreference(context);
				// Ids p2 through p7 get 0xFFFFAA00, and any other id, such as p1, gets 0xFFAAFFFF.
				if (praharId.equals("p2") || praharId.equals("p3")
						|| praharId.equals("p4") || praharId.equals("p5")
						|| praharId.equals("p6") || praharId.equals("p7")) {
					archighlightcolor = 0xFFFFAA00; // prahar 2,3,4,5,6,7
				} else {
					archighlightcolor = 0xFFAAFFFF; // other prahars
				}

				// call to draw arc on prahar timezone image once laid out

				imgview.post(new Runnable() {
					@Override
					public void run() {

						x1 = imgview.getLeft();
						y1 = imgview.getTop();
						x2 = imgview.getRight();
						y2 = imgview.getBottom();

						drawArcOnImage();

					}

				});

			}
		} catch (Exception ex) {
			// If inflation or binding throws, the trace is printed and the method may return a
			// null view.
			ex.printStackTrace();
		}

		return view;
	}

	/**
	 * Fills the title and, for raga modes, the count and duration labels. It needs the views bound
	 * by onCreateView and the global maps loaded, and onResume calls it after both.
	 */
	public void loadData() {
		if (action.equals(RAGATITLE)) {

			SelectedRagaId = miscellaneous
					.getSelectedRaagIdFromSharedPreference(context);
			selectedId = miscellaneous
					.getSelectedRaagIdFromSharedPreference(context);

			titletxt = GlobalTreeMapsHolder.getRagaItemTitleTreeMap().get(
					selectedId);

			Duration = GlobalTreeMapsHolder.getTotalDurationTreeMap().get(
					SelectedRagaId);// return in seconds

			// Add Song and Total duration

			String TotalRaga = getResources().getString(R.string.ragaSongTotal);
			String song = getResources().getString(R.string.song);
			String TotalRagaSong;

			// The selected raga id must have an entry in the drill-down map; a missing entry makes
			// get return null and length() throw.
			int totalSongs = GlobalTreeMapsHolder
					.getRagaDrillDownTargetIdsJSONArrayTreeMap()
					.get(SelectedRagaId).length();

			// Hindi shows the count through getNumbersInHindi; any other language uses plain
			// decimal digits.
			if (HINIDLANG.equals(miscellaneous.getLanguageFromSharedPreference(activity))) {
				TotalRagaSong = miscellaneous.getNumbersInHindi(totalSongs);

			} else {
				TotalRagaSong = totalSongs + "";
			}
			// Exactly one song uses the singular label; for example, 3 songs gives "(3 " +
			// ragaSongTotal + ")".
			if (totalSongs == 1)
				SongTotal.setText("(" + TotalRagaSong + " " + song + ")");
			else
				SongTotal.setText("(" + TotalRagaSong + " " + TotalRaga + ")");
			System.out.println("totalSongs" + totalSongs);
			// Duration is in seconds
			TotalTimeInSec = 0; // each raga starts from zero
			// A null or non-numeric duration makes parseInt throw; the exception is swallowed and
			// the total stays 0 seconds.
			try {
				TotalTimeInSec = Integer.parseInt(Duration);
			} catch (Exception e) {
			}
			// The arrow and the formatted duration appear only when the raga has a Saavn entry
			// that, after trimming, is neither "0" nor blank; every other case clears the play-all
			// image, the duration text and the time icon.
			if (GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().containsKey(
					SelectedRagaId)) {
				if (!GlobalTreeMapsHolder.getItemRagaUrlSaavnAll()
						.get(SelectedRagaId).trim().equalsIgnoreCase("0")
						&& !GlobalTreeMapsHolder.getItemRagaUrlSaavnAll()
								.get(SelectedRagaId).trim()
								.equalsIgnoreCase("")) {

					RagaSongAllBtn
							.setBackgroundResource(R.drawable.navigate_right);

					// This local variable shadows the Duration field, which keeps the raw seconds
					// string.
					String Duration = miscellaneous.convertSecondsToHoursMins(
							TotalTimeInSec,
							miscellaneous
									.getLanguageFromSharedPreference(activity));

					System.out.println("Duration" + Duration);

					TotalDuration.setText(Duration);
				} else {
					RagaSongAllBtn.setBackgroundResource(0);
					TotalDuration.setText("");

					TimeIcon.setBackgroundResource(0);
				}
			} else {
				RagaSongAllBtn.setBackgroundResource(0);
				TotalDuration.setText("");
				TimeIcon.setBackgroundResource(0);
			}

		} else if (action.equals(SONGDETAILRAGATITLE)) {

			selectedId = miscellaneous
					.getSelectedRaagIdFromSharedPreference(context);
			titletxt = GlobalTreeMapsHolder.getRagaItemTitleTreeMap().get(
					selectedId);
		}

		else if (action.equals("RaagInformationTitle")) {
			selectedId = miscellaneous
					.getSelectedRaagIdFromSharedPreference(context);
			titletxt = context.getResources().getString(
					R.string.ragainformationtitle);
			// Replaces the %%raganame%% placeholder in the localized template with the trimmed
			// raga title.
			titletxt = titletxt.replace("%%raganame%%",
					GlobalTreeMapsHolder.getRagaItemTitleTreeMap()
							.get(selectedId).trim());
		}

		else if (action.equals(PRAHARTITLE)) {
			selectedId = miscellaneous
					.getSelectedPraharIdFromSharedPreference(context);
			titletxt = GlobalTreeMapsHolder.getPraharItemTitleTreeMap().get(
					selectedId);
		}

		else if (action.equals(SEARCHRESULTDETAILS)) {
			// The id comes from the stored search selection, not from the selected raga.
			SelectedRagaId = miscellaneous
					.getSelectedSearchRaagsFromSharedPreference(context);

			// Full Song Time
			Duration = GlobalTreeMapsHolder.getTotalDurationTreeMap().get(
					SelectedRagaId);// return in seconds
			TotalTimeInSec = 0; // each raga starts from zero
			try {
				TotalTimeInSec = Integer.parseInt(Duration);
			} catch (Exception e) {
			}

			// in case of RAGA is clicked
			if (miscellaneous.getRagaFromSharedPreference(context).equals(
					RAGASEARCH)) {

				if (GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().containsKey(
						SelectedRagaId)) {
					if (!GlobalTreeMapsHolder.getItemRagaUrlSaavnAll()
							.get(SelectedRagaId).trim().equalsIgnoreCase("0")
							&& !GlobalTreeMapsHolder.getItemRagaUrlSaavnAll()
									.get(SelectedRagaId).trim()
									.equalsIgnoreCase("")) {

						RagaSongAllBtn
								.setBackgroundResource(R.drawable.navigate_right);
						String Duration = miscellaneous
								.convertSecondsToHoursMins(
										TotalTimeInSec,
										miscellaneous
												.getLanguageFromSharedPreference(activity));

						TotalDuration.setText(Duration);

						String TotalRaga = getResources().getString(
								R.string.ragaSongTotal);
						String song = getResources()
								.getString(R.string.song);

						// Unlike the RAGATITLE branch, this count is always shown in decimal
						// digits, even in Hindi.
						int totalSongs = GlobalTreeMapsHolder
								.getRagaDrillDownTargetIdsJSONArrayTreeMap()
								.get(SelectedRagaId).length();

						if (totalSongs == 1)
							SongTotal.setText("(" + totalSongs + " " + song + ")");
						else
							SongTotal.setText("(" + totalSongs + " " + TotalRaga
									+ ")");
						System.out.println("totalSongs" + totalSongs);
					} else {
						RagaSongAllBtn.setBackgroundResource(0);
						TotalDuration.setText("");

						TimeIcon.setBackgroundResource(0);
					}
				} else {
					RagaSongAllBtn.setBackgroundResource(0);
					TotalDuration.setText("");
					TimeIcon.setBackgroundResource(0);
				}

			} else { // Song is clicked
				// A song search result has no play-all list, so the button, the arrow and the
				// count are hidden.
				RagaSongAllBtn.setVisibility(View.GONE);
				Nexticon.setVisibility(View.GONE);
				SongTotal.setVisibility(View.GONE);
			}
			// No id is tracked here, because the title text is stored directly in preferences.
			selectedId = "";
			titletxt = miscellaneous
					.getSearchResultDetailsTitleFromSharedPreference(context);
		} else if (action.equals(CUSTOMTITLE)) {
			selectedId = "";
			titletxt = getCustomTitleText(); // set by the calling activity
												// for a custom title
		} else {
			selectedId = miscellaneous
					.getSelectedPraharIdFromSharedPreference(context);
			titletxt = GlobalTreeMapsHolder.getPraharItemTitleTreeMap().get(
					selectedId);
		}
		// Check for language
		if (HINIDLANG.equals(miscellaneous.getLanguageFromSharedPreference(context))) {
			// Hindi titles use the app-supplied font; English uses the system serif face.
			title.setTypeface(Miscellaneous.getFont(getActivity()));
		} else {
			// English
			title.setTypeface(Typeface.SERIF);
		}
		title.setText(titletxt);
		// if selected for ragas
		if (RagaTitleClickable) {
			// Set in shared preference that RagaTitle is clickable
			miscellaneous.setIsRagaTitleToSharedPreference(true, context);
			// only the raga essentials page has a clickable title
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((RagaInformationLayoutActivity) getActivity()).OnRagaTitleClick(view);
				}
			});
		} else {
			miscellaneous.setIsRagaTitleToSharedPreference(false, context);
		}

		// Resets the logo and toggle images on every load so they follow a language change.
		if (miscellaneous.getLanguageFromSharedPreference(context).equals(
				HINIDLANG)) {
			appTitleIcon.setBackgroundResource(R.drawable.br_hindilogo);
			LanguageChange.setBackgroundResource(R.drawable.brlogo_language_hi);
		} else {
			appTitleIcon.setBackgroundResource(R.drawable.br_logo);
			LanguageChange.setBackgroundResource(R.drawable.brlogo_language_en);
		}

	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {

		this.action = action;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the mode so that onCreateView can put it back on the recreated instance.
		outState.putString(ACTIONSTRING, action);

	}

	@Override
	public void onResume() {
		super.onResume();

		miscellaneous = new Miscellaneous();
		miscellaneous.setLocale(
				miscellaneous.getLanguageFromSharedPreference(context), context);
		// Reloads the JSON data into the static maps when the arc-start map is null or empty,
		// before loadData reads those maps.
		if (GlobalTreeMapsHolder.getItemArcStartTreeMap() == null
				|| GlobalTreeMapsHolder.getItemArcStartTreeMap().isEmpty()) {
			miscellaneous.readJsonDataFile(context);
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity);
		}

		loadData();

	}

	public Boolean getRagaTitleClickable() {
		return RagaTitleClickable;
	}

	public void setRagaTitleClickable(Boolean ragaTitleClickable) {
		RagaTitleClickable = ragaTitleClickable;

	}

	public String getCustomTitleText() {
		return customTitleText;
	}

	public void setCustomTitleText(String customTitleText) {
		this.customTitleText = customTitleText;
	}

	/**
	 * Builds a ProgressCircle centred on the image's half-width and half-height and adds it to the
	 * frame layout; for example, a 200×160 image gives a centre of (100, 80) and a radius of 75.3.
	 * The sweep and start angles are looked up by the selected prahar id. Any exception is
	 * swallowed, so the arc is simply not shown.
	 */
	public void drawArcOnImage() {
		context = getActivity();
		activity = getActivity();
		try {

			// The posted runnable can run at a time when the static maps are empty, so they are
			// reloaded before the angle lookups.
			if (GlobalTreeMapsHolder.getItemArcStartTreeMap() == null
					|| GlobalTreeMapsHolder.getItemArcStartTreeMap().isEmpty()) {
				miscellaneous.readJsonDataFile(context);
				miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity);
			}
			radius = (y2 - y1) / 2;
			System.out.println(GlobalTreeMapsHolder.getItemArcSweepTreeMap()
					.toString()
					+ " "
					+ GlobalTreeMapsHolder.getItemArcStartTreeMap()
							.toString()
					+ "context" + context + "activity" + activity);
			progressCircle = new ProgressCircle(
					activity,
					(x2 - x1) / 2 - X_OFFSET,
					(y2 - y1) / 2 - Y_OFFSET,
					radius - RADIUS_OFFSET,
					GlobalTreeMapsHolder
							.getItemArcSweepTreeMap()
							.get(miscellaneous
									.getSelectedPraharIdFromSharedPreference(context)),
					GlobalTreeMapsHolder.getItemArcStartTreeMap().get(
							miscellaneous
									.getSelectedPraharIdFromSharedPreference(context)));
			// Set arc highlight based on prahar
			progressCircle.setArchighlightcolor(archighlightcolor);
			framelayout.addView(progressCircle);

		} catch (Exception ex) {
			ex.toString();
		}
	}

	public void OnLanguageChange() {
		
		// Flips "en" to "hi" and any other stored value to "en", then runs LoadAllDataTask with
		// the "LanguageChanged" tag to rebuild the data in the new language.
		currentLanguage = miscellaneous
					.getLanguageFromSharedPreference(getActivity());
			
			if(currentLanguage.equals("en")){
				
				
				miscellaneous.setLanguageFromSharedPreference("hi",context);
				new LoadAllDataTask(getActivity(), "LanguageChanged", null)
						.execute();
			}else{
				miscellaneous.setLanguageFromSharedPreference("en",context);
				new LoadAllDataTask(getActivity(), "LanguageChanged", null)
				.execute();
				
			}

	}

	public void hideAllSongIcon() {
		System.out.println("hide all Song icon" + SelectedRagaId);

	}

	public void OnRagaAllSongClick() {
		System.out.println("In RagaPrharTitle");

		Intent in = new Intent(getActivity(), SongActivity.class);
		// CLEAR_TOP reuses an existing SongActivity in the task and clears the activities above
		// it; the extras flag the play-all request.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("playAllBtn", "playAllBtn");
		in.putExtra("OnAllSongClick", "s");
		startActivity(in);
	}

	public void hideLangButton() {
		LanguageChange.setVisibility(View.GONE);
	}

	/**
	 * Shows the duration and time icon in place of the play-all button, arrow and song count;
	 * showPlayAllBtn does the reverse.
	 */
	public void hidePlayAllBtn() {
		RagaSongAllBtn.setVisibility(View.GONE);
		// Duration
		TotalDuration.setVisibility(View.VISIBLE);
		Nexticon.setVisibility(View.GONE);
		// time icon
		TimeIcon.setVisibility(View.VISIBLE);
		SongTotal.setVisibility(View.GONE);
	}

	public void showPlayAllBtn() {
		RagaSongAllBtn.setVisibility(View.VISIBLE);
		TotalDuration.setVisibility(View.GONE);
		TimeIcon.setVisibility(View.GONE);
		Nexticon.setVisibility(View.VISIBLE);
		SongTotal.setVisibility(View.VISIBLE);

	}

	public void showLangButton() {
		LanguageChange.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the host references, which drawArcOnImage and loadData use through context and
		// activity.
		context = getActivity();
		activity = getActivity();
	}
}
