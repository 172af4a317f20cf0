/*
 * Unpacks a zip file into a target folder on a background AsyncTask while a horizontal
 * ProgressDialog shows the percentage of entries done. The constructor creates the target folder
 * and requires the activity to implement RemoveFileAfterUnzipping, which receives the zip path
 * from onPostExecute and also from unzip's error path. StartUnzip shows the dialog in
 * onPreExecute, runs unzip in the background and dismisses the dialog afterwards. Any entry whose
 * canonical path leaves the target folder aborts extraction.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile;
	private FileInputStream fin;
	private File _location;
	private ProgressDialog downloadProgressDialog1;
	private Context context;
	private FragmentActivity activity;
	private RemoveFileAfterUnzipping removeFileAfterUnzippinginterface;
	private ZipInputStream zin;
	private int count=0;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private PendingIntent launchIntent;
	
	public Decompress(String zipFile, File location,Context context, FragmentActivity activity) {
		_zipFile = zipFile;
		_location = location;
		this.context = context;
		this.activity = activity;
		// Throws ClassCastException unless the activity implements RemoveFileAfterUnzipping.
		removeFileAfterUnzippinginterface= (RemoveFileAfterUnzipping) activity;	
		_dirChecker("");
		checkCount(_zipFile);
		System.out.println("Zip location"+_zipFile);
		System.out.println("Folder location"+_location);

	}

	public void StartUnzip()
	{
		 new AsyncTask<Void, Long, Void>(){
			 long startTime,stopTime;
			 @Override
				protected void onPreExecute() {
					super.onPreExecute();
					prepareNotification(context);
					startTime=System.currentTimeMillis();
				}
			@Override
			protected Void doInBackground(Void... params) {
					unzip();	
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				stopTime=System.currentTimeMillis();
				System.out.println("calling post execute");
				activity.runOnUiThread(new Runnable() {

				    @Override
				    public void run()
				    {
				    	downloadProgressDialog1.dismiss();
				    }
				});	
				System.out.println("Time required to decompress: "+(stopTime-startTime)/1000+" seconds");
				removeFileAfterUnzippinginterface.removeFile(_zipFile);
			}

			@Override
			protected void onProgressUpdate(Long... values) {
				super.onProgressUpdate(values);
				System.out.println("onprogress"+values);
			}

		}.execute();
	}
	public void unzip() 
	{
		// The entry count from ZipFile is the percentage denominator; e.g. 4 entries give progress
		// 25, 50, 75, 100.
		int totalcount=checkCount(_zipFile);
		int currentcount=0;
		try  
		{                           
				if(checkIfFileExists(_zipFile))
				{	
					fin = new FileInputStream(_zipFile);
					zin = new ZipInputStream(fin);
					ZipEntry ze = null;
					while ((ze = zin.getNextEntry()) != null) {
						Log.v("Decompress", "Unzipping " + ze.getName());
						System.out.println("ZipENtry: "+ze.toString());
						// Each entry's joined path is canonicalized and must stay within
						// _location, so a name such as ../x fails the whole extraction through the
						// catch below.
						if (!isInsideLocation(new File(_location.getPath() + "/" + ze.getName()))) {
							throw new IOException("Zip entry outside target folder: " + ze.getName());
						}
						if(ze.isDirectory()) {
							// Directory entries are created with mkdirs. File entries are written
							// straight to the joined path, so their parent folder must already
							// exist.
							_dirChecker("/" + ze.getName());
							System.out.println(ze.getName() + " is a directory: "+ze.isDirectory());
						} 
						else {
							byte[] buffer = new byte[2048];
							System.out.println("Ze" + ze.getName());
							FileOutputStream fout = new FileOutputStream(_location.getPath() + "/" + ze.getName());
							int length;
							try {
								// Copies in 2048-byte chunks until read returns no more bytes for
								// the current entry.
								while ((length = zin.read(buffer)) > 0) {
								       fout.write(buffer, 0, length);
								}
								zin.closeEntry();
							} finally {
								fout.close();
							}
						}
						currentcount++;
						int percent=(currentcount*100)/totalcount;	

						downloadProgressDialog1.setProgress(percent);
					}
				}

		} 
		catch(Exception e) 
		{
			Log.e("Decompress", "unzip", e);
			System.out.println("Problem in Decompression.");
			// On any failure, including an entry outside the folder, the zip path goes to
			// removeFile; files already extracted are left in place.
			removeFileAfterUnzippinginterface.removeFile(_zipFile);
		}finally {
            try {
            	// the streams stay null when the zip file is missing
            	if (fin != null)
            		fin.close();
            	if (zin != null)
            		zin.close();
             } 
            catch (IOException e) {
            	e.printStackTrace();
            }
        }
	}

	/**
	 * Canonical paths resolve .. segments and symbolic links. Appending the separator to the
	 * prefix keeps a sibling such as /data/out2 from matching base /data/out.
	 */
	private boolean isInsideLocation(File target) throws IOException
	{
		String base = _location.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Appends dir by plain string concatenation, so callers pass a leading slash; an empty string
	 * means the target folder itself.
	 */
	private void _dirChecker(String dir) 
	{
		File f = new File(_location.getAbsoluteFile() + dir);
		System.out.println("_dirChecker:"+f.getAbsolutePath()+" is a directory.");
		if(!f.isDirectory()) {
			System.out.println("Creating directory...");
			f.mkdirs();
		}
	}

    /**
     * Returns 0 when the zip cannot be opened, because the IOException is only printed.
     */
    private int checkCount (String filename) {

    	int count=0;
    	ZipFile zipfile;
    	try {
    		zipfile = new ZipFile(filename);
			count=zipfile.size();
			zipfile.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    	return count;
    }
    
    /**
     * Builds the dialog on the UI thread. Max 100 matches the percent computed in unzip, and the
     * dialog is not cancelable, so it stays until onPostExecute dismisses it.
     */
    private void prepareNotification(final Context lcontext){
    	
		activity.runOnUiThread(new Runnable() {

		    @Override
		    public void run()
		    {
						           
				downloadProgressDialog1 = new ProgressDialog(context);		       
		       	downloadProgressDialog1.setMessage("Processing...");
		       	downloadProgressDialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		       	downloadProgressDialog1.setProgress(0);
		       	downloadProgressDialog1.setMax(100);
		       	downloadProgressDialog1.setCancelable(false);
		       	downloadProgressDialog1.show();
		       	
		    }
		});
    }
    
    public boolean checkIfFileExists(String path)
	{
		boolean result = false;
		try
		{
			File file = new File(path);
			if(file.exists())
			{
				result = true;
			}else
			{
				result = false;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}
    
    /**
     * Implemented by the host activity; receives the zip path after extraction finishes or fails.
     */
    public interface RemoveFileAfterUnzipping{		
		void removeFile(String path);		
	}
}
