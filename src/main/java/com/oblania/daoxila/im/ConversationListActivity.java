/*
 * Activity that only inflates the conversation_list layout when created; all visible behaviour
 * comes from that layout.
 */
package com.oblania.daoxila.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblania.daoxila.R;

public class ConversationListActivity extends FragmentActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
	}

}
