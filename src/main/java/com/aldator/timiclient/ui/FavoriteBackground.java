package com.aldator.timiclient.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.aldator.timiclient.R;

import app.content.UserPrefs;

public class FavoriteBackground extends BaseActivity {
	private ListView listView;
	String[] backgroundNames;
	View backgroundView;
	DisplayImageOptions displayOptions;

	/**
	 * Fills backgroundNames before the adapter is set, because the adapter's getCount and getItem
	 * read that array.
	 */
	private void initAdapter() {
		backgroundNames = buildBackgroundNames();
		listView.setAdapter(new BackgroundListAdapter(this));
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.favorite_ListView);
		listView.setOnItemClickListener(new BackgroundItemClickListener(this));
	}

	/**
	 * Names run from background1.jpg to background25.jpg: index i holds the number i + 1, so index
	 * 0 is background1.jpg and index 24 is background25.jpg.
	 */
	private String[] buildBackgroundNames() {
		String[] backgroundNames = new String[25];
		for (int i = 0; i < backgroundNames.length; i++) {
			backgroundNames[i] = "background" + (i + 1) + ".jpg";
		}
		return backgroundNames;
	}

	/**
	 * Configures the process-wide ImageLoader with three worker threads and FIFO order. It uses a
	 * 2 MiB LRU memory cache (2 * 1024 * 1024 = 2,097,152 bytes) and the downloader below for
	 * asset URIs.
	 */
	private void initImageLoader() {
		ImageLoader.getInstance().isInited();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13).imageDownloader(new BackgroundImageDownloader(this)).build();
		ImageLoader.getInstance().init(config);
		// The default thumbnail shows while an image loads, for an empty URI, and on failure;
		// results are cached in memory only, never on disk.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_thumb_pic)
				.showImageForEmptyUri(R.drawable.default_thumb_pic)
				.showImageOnFail(R.drawable.default_thumb_pic).cacheInMemory(true).cacheOnDisk(false).build();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_background);
		// The order matters: listView must exist before initAdapter sets its adapter, and the
		// loader must be configured before the adapter calls displayImage.
		initListView();
		initImageLoader();
		initAdapter();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs whenever the screen stops, whether or not a background was picked, so watchers of
		// this URI can reload the current choice.
		getContentResolver().notifyChange(Uri.parse("content://background"), null);
	}

	/** Thumbnails of the background images in assets. */
	static class BackgroundListAdapter extends BaseAdapter {
		final FavoriteBackground activity;
		BackgroundListAdapter(FavoriteBackground activity) {
			this.activity = activity;
		}
		@Override
		public int getCount() {
			return activity.backgroundNames.length;
		}
		@Override
		public Object getItem(int position) {
			return activity.backgroundNames[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell only when it is an ImageView; otherwise it makes a new one
			// with the activity as its context.
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage("assets://" + activity.backgroundNames[position], imageView, activity.displayOptions);
			return imageView;
		}
	}

	/** Keeps the picked background (read back as "background") and closes the screen. */
	static class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
		final FavoriteBackground activity;
		BackgroundItemClickListener(FavoriteBackground activity) {
			this.activity = activity;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the tapped row view and stores the file name at that position; for example,
			// position 2 stores background3.jpg.
			activity.backgroundView = view;
			UserPrefs.getInstance().setGlobalString("background", activity.backgroundNames[position]);
			activity.finish();
		}
	}

	/** Loads the images, "assets://" ones included, as UIL's base downloader does. */
	static class BackgroundImageDownloader extends BaseImageDownloader {
		BackgroundImageDownloader(Context context) {
			super(context);
		}
	}
}
