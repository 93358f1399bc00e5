/*
 * Shows a year, month and day picker built from three endless ListViews, whose adapters repeat a
 * value range without end. The caller's date array, holding year, 1-based month and day, is
 * updated in place and echoed in the title. A value changes when a row is tapped or when a list
 * stops scrolling and snaps to a row. Month changes call initDay to rebuild the day list for that
 * month's length. Sure forwards the click to the outer listener and closes the dialog, while
 * cancel only closes it. Selections use index - 1 so the chosen value sits second from the top.
 */
package com.bravatro.weibo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.common.AppHelper;

import java.util.Calendar;

public class AlertDlgDate implements View.OnClickListener {
    AlertDialog dlg;
    int[] mDate;
    View.OnClickListener mOutClickListener;
    ListView listViewYear;
    ListView listViewMonth;
    ListView listViewDay;
    AdapterDate adapterYear;
    AdapterDate adapterMonth;
    AdapterDate adapterDay;
    TextView mTitle;
    int mViewIndex;
    int mItemHeight;

    /**
     * date must hold three entries: year, month counted from 1, and day.
     */
    public AlertDlgDate(Context context, int[] date, View.OnClickListener listener) {
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();

        mDate = date;
        mOutClickListener = listener;

        loadContrls();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sure && mOutClickListener != null) {
            mOutClickListener.onClick(view);
            dlg.dismiss();
        } else if (view.getId() == R.id.cancel) {
            dlg.dismiss();
        } else if (view.getTag() != null && view instanceof TextView) {
            int index = (Integer) view.getTag();

            String temp = ((TextView) view).getText().toString();
            if (temp.indexOf('年') != -1) {
                // setSelection(index - 1) puts the previous item at the top, leaving the tapped
                // value second.
                listViewYear.setSelection(index - 1);
                mDate[0] = adapterYear.getItem(index);
            } else if (temp.indexOf('月') != -1) {
                listViewMonth.setSelection(index - 1);
                mDate[1] = adapterMonth.getItem(index);
                // A new month can shorten the month, so the day list is rebuilt and the day may be
                // clamped.
                initDay();
            } else if (temp.indexOf('日') != -1) {
                listViewDay.setSelection(index - 1);
                mDate[2] = adapterDay.getItem(index);
            }
            mTitle.setText(String.format("%d - %02d - %02d", mDate[0], mDate[1], mDate[2]));
        }
    }

    private void loadContrls() {
        dlg.getWindow().setContentView(R.layout.alert_dlg_date);

        listViewYear = (ListView) dlg.findViewById(R.id.listYear);
        listViewMonth = (ListView) dlg.findViewById(R.id.listMonth);
        listViewDay = (ListView) dlg.findViewById(R.id.listDay);
        mTitle = (TextView) dlg.findViewById(R.id.title);
        dlg.findViewById(R.id.sure).setOnClickListener(this);
        dlg.findViewById(R.id.cancel).setOnClickListener(this);

        // Years run from 1960 to 2012 inclusive, 53 values, and months from 1 to 12.
        adapterYear = new AdapterDate(1960, 2012, "年", listViewYear);
        adapterMonth = new AdapterDate(1, 12, "月", listViewMonth);

        listViewYear.setAdapter(adapterYear);
        listViewMonth.setAdapter(adapterMonth);

        initDay();

        listViewYear.setOnScrollListener(new ScrollListener(listViewYear));
        listViewMonth.setOnScrollListener(new ScrollListener(listViewMonth));
        listViewDay.setOnScrollListener(new ScrollListener(listViewDay));

        listViewYear.setDivider(null);
        listViewMonth.setDivider(null);
        listViewDay.setDivider(null);

        // 设置内容
        int s;
        int e;
        // The search covers the second cycle, size to 2*size, so a row always exists above the
        // match; for example, month 3 is found at i = 14 (1 + 14 % 12) and selection 13. A value
        // outside the range selects nothing.
        s = adapterYear.scopeSize();
        e = adapterYear.scopeSize() * 2;
        for (int i = s; i < e; i++) {
            if (adapterYear.getItem(i) == mDate[0]) {
                listViewYear.setSelection(i - 1);
                break;
            }
        }
        s = adapterMonth.scopeSize();
        e = adapterMonth.scopeSize() * 2;
        for (int i = s; i < e; i++) {
            if (adapterMonth.getItem(i) == mDate[1]) {
                listViewMonth.setSelection(i - 1);
                break;
            }
        }

        mTitle.setText(String.format("%d - %02d - %02d", mDate[0], mDate[1], mDate[2]));
    }

    private void initDay() {
        Calendar calender = Calendar.getInstance();
        // Calendar months start at 0, hence the -1, and setting day 1 keeps the date from rolling
        // over; getActualMaximum then gives, for example, 29 for February 2000.
        calender.set(mDate[0], mDate[1] - 1, 1);

        int daySize = calender.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the month's end is clamped, so the 31st becomes 30 for April.
        if (daySize < mDate[2])
            mDate[2] = daySize;
        // A fresh adapter replaces the old one, so the day list resets and must be positioned
        // again below.
        adapterDay = new AdapterDate(1, daySize, "日", listViewDay);
        listViewDay.setAdapter(adapterDay);

        int s = adapterDay.scopeSize();
        int e = adapterDay.scopeSize() * 2;
        for (int i = s; i < e; i++) {
            if (adapterDay.getItem(i) == mDate[2]) {
                listViewDay.setSelection(i - 1);
                break;
            }
        }
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        ListView listView;

        public ScrollListener(ListView lv) {
            listView = lv;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // getView(int) reads the view cached by setView rather than building one, so
                // nothing changes if the top row was never bound.
                int index = view.getFirstVisiblePosition();
                AdapterDate adapter = (AdapterDate) listView.getAdapter();
                View childView = adapter.getView(index);
                if (childView != null) {
                    int[] location1 = new int[2];
                    int[] location2 = new int[2];
                    listView.getLocationInWindow(location2);
                    childView.getLocationInWindow(location1);

                    // If more than a third of the top row has scrolled above the list's top edge,
                    // the list snaps to the next row. Either way the value read is the row second
                    // from the top, matching the index - 1 selection.
                    if (location2[1] > location1[1] + childView.getHeight() / 3) {
                        index += 2;
                    } else {
                        index += 1;
                    }

                    view.setSelection(index - 1);

                    // The list is identified by reference to choose which date field to update.
                    if (listView == listViewYear) {
                        mDate[0] = adapterYear.getItem(index);
                    } else if (listView == listViewMonth) {
                        mDate[1] = adapterMonth.getItem(index);
                        initDay();
                    } else if (listView == listViewDay) {
                        mDate[2] = adapterDay.getItem(index);
                    }
                    mTitle.setText(String.format("%d - %02d - %02d", mDate[0], mDate[1], mDate[2]));
                }
            }
        }
    }

    private class AdapterDate extends ListBaseAdapter<Integer> {
        TextView txt;
        Context context = dlg.getContext();
        /**
         * Row width and height are given in dip and converted to pixels.
         */
        int itemW = AppHelper.dip2px(70);
        int itemH = AppHelper.dip2px(40);

        int colorBlack = context.getResources().getColor(R.color.black_gray);
        int colorGray = context.getResources().getColor(R.color.gray);
        int start;
        int end;
        int size;
        String mSuffix;
        ListView curListView;

        public AdapterDate(int s, int e, String suffix, ListView listView) {
            start = s;
            end = e;
            size = end - start + 1;
            mSuffix = suffix;
            curListView = listView;
        }

        @Override
        public int getCount() {
            // Reporting Integer.MAX_VALUE rows makes the list effectively endless, and getItem
            // wraps positions into the range.
            return Integer.MAX_VALUE;
        }

        @Override
        public Integer getItem(int position) {
            // For the year adapter, size 53 and position 60 give 1960 + 7 = 1967.
            return start + position % size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                txt = new TextView(context);
                txt.setTextColor(colorBlack);
                txt.setWidth(itemW);
                txt.setHeight(itemH);
                txt.setGravity(Gravity.CENTER);
                convertView = txt;
            } else {
                txt = (TextView) convertView;
            }

            txt.setText(getItem(position) + mSuffix);
            // Each bound row becomes tappable by the dialog, carries its position in its tag, and
            // is recorded through setView so ScrollListener can measure it.
            txt.setOnClickListener(AlertDlgDate.this);
            txt.setTag(position);

            setView(position, txt);

            return convertView;
        }

        public int scopeSize() {
            return size;
        }
    }
}
