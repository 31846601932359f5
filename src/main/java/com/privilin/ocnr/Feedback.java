/*
 * Feedback form screen that validates the name, email and message fields and passes the composed
 * text to an email app through a send chooser. Validation errors appear in an alert dialog; on
 * success the activity starts the send intent, finishes itself and logs a second analytics screen
 * hit.
 */
package com.privilin.ocnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.regex.Pattern;

public class Feedback extends ActionBarActivity{
	
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );

	
	@Override
public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.feedback_form);

	Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
    setSupportActionBar(toolbar);

    Analytics analytics = new Analytics(); 
    analytics.sendActivityTrackingInfo(getApplicationContext(), "FeedBack");

}

	/**
	 * Checks run in order and stop at the first failure: empty name or message, then a non-empty
	 * email that fails the pattern, then a reply request with no email; the email field is
	 * optional unless the reply checkbox is ticked.
	 */
	public void sendFeedback(View V) {
		
		EditText feedbackTextName = (EditText) findViewById(R.id.feedback_person);
		String name = feedbackTextName.getText().toString();
		EditText feedbackTextEmail = (EditText) findViewById(R.id.feedback_person_email);
		String email = feedbackTextEmail.getText().toString();	
		EditText feedbackTextContent = (EditText) findViewById(R.id.feedback_content);
		String feedbackContent = feedbackTextContent.getText().toString();
		Spinner feedbackType = (Spinner) findViewById(R.id.feedback_type);
		String feedbackTypeString = feedbackType.getSelectedItem().toString();
		CheckBox feedbackTorespond = (CheckBox) findViewById(R.id.feedback_torespond);
		boolean canRespond = feedbackTorespond.isChecked();
		String subject = "Chemnesia "+feedbackTypeString ;
		String feedbackMessage = "Name : "+name + "\n";
		if(feedbackContent.equals("")||name.equals("")){
			alertMessage(V.getContext(), "Error", "Please fill in all the fields");
		}else if(!email.equals("") && !EMAIL_ADDRESS_PATTERN.matcher(email).matches()){
			alertMessage(V.getContext(), "Error", "Please fill valid email");
		}else if(canRespond && email.equals("")){
			alertMessage(V.getContext(), "Error", "Please give your mail so that we can respond");
		}else{
			if(canRespond)
				feedbackMessage += feedbackContent + "\n"+"Can Respond Back at "+email ;
			else
				feedbackMessage += feedbackContent + "\n"+"Do not Respond Back" ;
			
			try {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	
				emailIntent.setType("text/email");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { getResources().getString(R.string.feedback_email) });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,feedbackMessage);
				// The chooser lets the user pick any app that handles the send intent; an
				// exception from building or starting it is caught below and reported as a
				// connection problem.
				startActivity(Intent.createChooser(emailIntent,"Sending feedback"));
				finish();
				Common.displaySnackBar(Feedback.this,getParentViewForSnackBar(),"Thanks for taking time to give feedback");
			} catch(Exception e) {
				alertMessage(V.getContext(), "Error", "Something happened. Please check your internet connection");
			}
			
			// This hit is sent after the attempt whether or not the intent started.
			Analytics analytics = new Analytics(); 
		    analytics.sendActivityTrackingInfo(getApplicationContext(), "FeedBackEmailSent");
			
		}
	}
	
	public void alertMessage(Context c,String title,String error) {
		
        AlertDialog alertDialog = new AlertDialog.Builder(c).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(error);
        // The listener does nothing, so OK only dismisses the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            }
        });
        // Showing Alert Message
        alertDialog.show();

	}
    private View getParentViewForSnackBar() {
		// R.id.feedback_form is the root view of the feedback form layout
		return findViewById(R.id.feedback_form);
	}
	
	
}
