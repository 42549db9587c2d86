/*
 * Lets the user pick a date range for the transaction report and hands it to the hosting
 * MenuActivity. onResume captures the current time, creates the dd/MM/yyyy formatter and resets
 * both dates to today. It then calls findViews, which sets up two date pickers whose listeners
 * rewrite mStartDate and mEndDate, and routes four buttons to onClick. In onClick, submit checks
 * the chosen range with checkDateRange and the two week buttons compute their own ranges. Every
 * path except a rejected submit ends by switching to "transaction_report_fragment", and findViews
 * needs onResume to have created mCalendar and mDateFormat first.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class : TransactionSearchFragment <br>
 * Description : account transaction search <br>
 */
public class TransactionSearchFragment extends Fragment implements
        View.OnClickListener {
	// local
	private final String TAG = getClass().getSimpleName();

	// data
	private MenuActivity mMenuAct;
	/**
	 * Time captured on each onResume; it seeds both pickers and is the end of the this-week range.
	 */
	private Calendar mCalendar;
	/**
	 * Both ends of the range are kept as dd/MM/yyyy text; checkDateRange parses them back and
	 * MenuActivity receives them in this form.
	 */
	private String mStartDate;
	private String mEndDate;
	/**
	 * Created in onResume and used for every format and parse here, so changing the pattern
	 * changes both the strings passed on and what checkDateRange can read.
	 */
	private SimpleDateFormat mDateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to MenuActivity; hosting it in any other activity throws
		// ClassCastException here.
		mMenuAct = (MenuActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_transaction_search,
		        container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on every resume, so returning to the screen refreshes today's date and discards
		// any dates picked before the pause.
		mCalendar = Calendar.getInstance();
		mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		mStartDate = mDateFormat.format(mCalendar.getTime());
		mEndDate = mDateFormat.format(mCalendar.getTime());

		// Called last because the pickers and listeners need mCalendar and mDateFormat, and
		// getView is non-null only after onCreateView.
		findViews();
	}

	/**
	 * Method : findViews <br>
	 * Description : findViewById <br>
	 */
	private void findViews() {
		DatePicker startDP = (DatePicker) getView().findViewById(
		        R.id.start_date);
		DatePicker endDP = (DatePicker) getView().findViewById(R.id.end_date);

		mStartDate = mDateFormat.format(mCalendar.getTime());
		mEndDate = mDateFormat.format(mCalendar.getTime());

		// Calendar.MONTH and DatePicker's monthOfYear are both zero-based, so the value passes
		// straight through. The listener fires only on user changes, so until then both strings
		// keep today's date.
		startDP.init(mCalendar.get(Calendar.YEAR),
		        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE),
		        new DatePicker.OnDateChangedListener() {

			        @Override
			        public void onDateChanged(DatePicker view, int year,
			                int monthOfYear, int dayOfMonth) {
				        // A fresh Calendar keeps the current time of day and only its date fields
				        // are replaced; the formatter drops the time. For example monthOfYear 0
				        // with dayOfMonth 15 formats as day 15 of month 01.
				        Calendar startCal = Calendar.getInstance();
				        startCal.set(year, monthOfYear, dayOfMonth);
				        mStartDate = mDateFormat.format(startCal.getTime());
			        }
		        });

		endDP.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
		        mCalendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

			        @Override
			        public void onDateChanged(DatePicker view, int year,
			                int monthOfYear, int dayOfMonth) {
				        // Same steps as the start picker, but writing the end string.
				        Calendar endCal = Calendar.getInstance();
				        endCal.set(year, monthOfYear, dayOfMonth);
				        mEndDate = mDateFormat.format(endCal.getTime());
			        }
		        });

		// All four buttons share this fragment as their listener, and onClick tells them apart by
		// view id.
		Button lastWeekBtn = (Button) getView()
		        .findViewById(R.id.last_week_btn);
		lastWeekBtn.setOnClickListener(this);
		Button thisWeekBtn = (Button) getView()
		        .findViewById(R.id.this_week_btn);
		thisWeekBtn.setOnClickListener(this);

		Button submitBtn = (Button) getView().findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);

		Button cancelBtn = (Button) getView().findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Method : checkDateRange <br>
	 * Description : check date range must less than two week <br>
	 * 
	 * @return boolean[true if the range is more than 13 days, else false]
	 */
	private boolean checkDateRange() {
		// Both strings parse to midnight of their dates. If parsing fails, the trace is printed
		// and that Calendar keeps the current time.
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();

		try {
			startDate.setTime(mDateFormat.parse(mStartDate));
			endDate.setTime(mDateFormat.parse(mEndDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Divides the millisecond gap by one day and rounds, so a 23 or 25 hour day across a
		// daylight saving change still counts as one. For example, a start on the 1st and an end
		// on the 15th give 14, and an end on the 14th gives 13.
		int days = (int) Math.round((endDate.getTimeInMillis() - startDate
		        .getTimeInMillis()) / (1000.0 * 60 * 60 * 24));

		// A gap of 13 days (14 days counted inclusively) passes; a gap of 14 or more is rejected.
		return days > 13 ? true : false;
	}

	@Override
	public void onClick(View v) {
		// Cancel switches back without storing any dates.
		switch (v.getId()) {
			case R.id.cancel_btn: // cancel
				mMenuAct.changeToFrag("transaction_report_fragment");
				break;

			case R.id.submit_btn: // submit
				// true means the range is too long: a toast with R.string.date_range is shown and
				// the fragment stays, keeping the picked dates.
				if (checkDateRange()) {
					Toast.makeText(mMenuAct,
					        getResources().getString(R.string.date_range), Toast.LENGTH_SHORT)
					        .show();
				} else {
					// The dates are stored on the activity before the fragment switch.
					mMenuAct.setTransactionDate(mStartDate, mEndDate);
					mMenuAct.changeToFrag("transaction_report_fragment");
				}
				break;

			case R.id.last_week_btn: // last week
				// Step back one week, then move to its Sunday. Adding 6
				// gives the last day of a seven-day range.
				Calendar lastWeekCal = Calendar.getInstance();
				lastWeekCal.add(Calendar.WEEK_OF_YEAR, -1);
				// Setting the first day before DAY_OF_WEEK makes Sunday resolve within a
				// Sunday-first week whatever the locale. For example, a Wednesday click steps back
				// to the previous Wednesday, moves to the Sunday three days before it, and the end
				// becomes the Saturday after.
				lastWeekCal.setFirstDayOfWeek(Calendar.SUNDAY);
				lastWeekCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				mStartDate = mDateFormat.format(lastWeekCal.getTime());
				lastWeekCal.add(Calendar.DATE, 6);
				mEndDate = mDateFormat.format(lastWeekCal.getTime());

				// The week presets skip checkDateRange; this range always spans seven days.
				mMenuAct.setTransactionDate(mStartDate, mEndDate);
				mMenuAct.changeToFrag("transaction_report_fragment");
				break;

			case R.id.this_week_btn: // this week
				Calendar thisWeekCal = Calendar.getInstance();
				// Start is the Sunday of the current week. End is mCalendar, the time
				// of the last resume, not the time of the click.
				thisWeekCal.setFirstDayOfWeek(Calendar.SUNDAY);
				// Same Sunday-first resolution: a Wednesday click gives a start three days
				// earlier, and on a Sunday the start is that same day.
				thisWeekCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				mStartDate = mDateFormat.format(thisWeekCal.getTime());
				mEndDate = mDateFormat.format(mCalendar.getTime());

				mMenuAct.setTransactionDate(mStartDate, mEndDate);
				mMenuAct.changeToFrag("transaction_report_fragment");
				break;
		}
	}
}
