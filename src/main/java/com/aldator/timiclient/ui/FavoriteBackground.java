package com.aldator.timiclient.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.aldator.timiclient.R;

public class FavoriteBackground extends BaseActivity {
	private ListView listView;
	String[] backgroundNames;
	View backgroundView;
	d_2 displayOptions;

	private void initAdapter() {
		backgroundNames = buildBackgroundNames();
		listView.setAdapter(new BackgroundListAdapter(this));
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.favorite_ListView);
		listView.setOnItemClickListener(new BackgroundItemClickListener(this));
	}

	private String[] buildBackgroundNames() {
		// Yields 25 names, "background1.jpg" to "background25.jpg"; index i holds file number i +
		// 1.
		String[] backgroundNames = new String[25];
		for (int i = 0; i < backgroundNames.length; i++) {
			backgroundNames[i] = "background" + (i + 1) + ".jpg";
		}
		return backgroundNames;
	}

	private void initImageLoader() {
		com.c.a.b.g.a().c();
		// Both 2 * 1024 * 1024 arguments below equal 2,097,152.
		com.c.a.b.h config = new com.c.a.b.j(getApplicationContext())
				.a(480, 800)
				.a(3)
				.b(4)
				.a(com.c.a.b.a.l.FIFO)
				.a().a(new com.c.a.a.b.a.b(2 * 1024 * 1024))
				.c(2 * 1024 * 1024)
				.d(13).a(new BackgroundImageDownloader(this)).b();
		com.c.a.b.g.a().a(config);
		displayOptions = new f_2().a(R.drawable.default_thumb_pic)
				.b(R.drawable.default_thumb_pic)
				.c(R.drawable.default_thumb_pic).a(true).b(false).a();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_background);
		initListView();
		// initImageLoader runs before initAdapter, so displayOptions is already assigned when the
		// adapter is built.
		initImageLoader();
		initAdapter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getContentResolver().notifyChange(Uri.parse("content://background"), null);
	}
}
