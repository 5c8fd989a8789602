/*
 * Full-screen page that shows agenda text taken from its launch intent in a scrollable text view.
 * Both back controls close the page.
 */
package com.pelmenix.webrtcclient.conference;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;

public class AgendaDetailActivity extends CCIBaseActivity implements
		View.OnClickListener {
	/**
	 * Extra key under which the caller passes the agenda text.
	 */
	public static String EXTRA_CONTENT = "AGENDACONTENT";

	private String content = "";

	/**
	 * Without extras, or without this key, content stays an empty string, so the text view shows
	 * nothing rather than failing.
	 */
	private void loadContent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			content = bundle.getString(EXTRA_CONTENT, "");
		}
	}

	private void initViews() {
		TextView backText = (TextView) this.findViewById(R.id.back_text);
		backText.setOnClickListener(this);
		ImageView backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
		TextView contentText = (TextView) findViewById(R.id.agenda_detail_text);
		// Lets the TextView scroll long agenda text by itself, without a surrounding ScrollView.
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentText.setText(content);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_text:
		case R.id.back_image:
			finish();
			break;
		}
	}

	/**
	 * loadContent must run before initViews, because initViews writes content into the text view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_agenda_detail);
		loadContent();
		initViews();
	}
}
