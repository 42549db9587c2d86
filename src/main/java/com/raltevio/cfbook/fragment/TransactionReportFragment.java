/*
 * Lists transaction history for a date range with its total win/loss and opens a detail screen
 * when a row is tapped. onCreate wires this fragment as the ApiCallback of the ApiManager it
 * creates. Each onResume sets up the list, takes the range from the arguments or uses today for
 * both ends, then requests the history. A successful reply makes setUiData read the list and total
 * from Utility and attach a new adapter. A tap passes the row's fields and the current range to
 * MenuActivity before switching to the detail fragment, whose back action returns that range here.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.adapter.TransactionViewAdapter;
import com.raltevio.cfbook.object.TransactionInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.DividerItemDecoration;
import com.raltevio.cfbook.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TransactionReportFragment extends Fragment implements View.OnClickListener, CustomCallBack.ApiCallback {
	private final String TAG = getClass().getSimpleName();
	
	private MenuActivity mMenuAct;
	private RecyclerView mTransactionView;
	private TextView mTotalWinLoss;
	private TransactionViewAdapter mTransactionViewAdapter;	
	
	private CustomCallBack mCustomCallBack;
	private ApiManager mApiManager;
	
	private String mStartDate;
	private String mEndDate;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMenuAct = (MenuActivity)getActivity();
		mCustomCallBack = new CustomCallBack();
		mCustomCallBack.setApiCallback(this);
		mApiManager = new ApiManager(mMenuAct, mCustomCallBack);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transaction_report, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		findViews();
		
		Calendar cal = Calendar.getInstance();
		// The range strings use dd/MM/yyyy, the form sent to getTransactionHistory.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		
		Bundle bundle = getArguments();
		// With no arguments, start and end are both today, which makes a one-day range. A bundle
		// without the date keys gives null dates instead.
		if(bundle == null) {
			mStartDate = format.format(cal.getTime());
			mEndDate = format.format(cal.getTime());
		} else {
			mStartDate = bundle.getString("start_date");
			mEndDate = bundle.getString("end_date");
		}
		
		mApiManager.getTransactionHistory(mStartDate, mEndDate, true);
	}
	
	private void findViews() {		
		mTransactionView = (RecyclerView)getView().findViewById(R.id.transaction_view);
		// onResume runs findViews again on the same RecyclerView, and this check stops a second
		// divider being stacked on each resume.
		if (mTransactionView.getItemDecorationCount() == 0) mTransactionView.addItemDecoration(new DividerItemDecoration(mMenuAct, R.drawable.shape_transaction_divider));
		mTransactionView.setLayoutManager(new LinearLayoutManager(mMenuAct));
		
		mTotalWinLoss = (TextView)getView().findViewById(R.id.total);
	}
	
	private void setUiData() {
		// Declared final so the click listener can capture it. The positions the adapter reports
		// index this same list.
		final List<TransactionInfo> transactionInfoList = Utility.getTransactionReportData();
		
		mTransactionViewAdapter = new TransactionViewAdapter(mMenuAct, transactionInfoList);
		mTransactionView.setAdapter(mTransactionViewAdapter);
		mTransactionViewAdapter.setOnItemClickListener(new TransactionViewAdapter.onClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// Date and time are joined with a space into one string that is passed on as the
				// transaction date. The current range is passed along too so the detail screen can
				// hand it back.
				mMenuAct.setTransactionDetail(transactionInfoList.get(position).getArenaCode(), 
						transactionInfoList.get(position).getMatchNo(), 
						transactionInfoList.get(position).getDate() + " " + transactionInfoList.get(position).getTime(), 
						transactionInfoList.get(position).getMeronName(), 
						transactionInfoList.get(position).getMeronWeight(), 
						transactionInfoList.get(position).getWalaName(), 
						transactionInfoList.get(position).getWalaWeight(), 
						transactionInfoList.get(position).getId(), 
						transactionInfoList.get(position).getIp(), 
						transactionInfoList.get(position).getOddsType(), 
						transactionInfoList.get(position).getOdds(), 
						transactionInfoList.get(position).getStake(), 
						transactionInfoList.get(position).getWinLoss(), 
						transactionInfoList.get(position).getComm(), 
						transactionInfoList.get(position).getRecordName(), 
						mStartDate, mEndDate);
				
				mMenuAct.changeToFrag("transaction_detail_fragment");
			}
		});
		
		String total = Utility.getTransactionTotalBalance();
		// The total arrives as text and is parsed to decide its colour. A negative value uses the
		// meron colour, while zero and positive values use the profile font colour.
		if(Double.valueOf(total) < 0) {
			mTotalWinLoss.setTextColor(mMenuAct.getResources().getColor(R.color.meron_text_color));
		} else {
			mTotalWinLoss.setTextColor(mMenuAct.getResources().getColor(R.color.profile_font_color));
		}		
		// Unlike the profile screen, no currency type is inserted between the money label and the
		// number.
		mTotalWinLoss.setText(mMenuAct.getResources().getString(R.string.money) + " " + Utility.getNumberFormat(total));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		}
	}
	
	@Override
	public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
		// This handles errors the same way as the profile screen, keyed on get_transaction_history
		// instead.
		if(isSucceed) {
			if(apiName.equals("get_transaction_history")) {
				setUiData();
			}
		} else {
			if(!apiName.equals("logout")) {
				if(errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE)) 
						|| errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE)) 
						|| errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE)) 
						|| errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE)) 
						|| errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
					Utility.showMessageDialog(mMenuAct, apiName, R.string.network_error, true, false);
				} else if(errorCode.equals(ConstantValue.CODE_NO_TOKEN) 
						|| errorCode.equals(ConstantValue.CODE_TOKEN_EXPIRE)
						|| errorCode.equals(ConstantValue.CODE_INVALID_TOKEN)
						|| errorCode.substring(0, 3).equals("200")) {
					mMenuAct.changeToBetScreen();
				} else {
					if(apiName.equals("get_transaction_history")) {
						Utility.showMessageDialog(mMenuAct, apiName, R.string.data_error, true, false);
					}
				}
			}
		}
	}
}
