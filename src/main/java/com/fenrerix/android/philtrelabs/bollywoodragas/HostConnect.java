package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends one request to the API host and flattens the reply into mResults. Every failure path is
 * turned into a JSON failure response, so "result" is normally filled in.
 */
public class HostConnect {

	// debug tags
	private static final String LOG_TAG = "ConnectHost";
	
	//Building Query & Connection URL
	private final String QueryStarter;
	private final String QuerySeparator;
	private final String PairSeparator;
	private String baseURL = "http://www.api-host.example/api/";
	
	//Connection status variables
	private HttpResponse mResponse = null;
	public Map<String, String> mResults = new HashMap<String, String>();
	
	//HTTP method constants
	private static final int GET = 0;
	private static final int POST = 1;
	private int mMethod = GET;

	public int apiBufferSize = 2048;
	
	//Save the data query
	private JSONObject mQueryData;

	//Variables define connection timeout parameters
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int SOCKET_TIMEOUT = 40000;

	//Name Value pairs used by HttpPost - for both GET & POST
	public List<NameValuePair> mNameValuePairs;
	public List<NameValuePair> mDataJSONPairs;

	//The Http clients
	private HttpGet mGetRequest;
	private HttpPost mPostRequest;
	private String mConnURL = baseURL;

	//Psuedo responses
	private static final String PSUEDO_RESPONSE = "{\"result\":\"failure\",\"responseList\":[\"error\",\"errorMessage\"],\"response\":{\"error\":\"001\",\"errorMessage\":\"psuedo_http_error\"}}";
	private static final String PSUEDO_PDFFILE = "{\"result\":\"success\",\"opResponseCode\":\"300\", \"responseList\":[\"showMessage\"],\"response\":{\"showMessage\":\"psuedo_pdf_file\"}}";
	private static final String NOT_ENOUGH_SDSPACE = "{\"result\":\"failure\",\"responseList\":[\"error\",\"errorMessage\"],\"response\":{\"error\":\"901\",\"errorMessage\":\"device_insufficient_sdspace\"}}";

	//Reg Ex patterns
	private static final String PATTERN_GET_FILENAME = "(?i)(.*?)(?:filename=\"?([^\" ;]+).*$)";
	private static final String PATTERN_GET_FILESIZE = "(?i)(.*?)(?::\\s*)(\\d+)\\s*$";
	private static final String PATTERN_CHECK_TYPEPDF = ".*?application/pdf$";
	private static final String PATTERN_CHECK_HOSTRESULT = "(?s)^\\{\"result\":.*?\\}\\s*$";
	private static final String PATTERN_CHECK_JSONOBJECT = "^\\{.*\\}$";
	private static final String PATTERN_CHECK_JSONARRAY = "^\\[.*\\]$";

	//Overloaded constructors for each call
	public HostConnect() {
		QueryStarter = "?";
		QuerySeparator = "&";
		PairSeparator = "=";
		
		mDataJSONPairs = new ArrayList<NameValuePair>();
		mNameValuePairs = new ArrayList<NameValuePair>();
	}
	//For MethodType-DataPairs and generate JSON from DataPairs
	public HostConnect(int mthd, List<NameValuePair> dataPairs) {
		this();
		mMethod = mthd;
		mDataJSONPairs = dataPairs;
		// All data pairs travel as one JSON string under "data".
		mNameValuePairs.add(new BasicNameValuePair("data", buildDataJSON()));
	}
	public HostConnect(int mthd, String api, List<NameValuePair> dataPairs) {
		this();
		mMethod = mthd;
		mDataJSONPairs = dataPairs;
		mNameValuePairs.add(new BasicNameValuePair("action", api));
		// "action" is added before "data", so it comes first in both the GET query and the POST
		// form body.
		mNameValuePairs.add(new BasicNameValuePair("data", buildDataJSON()));
	}
	public HostConnect(String url, int mthd, List<NameValuePair> dataPairs) {
		this();
		mConnURL = url;
		mMethod = mthd;
		mDataJSONPairs = dataPairs;
		mNameValuePairs.add(new BasicNameValuePair("data", buildDataJSON()));
	}
	public HostConnect(String url, int mthd, String api, List<NameValuePair> dataPairs) {
		this();
		mConnURL = url;
		mMethod = mthd;
		mDataJSONPairs = dataPairs;
		mNameValuePairs.add(new BasicNameValuePair("action", api));
		mNameValuePairs.add(new BasicNameValuePair("data", buildDataJSON()));
	}

	//Run the API Connection and log data on the status
	public boolean executeConn() {
		boolean connStatus = true;
		HttpResponse resultConn;
		resultConn = connectHost();
		if(resultConn == null) {
			connStatus = false;
			apiGetResults("");
		}
		else {
			apiGetResponse(resultConn);
			// Only a result of "success" (any case) gives true. "failure" or any other value gives
			// false.
			connStatus = mResults.get("result").equalsIgnoreCase("failure") ? false : mResults.get("result").equalsIgnoreCase("success");
		}
		return connStatus;
	}
	
	public String getResult(String resultVariable) {
		return mResults.get(resultVariable);
	}
	public String getResultsAll() {
		return mResults.toString();
	}


	/**
	 * A value wrapped in {} is nested as an object and one wrapped in [] as an array; anything
	 * else stays a string. For example "[1,2]" becomes [1,2] and "12" stays "12". A duplicate name
	 * keeps the last value.
	 */
	private String buildDataJSON() {
	    mQueryData = new JSONObject();
		for(NameValuePair valPair : mDataJSONPairs) {
			try {
				if (valPair.getValue().matches(PATTERN_CHECK_JSONOBJECT)) {
					// If the value does not parse, the constructor throws before put, so that pair
					// is left out and only logged.
					mQueryData.put(valPair.getName(), new JSONObject(valPair.getValue()));
				}
				else if (valPair.getValue().matches(PATTERN_CHECK_JSONARRAY)) {
					mQueryData.put(valPair.getName(), new JSONArray(valPair.getValue()));
				}
				else {
					mQueryData.put(valPair.getName(), valPair.getValue());
				}
			} catch (JSONException e) {
				Log.d(LOG_TAG,Log.getStackTraceString(e));
			}
		}
		return mQueryData.toString();
	}

	/**
	 * Returns the response only on HTTP 200. Any other status or an IOException gives null, which
	 * executeConn turns into the pseudo failure response. Connecting may take 30 s and each read
	 * may wait 40 s.
	 */
	private HttpResponse connectHost() {
		//Set the timeout params for host connection
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

		//Initiate the Http Request/Post
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse httpResult = null;
		try {
			switch(mMethod) {
			case POST: mPostRequest = new HttpPost(mConnURL);
			try {
				// If form encoding fails, the POST is still sent, just without a body.
				mPostRequest.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
			} catch (Exception e) {
				Log.d(LOG_TAG,Log.getStackTraceString(e));
			}
			mResponse = client.execute(mPostRequest);
			break;
			case GET: mGetRequest = new HttpGet(buildGetQuery());  // to correctly build the query request using the nameValuePairs
			mResponse = client.execute(mGetRequest);
			break;
			}
			if(mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpResult = mResponse;
			}
		} catch (IOException e) { }
		return httpResult;
	}

	/**
	 * Pairs action=list and data={"a":1} give url?action=list&data=%7B%22a%22%3A1%7D. With no
	 * pairs the result ends in a bare "?".
	 */
	private String buildGetQuery() {
		String uri = mConnURL;
		String mQuery = "";
		for(NameValuePair valPair : mNameValuePairs) {
			String queryN = URLEncoder.encode(String.valueOf(valPair.getName()))+PairSeparator+URLEncoder.encode(String.valueOf(valPair.getValue()));
			mQuery = mQuery + (mQuery.equals("") ? queryN : QuerySeparator+queryN);
		}
		return (uri+QueryStarter+mQuery);
	}


	//Get the results of the API request and store in a map for future
	private void apiGetResponse(HttpResponse apiResponse) {

		//Initialize local variables for processing
		HttpEntity entity = apiResponse.getEntity();
		Header mHeaderContentDisposition = apiResponse.getFirstHeader("Content-Disposition");
		Header mHeaderContentLength = apiResponse.getFirstHeader("Content-Length");
		String hostResult = "";

		//Decide if the response is a document or PDF
		String mContentType = entity.getContentType().toString();
		// The header's toString is "Content-Type: <value>" and the pattern must match at the end.
		// So "application/pdf; charset=..." is handled as a document, not a PDF.
		if (!TextUtils.isEmpty(mContentType) && mContentType.matches(PATTERN_CHECK_TYPEPDF)) {

			//Download and save all the information required
			String saveFileByName = mHeaderContentDisposition.toString().replaceAll(PATTERN_GET_FILENAME,"$2");
			// "Content-Length: 5120" gives 5120. A missing header counts as 0, so the space check
			// passes unless the volume is completely full.
			int sizeFile = mHeaderContentLength == null ? 0 : Integer.parseInt(mHeaderContentLength.toString().replaceAll(PATTERN_GET_FILESIZE,"$2"),10); // no length when chunked
			File publicExtSD = getDownloadsPath(); // to initialize the save file path variable
			publicExtSD.mkdirs(); // StatFs needs the folder
			StatFs stat = new StatFs(publicExtSD.getPath());
			// Both factors are cast before multiplying so large volumes do not overflow int.
			long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();

			//Save the pdf file to SD card
			if (bytesAvailable > sizeFile) {
				try {
					publicExtSD.mkdirs();
					BufferedInputStream bis = new BufferedInputStream(entity.getContent(), 8192);
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(publicExtSD, saveFileByName)), 8192);

					int inByte;

					// Copies one byte at a time; the 8 KB buffers on both streams keep this from
					// hitting the stream for every byte.
					while((inByte = bis.read()) != -1) {
						bos.write(inByte);
					}

					bis.close();
					bos.close();
					hostResult = PSUEDO_PDFFILE;
				} catch (IllegalStateException e) {
					Log.d(LOG_TAG,Log.getStackTraceString(e));
				} catch (IOException e) {
					Log.d(LOG_TAG,Log.getStackTraceString(e));
				}
			}
			else {
				//Log that the device does not have sufficient SDCard memory space
				hostResult = NOT_ENOUGH_SDSPACE;
				// The failure is recorded here. The checks below skip it because hostResult is
				// neither the PDF marker nor empty.
				apiGetResults(hostResult);
			}
			//Check if the file was saved whole on the device
			if(hostResult.equals(PSUEDO_PDFFILE) && check4File(publicExtSD, saveFileByName)) {
				//Log the PDF download status
				hostResult = PSUEDO_PDFFILE; 
				apiGetResults(hostResult);
				// These keys are added after apiGetResults, which does not write them, so callers
				// can find the saved file's folder and name.
				putAdditionalResults("filePathVar", publicExtSD.toString()); //save the path were the doc is saved
				putAdditionalResults("fileNameVar", saveFileByName); //save the filename which is saved
			}
			else if(TextUtils.isEmpty(hostResult)) { //the download failed
				apiGetResults(hostResult);
			}
		}
		else { //if the response is a document
			try {
				hostResult = EntityUtils.toString(entity,"UTF-8");
			} catch (ParseException e) {
				Log.d(LOG_TAG,Log.getStackTraceString(e));
			} catch (IOException e) {
				Log.d(LOG_TAG,Log.getStackTraceString(e));
			}
			apiGetResults(hostResult);
		}
	}

	public boolean check4File(File destination, String fileName) {
		File check4File = new File(destination, fileName);
		return check4File.exists();
	}

	/**
	 * Uses the public Downloads folder if it is a directory, or else a "downloads" folder on the
	 * external storage root if that exists. Otherwise it still returns the public Downloads path,
	 * and the caller creates it.
	 */
	public File getDownloadsPath() {
		File publicExtSD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Fall back to a "downloads" folder on external storage when present
		if(!publicExtSD.isDirectory()) {
			File tmpPath = Environment.getExternalStorageDirectory();
			File altExtSD = new File(tmpPath, "downloads");
			if (altExtSD.isDirectory()) {
				publicExtSD = altExtSD;
			}
		}
		return publicExtSD;
	}

	private void apiGetResults(String hostResult) {
		// The body must start with {"result": and end with } (trailing whitespace allowed).
		// Anything else, or an empty body, is replaced by the pseudo failure response.
		hostResult = TextUtils.isEmpty(hostResult) ? PSUEDO_RESPONSE : hostResult.matches(PATTERN_CHECK_HOSTRESULT) ? hostResult : PSUEDO_RESPONSE;  //Validate to see if it is in valid format
		try {
			JSONObject hostResponse = (JSONObject) new JSONTokener(hostResult).nextValue();
			//Always check for result code & opResponseCode
			mResults.put("result", hostResponse.getString("result"));
			// opResponseCode is empty when absent and opSequenceCode defaults to "0".
			mResults.put("opResponseCode", hostResponse.optString("opResponseCode"));
			mResults.put("opSequenceCode", hostResponse.optString("opSequenceCode", "0"));
			JSONArray responseList = hostResponse.getJSONArray("responseList");
			JSONObject response = (JSONObject) new JSONTokener(hostResponse.getString("response")).nextValue();
			// Only the names listed in responseList are copied out of "response". The map is never
			// cleared, so keys from earlier calls and entries written before a JSONException stay
			// in it.
			for(int rIdx = 0 ; rIdx < responseList.length() ; rIdx++) {
				String rItemN = responseList.getString(rIdx);
				mResults.put(rItemN, response.getString(rItemN));
			}
		} catch (JSONException e) {
			Log.d(LOG_TAG,Log.getStackTraceString(e));
		}
	}

	//Use this method to add additional result items to the result map
	private void putAdditionalResults(String rItemName, String rItemData) {
		mResults.put(rItemName, rItemData);
	}

}
