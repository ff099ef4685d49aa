/*
 * Sends the composed message to the provider's SMS gateway with an HTTP GET and reports the result
 * in a dialog. onPreExecute shows a non-cancelable progress dialog on the compose screen.
 * doInBackground fills the URL template from mTelDialerPlusActivity.getSmsUrl and runs the
 * request. onPostExecute closes the progress dialog and shows composer.lastMessage, which every
 * return path of sendSms sets.
 */
package com.TalraTec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

final class SendSmsTask extends AsyncTask<Object, Object, Object> {
	final ComposeMessage composer;
	SendSmsTask(ComposeMessage composemsg){
		composer = composemsg;
	}
    private String sendSms() {    	
    	HttpClient httpclient = new DefaultHttpClient();    
    	String uri = mTelDialerPlusActivity.getSmsUrl();
    	// An empty template means the SMS service is not supported, so the user sees that message
    	// and no request is made.
    	if (uri.length()<=0) {
    		composer.lastMessage = "SMS service not supported. please contact with your provider.";
    		return "";
    	}
    	// The #RECEIVER and #MESSAGE placeholders get percent-encoded values; for example, a
    	// receiver "+44 1" becomes "%2B44%201".
    	uri = uri.replace("#RECEIVER", Uri.encode(ComposeMessage.selectedNumber));
    	uri = uri.replace("#MESSAGE", Uri.encode(composer.messageField.getText().toString()));
    	// The receiver and message are percent-encoded above; a space in the template itself is
    	// encoded here.
    	uri = uri.replace(" ", "%20");
    	try {
    		// Reset so that a failed request leaves no stale response from an earlier send.
    		composer.gatewayResponse = "";
        	HttpGet httpget = new HttpGet(uri);
        	ResponseHandler<String> responseHandler = new BasicResponseHandler();
        	// BasicResponseHandler returns the body as a string and throws for a status of 300 or
        	// higher, which sends control to the catch block.
        	composer.gatewayResponse = httpclient.execute(httpget, responseHandler);
    		// Success is judged only by this exact tag in the body; any other body counts as a
    		// failure, even with status 200.
    		if (composer.gatewayResponse.contains("<ErrorCode>0</ErrorCode>")) {
    			composer.lastMessage = "Your SMS Was Sent Successfully";
    		} else {
    			composer.lastMessage = "SMS Sending Failed!!";
    		}
    	} catch (Exception e){
    		Log.e("qqqq", "Server initial response: fail");
	        composer.lastMessage = "SMS Sending Failed!!";
    	}
    	// The return value carries nothing; the outcome reaches onPostExecute through
    	// composer.lastMessage.
    	return "";
    }    
    @Override
    protected final Object doInBackground(Object... unused) {    	
        return sendSms();
    }    
    @Override
    protected final void onPostExecute(Object result) {
		composer.progressDialog.dismiss();
    	AlertDialog.Builder resultbuilder = new AlertDialog.Builder(composer);
    	resultbuilder.setCancelable(true);
    	resultbuilder.setTitle("Confirmation");
    	resultbuilder.setInverseBackgroundForced(true);
    	resultbuilder.setMessage(composer.lastMessage);
    	resultbuilder.setPositiveButton("Ok", new SmsResultDismissListener(this));
    	AlertDialog alert = resultbuilder.create();
    	alert.show();
    }
    @Override
    protected final void onProgressUpdate(Object... values) {}
    @Override
    protected final void onPreExecute() {
        // The last argument, false, makes the dialog non-cancelable, so the user waits until the
        // request finishes.
        composer.progressDialog = 
        	ProgressDialog.show(composer.context, "Server Request..", "Create Request to server and get response...", true, false);
    }
};
