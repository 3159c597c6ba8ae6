/*
 * Pages through the records that BookDao.getItemsWithImages returns for the current book, starting
 * at the record whose id came in the LocalId extra. The month, day, amount and remark of the
 * current page are shown below the pager. loadData reads the records on a new thread and posts
 * message 1 to the main-thread handler, which installs SamplePagerAdapter and moves to the
 * matching page. The items list is shared between those two threads and stays null until the load
 * finishes. Page changes refresh the bottom text, and the pager's locked state survives recreation
 * through the instance-state bundle.
 */
package com.aldator.timiclient.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.view.HackyViewPager;

import app.ads.BookManager;
import app.common.DateUtils;
import app.common.ImageUtils2;
import app.common.StringUtils;
import app.database.bills.BookDao;

import java.io.FileInputStream;
import java.util.List;

public class PhotoViewActivity extends BaseActivity {
    private Handler handler;
    private ViewPager mViewPager;
    private List<Item> items;
    private TextView mMouth;
    private TextView mDay;
    private TextView mMoney;
    private TextView mRemark;

    private void initView() {
        mMouth = (TextView) findViewById(R.id.mouth);
        mDay = (TextView) findViewById(R.id.day);
        mMoney = (TextView) findViewById(R.id.money);
        mRemark = (TextView) findViewById(R.id.remark);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // setPageMargin takes pixels, so pages are separated by a 20 px gap.
        mViewPager.setPageMargin(20);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setBottomText(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //返回键
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PhotoViewActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds one ImageView per record when the pager asks and removes it when the page is dropped;
     * getCount reads items, so the adapter is only installed after loading finishes.
     */
    public class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        public SamplePagerAdapter() {
            super();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setBackgroundColor(Color.BLACK);
            String localImage = items.get(position).getLocalImage();
            // A non-empty itemPic wins over the local file; the local path is used only when it is
            // longer than four characters, and if neither applies the page stays an empty black
            // view.
            if (!TextUtils.isEmpty(items.get(position).getItemPic())) {
                ImageUtils2.loadImage(photoView, items.get(position).getItemPic());
            } else if (localImage != null && localImage.length() > 4) {
                Bitmap bitmap = null;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDither = false; // Disable Dithering mode
                opts.inPurgeable = true; // Tell to gc that whether it needs free
                opts.inInputShareable = true;
                opts.inTempStorage = new byte[32 * 1024]; // Allocate some temporal memory for decoding

                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(localImage);
                    // Decoding through the stream's file descriptor lets finally close the stream
                    // right after; a failed open or a null bitmap leaves the page blank.
                    bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, since instantiateItem returns the ImageView it
            // added.
            return view == object;
        }

    }

    /**
     * True only once the pager has been found and is a HackyViewPager, whose lock state can be
     * saved.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_photo_view);
        initView();

        // The handler must exist before loadData starts the thread that posts to it; because it is
        // created on the main thread, handleMessage runs there and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 means the loader thread has filled items.
                if (msg.what == 1) {
                    mViewPager.setAdapter(new SamplePagerAdapter());
                    // If no item matches localId, the pager stays on the first page and the bottom
                    // text is left unset until the user swipes.
                    long localId = getIntent().getLongExtra("LocalId", 0);
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getID() == localId) {
                            mViewPager.setCurrentItem(i);
                            setBottomText(i);
                            break;
                        }
                    }
                }
            }
        };
        loadData();

        // Restores the lock saved by onSaveInstanceState; false when none was stored.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
    }

    private void loadData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BookDao bookDao = new BookDao(getApplicationContext());
                // Uses the current book id as it stands when the thread runs.
                items = bookDao.getItemsWithImages(BookManager.getInstance().getCurrentBookId());
                handler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The lock is saved only when the pager is a HackyViewPager; otherwise the key is absent
        // and restore reads false.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Month and day are formatted separately from the record's creation time, and the amount goes
     * through StringUtils.formatMoney.
     */
    private void setBottomText(int position) {
        Item item = items.get(position);
        mMouth.setText(DateUtils.formatMillis(items.get(position).getItemCreate(), "MM月"));
        mDay.setText(DateUtils.formatMillis(items.get(position).getItemCreate(), "dd"));
        mMoney.setText(StringUtils.formatMoney(item.getItemMoney()));
        // A remark stored as the literal text null is treated like a missing one and shown as
        // empty.
        if (item.getRemark() != null && !"null".equals(item.getRemark())) {
            mRemark.setText(item.getRemark());
        } else {
            mRemark.setText("");
        }
    }

    /**
     * Bundle key shared by onSaveInstanceState and onCreate for the pager's lock state.
     */
    private static final String ISLOCKED_ARG = "isLocked";
}
