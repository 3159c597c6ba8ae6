/*
 * Lists the books as sliding rows: a swipe reveals a delete button, and a long press opens a
 * rename dialog. Every database step goes through BookManagerTask, whose first parameter picks
 * load, delete or rename. The task always reloads all books, and after a delete or rename it
 * notifies ContentNotifier so other screens can update. The books list is shared by the activity,
 * the adapter and the listeners, and it is only changed on the main thread.
 */
package com.aldator.timiclient.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Book;
import app.common.LoadingDialogs;
import app.content.BillRepository;
import app.content.ContentNotifier;
import com.aldator.timiclient.ui.view.ListViewCompat;
import com.aldator.timiclient.ui.view.SlideChangeListener;
import com.aldator.timiclient.ui.view.SlideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookManagerActivity extends BaseActivity implements View.OnClickListener, SlideChangeListener {

	BookAdapter adapter;
	/**
	 * The one row left swiped open; opening another row closes it first.
	 */
	private SlideView openSlide;
	private ListViewCompat listView;
	//调色板
	private static String[] palette = new String[] { "#FDC400",
        "#B5BA3E", "#81ACA9", "#896017", "#6B84B3", "#8EDCDF",
        "#EF8ABB", "#ED9241","#D2B86A", "#BB75D2",
        "#FF7F00", "#889174", "#5BABBC", "#D76D87", "#9E7866", "#A1B2A5",
        "#B36A66", "#8884B2", "#E5C5D1", "#7F8B36", "#FFB86D", "#BFB2BE",
        "#9C939E", "#B5A353", "#FF9AB6", "#E05E32", "#C2891B", "#B47CA7",
        "#646473" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_books);
		initListView();
		initData();
	}
	
	/**
	 * A long press sets this to the book to rename. bookName is then read by the rename task in
	 * the background.
	 */
	long bookId;
	String bookName;
	EditText nameInput;
	
	private void initListView() {
		listView = (ListViewCompat) findViewById(R.id.lv_books);
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
	}


	@SuppressWarnings("rawtypes")
	List books;
	private void initData() {
		books = new ArrayList();
		adapter = new BookAdapter(this);
		listView.setAdapter(adapter);
		loadBooks();
	}
	final void loadBooks() {
		new BookManagerTask(BookManagerActivity.this).execute(0);
	}

	/**
	 * Picks an index from 0 to 27 and parses that palette entry into a colour int.
	 */
	final int randomColor() {
		int randomColor = new Random().nextInt(28);
		return Color.parseColor(palette[randomColor]);
	}

	/**
	 * Only one row may stay open. On each change any other open row closes, and a row reporting
	 * state 2 becomes the remembered one.
	 */
	@Override
	public void onSlideChanged(View slide, int slideViewState) {
		if ((openSlide != null) && (openSlide != slide)) {
			openSlide.close();
		}
		if (slideViewState == 2) {
			openSlide = (SlideView) slide;
		}
	}
	
	/**
	 * Shrinks the row's height to nothing about its centre over 500 ms, after which
	 * RemoveAnimationListener drops the book. getChildAt takes an index among the visible
	 * children, so position 7 with first visible position 5 is child 2. A row that is off screen
	 * is removed at once.
	 */
	public void animateRemove(int position) {
		ScaleAnimation sca=new ScaleAnimation(1, 1, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sca.setDuration (500);
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (child == null) {
            books.remove(position);
            adapter.notifyDataSetChanged();
            return;
        }
        child.startAnimation(sca);
        sca.setAnimationListener(new RemoveAnimationListener(BookManagerActivity.this,position));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_delete:
			// The delete button carries the book id as its plain tag and the list position under
			// R.id.position; getView sets both.
			new BookManagerTask(BookManagerActivity.this).execute(1,(Integer)v.getTag(),(Integer)v.getTag(R.id.position));
			break;
		case R.id.bt_ok:
			LoadingDialogs.dismissInputDialog();
			// Only a trimmed name that is not empty starts a rename, and the task reads it from
			// bookName.
			bookName = nameInput.getText().toString().trim();
			if(bookName != null && bookName.length() > 0){
				new BookManagerTask(BookManagerActivity.this).execute(2,(int)bookId);
			}
			break;
		case R.id.bt_cancle:
			LoadingDialogs.dismissInputDialog();
			break;
		default:break;
		}
	}

	/** The books: a SlideView row each, its colour from the palette and a delete action behind it. */
	static class BookAdapter extends BaseAdapter {
		final BookManagerActivity activity;
		BookAdapter(BookManagerActivity activity) {
			this.activity = activity;
		}
		@Override
		public int getCount() {
			return activity.books.size();
		}
		@Override
		public Object getItem(int position) {
			return activity.books.get(position);
		}
		@Override
		public long getItemId(int position) {
			return ((Book) activity.books.get(position)).getId();
		}
		/**
		 * Rows are recycled, so a row keeps the colour drawn when it was created, whatever book it
		 * later shows. The delete tags are reset on every bind, so the button always acts on the
		 * book currently shown.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			SlideView row = (SlideView) convertView;
			if (row == null) {
				row = new SlideView(activity);
				row.setContentView(activity.getLayoutInflater().inflate(R.layout.item_book_manager, null));
				row.setOnSlideListener(activity);
				row.findViewById(R.id.btn_delete).setOnClickListener(activity);
				row.findViewById(R.id.leftBg).setBackgroundColor(activity.randomColor());
			}
			Book book = (Book) activity.books.get(position);
			((TextView) row.findViewById(R.id.book)).setText(book.getBookName());
			row.findViewById(R.id.btn_delete).setTag((int) book.getId());
			row.findViewById(R.id.btn_delete).setTag(R.id.position, position);
			return row;
		}
	}

	/** 0: load the books; 1, id, position: delete that book; 2, id: rename it to bookName. */
	static class BookManagerTask extends AsyncTask<Integer, Void, List<Book>> {
		final BookManagerActivity activity;
		int action;
		int position;
		BookManagerTask(BookManagerActivity activity) {
			this.activity = activity;
		}
		/**
		 * Every action returns a fresh list of all books, but onPostExecute only uses it for load
		 * and rename.
		 */
		@Override protected List<Book> doInBackground(Integer... params) {
			action = params[0];
			if (action == 1) {
				position = params[2];
				// Delete calls setBookStatus with false for the given book id.
				BillRepository.getInstance().setBookStatus(params[1], false);
			} else if (action == 2) {
				Book book = BillRepository.getInstance().getBook(params[1]);
				// Rename keeps the book's cover, currency and exchange rate and replaces only the
				// name.
				BillRepository.getInstance().updateBook(book.getId(), activity.bookName, book.getBookCover(), book.getCurrency(), book.getExchangeRate());
			}
			return BillRepository.getInstance().getAllBooks();
		}
		@Override protected void onPostExecute(List<Book> result) {
			// Load (0) notifies nobody; delete and rename tell other screens that the books
			// changed.
			if (action != 0) ContentNotifier.getInstance().notifyBookChanged();
			if (action == 1) {
				// After a delete the row animates out, and the reloaded list is not used.
				activity.animateRemove(position);
				return;
			}
			activity.books.clear();
			activity.books.addAll(result);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** A long press asks for the book's new name. */
	static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		final BookManagerActivity activity;
		ItemLongClickListener(BookManagerActivity activity) {
			this.activity = activity;
		}
		@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The id comes from BookAdapter.getItemId, which is the book's id, and is kept for the
			// confirm button.
			activity.bookId = id;
			View dialog = View.inflate(activity, R.layout.money_layout, null);
			activity.nameInput = (EditText) dialog.findViewById(R.id.et_input);
			activity.nameInput.setText(((Book) activity.books.get(position)).getBookName());
			LoadingDialogs.showInputDialog(activity, activity, dialog, 0, "账本名称", 20);
			// Consumes the long press so no item click follows.
			return true;
		}
	}

	/** When the row has shrunk away, the book leaves the list. */
	static class RemoveAnimationListener implements Animation.AnimationListener {
		final BookManagerActivity activity;
		final int position;
		RemoveAnimationListener(BookManagerActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}
		@Override public void onAnimationStart(Animation animation) { }
		@Override public void onAnimationRepeat(Animation animation) { }
		@Override public void onAnimationEnd(Animation animation) {
			// Removes the book at the position captured when the delete started.
			activity.books.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
