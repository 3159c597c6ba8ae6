/*
 * Tracks one touch stroke over a 3x3 grid laid out by fractions of the view's size, adding each
 * dot the finger comes near to an ordered list. On ACTION_UP the listener receives a copy of that
 * list if it is not empty. The list itself stays drawn until clearPattern or the next ACTION_DOWN.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A gesture pad of 3x3 dots: one stroke connects dots, each at most once, and when the finger
 * lifts the listener gets the cells in the order they were reached.
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Cell> pattern);
	}

	/** One dot of the grid; of(row, column) always gives the same object, so patterns compare with equals. */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) CELLS[r][c] = new Cell(r, c);
		}
		private final int row, column;
		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
		public int getRow() {
			return row;
		}
		public int getColumn() {
			return column;
		}
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	private final List<Cell> pattern = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.clear();
		invalidate();
	}

	private float centerX(int column) {
		// Cell centres sit at 1/6, 3/6 and 5/6 of the size, so a 300-wide view puts the columns at
		// 50, 150 and 250.
		return getWidth() * (2 * column + 1) / 6f;
	}

	private float centerY(int row) {
		return getHeight() * (2 * row + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 12f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pattern.clear();
			// fall through: the first touch may already hit a dot
		case MotionEvent.ACTION_MOVE:
			// The cell comes from the touch position scaled to thirds. The cast truncates toward
			// zero, so a touch just outside the top or left still maps to 0, and the distance
			// check then decides.
			int row = (int) (event.getY() * 3 / getHeight()), column = (int) (event.getX() * 3 / getWidth());
			// A dot counts when the touch is within twice the dot radius (50 for a 300 by 300
			// view) and the dot is not already in the pattern.
			if (row >= 0 && row < 3 && column >= 0 && column < 3
					&& Math.hypot(event.getX() - centerX(column), event.getY() - centerY(row)) <= 2 * radius()
					&& !pattern.contains(Cell.of(row, column))) {
				pattern.add(Cell.of(row, column));
				invalidate();
			}
			// Returning true for down and move keeps the stroke's later events coming to this
			// view.
			return true;
		case MotionEvent.ACTION_UP:
			if (listener != null && !pattern.isEmpty()) listener.onPatternDetected(new ArrayList<>(pattern));
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStrokeWidth(radius() / 3);
		paint.setColor(Color.parseColor("#FDC400"));
		// Lines between consecutive cells are drawn before the dots, so the dots cover the line
		// ends.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				paint.setColor(pattern.contains(Cell.of(r, c)) ? Color.parseColor("#FDC400") : Color.GRAY);
				canvas.drawCircle(centerX(c), centerY(r), radius(), paint);
			}
		}
	}
}
