/*
 * Shows a profile with a nickname, given credit, profit/loss and bet credit, and links to the
 * nickname and password change screens. onCreate registers this fragment as the ApiCallback of a
 * CustomCallBack and hands that to a new ApiManager, so request results come back through
 * onApiResult. Each onResume looks up the views and then asks for the profile. A successful reply
 * makes setUiData read the stored profile from Utility and fill the views. Failures either show a
 * dialog or send the app to the bet screen. findViews runs before the request, so the view fields
 * are already set when setUiData uses them.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.ProfileInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class ProfileFragment extends Fragment implements View.OnClickListener, CustomCallBack.ApiCallback {
	private final String TAG = getClass().getSimpleName();
	
	private MenuActivity mMenuAct;
	private TextView mNickName;
	private TextView mGivenCredit;
	private TextView mProfitLoss;
	private TextView mBetCredit;
	private Button mNickNameBtn;
	
	private ApiManager mApiManager;
	private CustomCallBack mCustomCallBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast makes a host other than MenuActivity fail here with a ClassCastException.
		mMenuAct = (MenuActivity)getActivity();
		mCustomCallBack = new CustomCallBack();
		// The callback gets its target before ApiManager receives it, so every result of this
		// fragment's requests reaches onApiResult.
		mCustomCallBack.setApiCallback(this);
		mApiManager = new ApiManager(mMenuAct, mCustomCallBack);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

    	// This runs on every resume, so the fields always point at the current view, and the
    	// profile is fetched again each time the fragment returns to the foreground.
    	findViews();
    	
    	mApiManager.getProfileInfo();	
	}
	
	private void findViews() {
		mNickName = (TextView)getView().findViewById(R.id.nickname);
		mGivenCredit = (TextView)getView().findViewById(R.id.given_credit_text);
		mProfitLoss = (TextView)getView().findViewById(R.id.profit_loss_text);
		mBetCredit = (TextView)getView().findViewById(R.id.bet_credit_text);
		mNickNameBtn = (Button)getView().findViewById(R.id.change_nickname_btn);
		mNickNameBtn.setOnClickListener(this);
		
		Button passwordBtn = (Button)getView().findViewById(R.id.change_password_btn);
		passwordBtn.setOnClickListener(this);
	}


	private void setUiData() {		
		// The callback only carries a success flag, an API name and an error code, so the data
		// itself is read from what Utility holds.
		ProfileInfo profileInfo = Utility.getProfileData();
		mNickName.setText(profileInfo.getNickName());
		// The flag is compared as text. A value other than exactly "true" or "false" leaves the
		// button's visibility as it already was.
		if(profileInfo.getIsUpdateNickName().equals("true")) {
			mNickNameBtn.setVisibility(View.VISIBLE);
		} else if(profileInfo.getIsUpdateNickName().equals("false")) {
			// INVISIBLE rather than GONE keeps the button's space in the layout, so the rows
			// around it do not shift.
			mNickNameBtn.setVisibility(View.INVISIBLE);
		}
		
		// Each amount reads as the money label, the currency type, a space, then the number
		// formatted by Utility.
		mGivenCredit.setText(getResources().getString(R.string.money) + profileInfo.getCurrencyType() + " " + Utility.getNumberFormat(profileInfo.getGivenCredit()));
		mProfitLoss.setText(getResources().getString(R.string.money) + profileInfo.getCurrencyType() + " " + Utility.getNumberFormat(profileInfo.getProfitLoss()));
		mBetCredit.setText(getResources().getString(R.string.money) + profileInfo.getCurrencyType() + " " + Utility.getNumberFormat(profileInfo.getBetCredit()));		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.change_nickname_btn:
			// Both buttons close the sliding pane first if it is open, then switch fragments by
			// name.
			if(mMenuAct.mSlidingPane.isOpen()) {
				mMenuAct.mSlidingPane.closePane();
			}			
			mMenuAct.changeToFrag("change_nickname_fragment");
			break;
		case R.id.change_password_btn:
			if(mMenuAct.mSlidingPane.isOpen()) {
				mMenuAct.mSlidingPane.closePane();
			}
			mMenuAct.changeToFrag("change_password_fragment");
			break;
		}
	}
	
	@Override
	public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
		if(isSucceed) {
			// Only a successful profile reply updates the screen; successes from other API names
			// are ignored.
			if(apiName.equals("get_profile_info")) {
				setUiData();
			}
		} else {
			// Failed logout calls are ignored entirely.
			if(!apiName.equals("logout")) {
				// Transport-level failures arrive as numeric constants turned into strings and all
				// get the network error dialog.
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
					// Any other error shows the data error dialog, but only for the profile
					// request.
					if(apiName.equals("get_profile_info")) {
						Utility.showMessageDialog(mMenuAct, apiName, R.string.data_error, true, false);
					}
				}
			}
		}
	}
}
