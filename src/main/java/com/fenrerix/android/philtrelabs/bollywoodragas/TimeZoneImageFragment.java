/*
 * Shows the prahar clock image and draws a ProgressCircle arc over it for the prahar id stored in
 * shared preferences. The arc's start and sweep come from GlobalTreeMapsHolder maps keyed by that
 * id, and these are reloaded from the JSON data file whenever they are missing or empty. Drawing
 * waits until the image is laid out, because the arc's centre and radius come from the image
 * view's bounds.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TimeZoneImageFragment extends Fragment{

	private static String TAG = "TimeZoneImageFragment";
	private ImageView imgview;
	private View view;
    private FragmentActivity activity;
    private Miscellaneous miscellaneous;
    float x1,x2,y1,y2; 
    float radius;
    ProgressCircle progressCircle;
    int archighlightcolor;
    private FrameLayout framelayout ;
    private static float RADIUS_OFFSET = 6;
    private static float X_OFFSET = 0;
    private static float Y_OFFSET = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    Log.v(TAG, "OnCreateView");
	    try{
	    activity = getActivity();
	    view = inflater.inflate(R.layout.timezoneimage_fragment, container, false);
	    framelayout = (FrameLayout) view.findViewById(R.id.frameTopBottom);
	    miscellaneous = new Miscellaneous();
	    imgview = (ImageView) view.findViewById(R.id.timeZoneImage);
	    String currentpraharId = miscellaneous.getSelectedPraharIdFromSharedPreference(activity);
	    imgview.setImageResource(R.drawable.icon1am);
	    // Prahar ids p2 to p7 get an opaque amber arc, and every other id gets a pale cyan one.
	    if(currentpraharId.equals("p2") || currentpraharId.equals("p3") || currentpraharId.equals("p4") || currentpraharId.equals("p5") || currentpraharId.equals("p6") || currentpraharId.equals("p7")){
	    archighlightcolor = 0xFFFFAA00;    
	    }else{
	    archighlightcolor = 0xFFAAFFFF;	
	    }
	    
	    // Arc is drawn once the image view has been laid out.
	    imgview.post(new Runnable() {
				
				@Override
				public void run() {
				   x1=imgview.getLeft();
				   y1=imgview.getTop();
				   x2=imgview.getRight();
				   y2=imgview.getBottom();
				   
				   drawArcOnImage();
				
				}
			});
	    
	    }
	    catch(Exception ex){
	    	// Errors are only logged; the view is returned even if setup stopped partway.
	    	Log.d(TAG, "OnCreateView"+ex.getMessage());
	    }
	    return view;
    }
    
    /**
     * The centre is half the image width and height less the zero offsets, and the radius is half
     * the height less 6; a 200 by 200 image gives centre (100, 100) and radius 94. Sweep and start
     * are both looked up with the selected prahar id.
     */
    void drawArcOnImage(){
    	if(GlobalTreeMapsHolder.getItemArcStartTreeMap()==null || GlobalTreeMapsHolder.getItemArcStartTreeMap().isEmpty()){
			miscellaneous.readJsonDataFile(getActivity());
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
		}
    	Log.v(TAG, "drawArcOnImage");
    	Log.v(TAG, "ItemArc"+GlobalTreeMapsHolder.getItemArcStartTreeMap().toString());
    	Log.v(TAG, "Itemsweep"+GlobalTreeMapsHolder.getItemArcSweepTreeMap().toString());
    	Log.v(TAG, "currentpraharid"+miscellaneous.getSelectedPraharIdFromSharedPreference(activity));
    	radius = (y2-y1)/2;
		progressCircle = new ProgressCircle(activity,(x2-x1)/2-X_OFFSET, (y2-y1)/2-Y_OFFSET, radius-RADIUS_OFFSET, GlobalTreeMapsHolder.getItemArcSweepTreeMap().get(miscellaneous.getSelectedPraharIdFromSharedPreference(activity)), GlobalTreeMapsHolder.getItemArcStartTreeMap().get(miscellaneous.getSelectedPraharIdFromSharedPreference(activity)));
		progressCircle.setArchighlightcolor(archighlightcolor);
		framelayout.addView(progressCircle);
		
    }
    
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    
    @Override
    public void onResume() {
    	super.onResume();
		// Refills the global maps when they are missing or empty on return.
		if(GlobalTreeMapsHolder.getItemArcStartTreeMap()==null || GlobalTreeMapsHolder.getItemArcStartTreeMap().isEmpty()){
			miscellaneous.readJsonDataFile(getActivity());
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
		}
    }
    
   
    
}
