/*
 * A custom View that draws each LineSeries as a polyline over faint grid lines and shaded bands,
 * with a circle and a day or month label under every point, and reports taps on points to a
 * PointClickListener. onDraw scales each DataPoint into the plot area using the getMin/getMax
 * bounds, which scan every point unless setYBounds or setMinY fixed the Y bounds. While drawing,
 * it stores a circular Path and a bounding Region on each DataPoint, and onTouchEvent hit-tests
 * against these, so touches match points only after a draw. A press records clickedIndex for
 * highlighting, a release inside a point calls the listener, and both set needsRedraw and post an
 * invalidate.
 */
package com.example.mylinegraph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LineGraph extends View {

	/**
	 * Elements must be LineSeries whose points are DataPoint, because every loop casts them that
	 * way.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList lines = new ArrayList();

	private Bitmap cacheBitmap;
	private Paint linePaint = new Paint();
	private Paint textPaint = new Paint();
	/**
	 * maxY and minY hold either caller-set bounds or the last scanned values; onDraw works only on
	 * the values the getters return.
	 */
	private float minY = 0;
	private float minX = 0;
	private float maxY = 0;
	private float maxX = 0;
	/**
	 * Set by setYBounds and never cleared, after which getMaxY and getMinY return the stored
	 * fields without scanning.
	 */
	private boolean yBoundsSet = false;
	private boolean minYSet = false;
	/**
	 * A tenth of the drawing height, recomputed in each onDraw; pointY and the touch handler reuse
	 * the last drawn value.
	 */
	private float gridStep;
	private float plotWidth;
	private long startTime;
	private int fillIndex = -1;
	/**
	 * Flat index of the pressed point, counted across all series in list order, or -1 for none.
	 */
	private int clickedIndex = -1;
	// 根据Touch是否相应更新界面
	private boolean needsRedraw = false;
	private PointClickListener onPointClickListener;
	
	private boolean measureLabels = false;
	private boolean showGrid = false;
	private boolean unusedEnabled = true;
	/**
	 * Left margin before the plot; replaced by the measured width of the max-Y text when
	 * measureLabels is true.
	 */
	private float labelWidth = 20;
	private int gridColor = Color.WHITE;
	
	private int textSpacing = 20;

	public LineGraph(Context context) {
		this(context, null);
	}

	public LineGraph(Context context, AttributeSet attrSet) {
		super(context, attrSet);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(20);
		textPaint.setAntiAlias(true);
	}

	/**
	 * Relies on Calendar's default leniency to roll the day over, so the 31st of January becomes
	 * the 1st of February; the time of day is kept.
	 */
	public static long nextDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(millis);
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + 1);
		return calendar.getTimeInMillis();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (cacheBitmap != null && !needsRedraw)
			return;
		// Drawing is limited to the view's measured bounds.
		canvas.clipRect(0, 0, getWidth(), getHeight());

		// 文本绘制
		
		String maxyl = new StringBuilder().append((int) maxY).toString();
		String minyl = new StringBuilder().append((int) minY).toString();

		/**
		 * 由于选择的绘制，实心还是空心，所以一定要进行reset();
		 */
		linePaint.reset();
		final Path clickPath = new Path();

		if (measureLabels) {
			labelWidth = textPaint.measureText(maxyl);
		}
		
		float textHeight = 0;
		float graphHeight = getHeight() - 1 - textHeight;
		// Points span labelWidth to labelWidth + plotWidth, leaving 20 px on the right; a width of
		// 1000 with labelWidth 20 gives 960.
		plotWidth = getWidth() - labelWidth - 20; // 坐标系的左右两边预留出10px,加上点的直径？
		// With a height of 501, graphHeight is 500 and gridStep is 50.
		gridStep = graphHeight / 10;

		/**
		 * 统计坐标轴的最大值和最小值
		 */
		float maxY = getMaxY();
		// These locals shadow the fields; the getters may also refresh the Y fields as a side
		// effect.
		float minY = getMinY();
		float maxX = getMaxX();
		float minX = getMinX();
		float rangeY = range(maxY, minY);
		float rangeX = range(maxX, minX);

		linePaint.reset();

		linePaint.setColor(gridColor);
		linePaint.setAlpha(50);
		linePaint.setAntiAlias(true);
		
		// 绘制hr线
		canvas.drawLine(labelWidth, getHeight() - 1, getWidth(),getHeight() - 1, linePaint);
		
		// With gridStep 50 and height 501, the ten lines fall at y 450, 400 and so on up to 0, the
		// top edge.
		if (showGrid){
			for (int i = 1; i <= 10; i++){
				canvas.drawLine(labelWidth, getHeight() - 1 - (i * gridStep), getWidth(), getHeight() - 1 - (i * gridStep), linePaint);
			}
		}
		
		// 上坐标
		canvas.drawLine(0, 0, getWidth(), 0,linePaint);
		linePaint.setAlpha(255);

		// First pass: joins consecutive points of each series with 6 px segments in the series
		// colour.
		for (Object o : lines) { // 连线 = 数据集（X,Y）
			// Reset per series so the last point of one series is never joined to the next series.
			float lastX = 0;
			float lastY = 0;

			LineSeries ls = (LineSeries) o;
			
			linePaint.setColor(ls.getColor());
			linePaint.setStrokeWidth(6);
			
			
			int i = 0;
			for (Object m : ls.getPoints()) { // 点
				DataPoint dp = (DataPoint) m;

				// Maps the value into 0..1. Equal bounds use a range of 1, which places every
				// point at 0.
				float y = (dp.getY() - minY) / rangeY;
				float x = (dp.getX() - minX) / rangeX;
				// The first point only sets the start of the first segment; nothing is drawn for
				// it.
				if (i == 0) {
					lastX = labelWidth + (x * plotWidth);
					// Points at the minimum are lifted to one gridStep above the bottom.
					lastY = pointY(y);
					/**
					 * 这里很重要，用mouseevent做radius事件制作时，如果存在一个值为0，那么会影响观感。所以这种情况下要排除那个值
					 */
					if (y == 0)
						lastY = getHeight() - gridStep;
				} else {
					float nextX = labelWidth + (x * plotWidth);
					float nextY = pointY(y);
					if (y == 0)
						nextY = getHeight() - gridStep;
					canvas.drawLine(lastX, lastY, nextX, nextY, linePaint);
					lastX = nextX;
					lastY = nextY;
				}

				i++;
			}

		}
		
		
		// Counts points across all series so it matches pointNb in onTouchEvent; series whose
		// points are hidden still advance it in the else branch below.
		int i = 0; // 点数
		// 绘制点，每个点对应一条竖线，多个点，多条竖线！
		for (Object o : lines) { // 连线 = 数据集（X,Y）

			LineSeries ls = (LineSeries) o;
			linePaint.setColor(ls.getColor());
			linePaint.setStrokeWidth(6); // 笔画宽度：6！
			linePaint.setStrokeCap(Paint.Cap.ROUND); // 圆头

			if (ls.isShowingPoints()) {
				// Starting at -labelWidth places the first divider at (tempx - labelWidth) / 2,
				// which is 0 when the first point sits at the left edge.
				float precX = -labelWidth;

				// 从起始日期所在月的第一天开始
				long dayMillis = startTime;// 起始时间
				// Labels count from the first day of the start time's month, one day per point, so
				// the first point always shows the month.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dayMillis);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				dayMillis = calendar.getTimeInMillis();
				int month = calendar.get(Calendar.MONTH) + 1;

				for (Object m : ls.getPoints()) { // 点
					DataPoint dp = (DataPoint) m;

					float y = (dp.getY() - minY) / rangeY;
					float x = (dp.getX() - minX) / rangeX;
					float tempx = labelWidth + (x * plotWidth);
					float tempy = pointY(y);
					// 如果最小值为0%多，，那么绘制的圆心过低，撑高一点吧。。
					if (y == 0)
						tempy = getHeight() - gridStep;

					
					
					// 绘制看板，（两点间底色）
					linePaint.setColor(gridColor);
					linePaint.setAlpha(50);
					linePaint.setAntiAlias(true);
					// 只绘制点间的竖线
					canvas.drawLine((tempx + precX) / 2, 0, (tempx + precX) / 2, graphHeight - gridStep, linePaint);
					linePaint.setAlpha(30);
					// 是否绘制底色，根据 i % 2
					if (i % 2 == 1){
						canvas.drawRect((tempx + precX) / 2,  0, (3 * tempx - precX) / 2, graphHeight, linePaint);
					}
					// Reset drops the grid colour and alpha left from the dividers before the
					// circles and text are drawn.
					linePaint.reset();
					linePaint.setAntiAlias(true); // 抗锯齿
					linePaint.setColor(Color.GRAY);
					
					// 根据点坐标而不是根据点的数据，来画圈圈。。。好无语。
					canvas.drawCircle(tempx, tempy, 10, linePaint);

					int s = calendar.get(Calendar.DAY_OF_MONTH);
					linePaint.setTextSize(20); // 月日：字体为20
					// 绘制日期，底端位置！，文字靠左6px起算
					if (s == 1) {
						canvas.drawText(new StringBuilder().append(month)
								.append("月").toString(), tempx - 6,
								getHeight() - 8, linePaint);
					} else {
						canvas.drawText(Integer.toString(s), tempx - 6,
								getHeight() - 8, linePaint);
					}

					// Advances the label calendar by one day for the next point, updating the
					// month for a rollover to day 1.
					dayMillis = nextDay(dayMillis);
					calendar.setTimeInMillis(dayMillis);
					month = calendar.get(Calendar.MONTH) + 1;

					// 画点
					linePaint.setColor(Color.WHITE);
					canvas.drawCircle(tempx, tempy, 5, linePaint);
					
					precX = tempx;

					// 设置点击事件中手指所在的点对应的区域
					final Path clickablePath = new Path();
					/**
					 * 包括 tempx: float第一个参数; tempy: float第二个参数; radius: float第三个参数;
					 * dir路线的方向,参数CW( ClockWise 顺时针方向) 或 CCW( CounterClockWise 逆时针方向)
					 */
					clickablePath
							.addCircle(tempx, tempy, 30, Path.Direction.CW);
					dp.setPath(clickablePath);
					final Region clickableRegion = new Region();
					clickableRegion.set((int) (tempx - 30),
							(int) (tempy - 30), (int) (tempx + 30),
							(int) (tempy + 30));
					dp.setRegion(clickableRegion);

					// 如果点击，则为此块区域
					if (clickedIndex == i) {
						if (onPointClickListener != null) {
							linePaint.setColor(Color.parseColor("#33B5E5"));
							linePaint.setAlpha(100);
							canvas.drawPath(dp.getPath(), linePaint);
							linePaint.setAlpha(255);
						}
					}
					
					// 设置点击事件中手指所在的点对应的区域 结束

					i++;
				}
			} else {
				i += ls.getPoints().size();
			}
		}

		// Cleared after a full draw; addLine, setLineToFill and press or release touches set it
		// again.
		needsRedraw = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Ignores the measure specs: on a 1080 by 1920 screen the view is 5400 px wide and 500 px
		// tall.
		setMeasuredDimension(dm.widthPixels * 5, dm.heightPixels / 4 + 20);

	}

	/**
	 * 设置坐标纵向最小值和最大值
	 * 
	 * @param minValue 设置好的最小值
	 * @param maxValue 设置好的最大值
	 */
	public void setYBounds(float minValue, float maxValue) {
		// Does not invalidate, so the new bounds show only at the next draw.
		this.minY = minValue;
		this.maxY = maxValue;
		yBoundsSet = true;
	}

	public void addLine(LineSeries line) {
		lines.add(line);
		// 视图无效，重绘
		needsRedraw = true;
		// postInvalidate can be called from any thread, unlike invalidate.
		this.postInvalidate();
	}

	public int getLineToFill() {
		return fillIndex;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getLines() {
		// Returns the live list, so changes made through it affect later draws.
		return lines;
	}

	/**
	 * 最大X值 Math: 1,横向比较　2,求最大
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public float getMaxX() {
		// Only the first series is checked for emptiness; if it has no points the result is 0 even
		// when other series do.
		if (lines.size() <= 0 || ((LineSeries) lines.get(0)).getPoints().size() <= 0) {
			return 0;
		}

		// This is set to the first point
		float newMaxX = ((LineSeries) lines.get(0)).getPoint(0).getX();

		for (Object line : lines) {
			for (Object point : ((LineSeries) line).getPoints()) {
				if (((DataPoint) point).getX() > newMaxX) {
					newMaxX = ((DataPoint) point).getX();
				}
			}
		}

		maxX = newMaxX;

		return maxX;
	}

	/**
	 * 最大Y值 Math: 1,纵向比较　2,求最大
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public float getMaxY() {
		// Bounds fixed by setYBounds take precedence over the data.
		if (yBoundsSet) {
			return maxY;
		}

		if (lines.size() <= 0 || ((LineSeries) lines.get(0)).getPoints().size() <= 0) {
			return 0;
		}

		// This is set to the first point
		maxY = ((LineSeries) lines.get(0)).getPoint(0).getY();

		for (Object line : lines) {
			for (Object point : ((LineSeries) line).getPoints()) {
				if (((DataPoint) point).getY() > maxY) {
					maxY = ((DataPoint) point).getY();
				}
			}
		}

		return maxY;
	}

	/**
	 * 最小X值
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public float getMinX() {
		if (lines.size() <= 0 || ((LineSeries) lines.get(0)).getPoints().size() <= 0) {
			return 0;
		}

		// This is set to the first point
		float newMinX = ((LineSeries) lines.get(0)).getPoint(0).getX();

		for (Object line : lines) {
			for (Object point : ((LineSeries) line).getPoints()) {
				if (((DataPoint) point).getX() < newMinX) {
					newMinX = ((DataPoint) point).getX();
				}
			}
		}

		maxX = newMinX;

		return maxX;
	}

	/**
	 * 最小Y值
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	/** Equal bounds use a range of 1, so every point maps to 0 rather than to NaN. */
	private static float range(float max, float min) {
		return max == min ? 1 : max - min;
	}

	/**
	 * Maps y in 0..1 from one gridStep above the bottom up to 20 px below the top. With height 501
	 * and y 0.5, this gives 20 + 431 * 0.5 = 235.5.
	 */
	private float pointY(float y) {
		return 20 + (getHeight() - gridStep - 20) * (1 - y);
	}

	public float getMinY() {
		// Either fixed bound returns the stored minY, so setMinY alone still lets getMaxY scan the
		// data.
		if (yBoundsSet || minYSet) {
			return minY;
		}

		if (lines.size() <= 0 || ((LineSeries) lines.get(0)).getPoints().size() <= 0) {
			return 0;
		}

		// This is set to the first point
		minY = ((LineSeries) lines.get(0)).getPoint(0).getY();

		for (Object line : lines) {
			for (Object point : ((LineSeries) line).getPoints()) {
				if (((DataPoint) point).getY() < minY) {
					minY = ((DataPoint) point).getY();
				}
			}
		}

		return minY;
	}

	public int getSize() {
		return lines.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 获取手指触碰的实例
		Point fingerPoint = new Point();
		fingerPoint.x = (int) event.getX();
		fingerPoint.y = (int) event.getY();

		// lineNb indexes the series, pointNb counts points across all series like clickedIndex,
		// and baleNb restarts at 0 within each series.
		int lineNb = 0;
		int pointNb = 0;
		int baleNb = 0;
		Region region = new Region();
		// 遍历每个数据作为点的实例，看手指触碰时，是否经过Region 若经过，则把经过的点判断为选中的点
		for (Object m : lines) { // 连线 = 数据集（X,Y）

			LineSeries ls = (LineSeries) m;

			baleNb = 0;
			for (Object n : ls.getPoints()) {
				// 强制转化为点的类型
				final DataPoint dp = (DataPoint) n;
				// 选择性击中大块区域(x_left,y_left,x_right,y_right)
				if (dp.getPath() != null && dp.getRegion() != null) {
					// The region becomes the 30 px circle clipped to its bounding square.
					region.setPath(dp.getPath(), dp.getRegion());
					// 若指定区域点包含这点，让其为clicked
					if (region.contains(fingerPoint.x, fingerPoint.y)
							&& event.getAction() == MotionEvent.ACTION_DOWN) {
						clickedIndex = pointNb;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						if (region.contains(fingerPoint.x, fingerPoint.y)
								&& onPointClickListener != null) {
							// Offset passed to the listener: the point's Y as drawn in onDraw, from
							// the view's bottom. With height 501 and y 0.5, lastY is 235.5 - 501 =
							// -265.5. A point at the minimum gives -gridStep.
							float y = (dp.getY() - getMinY())
									/ range(getMaxY(), getMinY());
							float x = (dp.getX() - getMinX())
									/ range(getMaxX(), getMinX());

							// The reported X is the point's drawn X shifted 2 px to the right.
							float lastX = labelWidth + (x * plotWidth) + 2;
							float lastY = pointY(y) - getHeight();
							if (y == 0)
								lastY = -gridStep;
							
							// getPoint(baleNb) on series lineNb is the same point as dp, so its
							// value is the one passed on.
							onPointClickListener.onPointClicked(this,
									((LineSeries) lines.get(lineNb))
											.getPoint(baleNb).getValue(), lastX, lastY);
						}

						clickedIndex = -1;
					}
				}
				pointNb++;
				baleNb++;
			}

			lineNb++;
		}
		// 如果点被点击，则重绘
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			needsRedraw = true;
			// 立即对view进行重绘
			this.postInvalidate();
		}
		// Consuming every event keeps the MOVE and UP events of a gesture coming to this view.
		return true;

	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setLineToFill(int index) {
		fillIndex = index;
		needsRedraw = true;
		this.postInvalidate();
	}

	/**
	 * Replaces the list without setting needsRedraw or invalidating.
	 */
	public void setLines(@SuppressWarnings("rawtypes") ArrayList lines) {
		this.lines = lines;
	}

	/**
	 * 只设定最小值方法，省略了设定最大值方法
	 * 
	 * @param minValue
	 */
	public void setMinY(float minValue) {
		// Fixes only the lower bound; getMaxY still scans the data unless setYBounds was called.
		this.minY = minValue;
		minYSet = true;
	}

	public void setOnPointClickedListener(PointClickListener listener) {
		onPointClickListener = listener;
	}

	/**
	 * Only the month and year matter for the labels, since onDraw moves this time to the first day
	 * of its month.
	 */
	public void setStartText(long start) {
		startTime = start;
	}
	public void setTextColor(int textColor) {
		textPaint.setColor(textColor);
	}

	public void setTextSize(float value) {
		textPaint.setTextSize(value);
	}
	
	/**
	 * Positive values are scaled by screen density, so 10 at density 2 becomes 20; zero or
	 * negative values fall back to 20 px.
	 */
	public void setTextSpacing(int sp) {
		if (sp > 0) {
			this.textSpacing = (int)(sp * getResources()
					.getDisplayMetrics().density);
		} else {
			this.textSpacing = 20;
		}
	}
}
