package com.aldator.timiclient.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.util.DialogUtil;
import com.aldator.timiclient.ui.view.ListViewCompat;
import com.aldator.timiclient.ui.view.SlideChangeListener;
import com.aldator.timiclient.ui.view.SlideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Book list whose rows slide open to show actions.
 */
public class BookManagerActivity extends BaseActivity implements View.OnClickListener, SlideChangeListener {

	BookAdapter adapter;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_books);
		initListView();
		initData();
	}
	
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

	final int randomColor() {
		// Picks an index from 0 to 27, so palette must keep at least 28 entries.
		int randomColor = new Random().nextInt(28);
		return Color.parseColor(palette[randomColor]);
	}

	@Override
	public void onSlideChanged(View slide, int slideViewState) {
		// Only one slide stays open: the previously open one is closed before another takes over.
		if ((openSlide != null) && (openSlide != slide)) {
			openSlide.close();
		}
		if (slideViewState == 2) {
			openSlide = (SlideView) slide;
		}
	}
	
	public void animateRemove(int position) {
		ScaleAnimation sca=new ScaleAnimation(1, 1, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sca.setDuration (500);
        // getChildAt indexes visible children only, so position must be counted from the first
        // visible row.
        listView.getChildAt(position).startAnimation(sca);
        sca.setAnimationListener(new RemoveAnimationListener(BookManagerActivity.this,position));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_delete:
			// The delete button's tag holds the book id and its R.id.position tag holds the row
			// position; both must be Integer.
			new BookManagerTask(BookManagerActivity.this).execute(1,(Integer)v.getTag(),(Integer)v.getTag(R.id.position));
			break;
		case R.id.btn_update:
			DialogUtil.dismissDialog();
			bookName = nameInput.getText().toString().trim();
			// A name that is empty after trimming sends no update. The dialog is dismissed either
			// way.
			if(bookName != null && bookName.length() > 0){
				new BookManagerTask(BookManagerActivity.this).execute(2,(int)bookId);
			}
			break;
		case R.id.btn_cancel:
			DialogUtil.dismissDialog();
			break;
		default:break;
		}
	}
}
