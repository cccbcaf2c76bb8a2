/*
 * Shows the list of pushed notes with a title, an empty-state text and a close button. Every
 * onStart posts message 0 to a PushMsgHandler bound to this activity. Tapping a note greys its
 * title and description. POPUP notes open a dialog, while every other note is marked read and
 * opened through its details URL with a VIEW intent.
 */
package cn.belrotor.launcher2.hub;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.AlertDialogController;
import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息
 */
public class PushMsgActivity extends MultiLanguageBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView titleView;
	private TextView emptyView;
	private Button closeButton;
	ListView listView;
	NoteAdapter listener;
	/**
	 * Read by list position in onItemClick and showPopup, with each element cast to Note, so its
	 * order must match the rows.
	 */
	List items;
	NoteManager adapter;

	/**
	 * 用来存储所有的task，onDestroy时释放
	 */
	private ArrayList<SortableItem> listeners;

	Handler handler = new PushMsgHandler(this);

	/**
	 * Releases each held item and drops the list; the null check makes repeated calls do nothing.
	 */
	private void clearTasks() {
		if (listeners != null) {
			for (SortableItem t : listeners) {
				t.release();
			}
			listeners.clear();
			listeners = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ios_like_push_message);

		titleView = (TextView) findViewById(R.id.info_title);
		listView = (ListView) findViewById(R.id.notice_listviews);
		emptyView = (TextView) findViewById(R.id.no_notice);
		closeButton = (Button) findViewById(R.id.btn_close);

		titleView.setText(getString(R.string.title_message));
		emptyView.setText(getString(R.string.text_message_empty));
		closeButton.setOnClickListener(this);

		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleBarColor(getResources().getColor(R.color.status_bar_messages));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearTasks();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				finish();
				break;
		}
	}

	private void showPopup(int position) {
		AlertDialogBuilder builder = new AlertDialogBuilder(PushMsgActivity.this);
		builder.setTitle(((Note) items.get(position)).getTitle());
		builder.setMessage(((Note) items.get(position)).getDescription()); // 内容
		// Fixes the dialog's content area at 150.
		builder.setContentHeight(150);
		builder.setPositiveButton(R.string.popup_view_botton,
				new ItemClickListener(this, position));
		builder.setNegativeButton(R.string.popup_close_botton,
				new EmptyClickListener(this));
		builder.show();

		((AlertDialogController) AlertDialogBuilder.getDialog())
				.setCancelable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((TextView) view.findViewById(R.id.title))
				.setTextColor(Color.GRAY);
		((TextView) view.findViewById(R.id.description))
				.setTextColor(Color.GRAY);
		// A new NoteManager is made on each tap and stored in the field named adapter.
		adapter = new NoteManager(this);

		// POPUP notes are not marked read at this point; that is left to the dialog's listeners.
		if ("POPUP".equals(((Note) items.get(position)).getType())) {
			showPopup(position);

		} else {
			adapter.markNoteRead(((Note) items.get(position)).getId());
			// startActivity throws ActivityNotFoundException when nothing handles the parsed
			// details URL.
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(((Note) items.get(position)).getDetailsUrl()));
			PushMsgActivity.this.startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posted on every start, so returning to this screen also sends message 0 again.
		Message m = handler.obtainMessage();
		m.what = 0;
		handler.sendMessage(m);
	}

}
