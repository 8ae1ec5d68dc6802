package com.zensadex.inclinlite;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmail.ojvdroid.allstrings.Strings;

public class DialogAbout extends DialogFragment implements Strings, AppConstants, View.OnClickListener {
	private OnDialogAboutListener listener;
	private ImageView rating;
	private Button buy;
	private boolean pro_ver;

	public interface OnDialogAboutListener {
		public void onActivatePro(int option);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host doesn't implement the listener, the exception is rethrown with the
			// activity's description.
			listener = (OnDialogAboutListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_about, container, false);
		// The arguments bundle must be set; if this boolean is absent, it reads as false.
		this.pro_ver = getArguments().getBoolean("com.zensadex.inclinlitepro_vers");
		setViews(v);
		return v;
	}

	private void setViews(View v) {
		TextView txt_copy = (TextView) v.findViewById(R.id.text_copy);
		txt_copy.setText(COPYRIGHT + " " + GMAIL);
		// The email address in the text becomes a tappable link.
		Linkify.addLinks(txt_copy, Linkify.EMAIL_ADDRESSES);
		rating = (ImageView) v.findViewById(R.id.ratingBar);
		rating.setOnClickListener(this);
		buy = (Button) v.findViewById(R.id.button_purchase);
		if (pro_ver)
			buy.setVisibility(View.GONE);
		else
			buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == rating)
			listener.onActivatePro(0);
		else if (v == buy)
			listener.onActivatePro(1);
		// Any click that reaches here closes the dialog.
		dismiss();
	}
}
