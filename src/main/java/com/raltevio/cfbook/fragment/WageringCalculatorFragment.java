/*
 * Computes win and loss amounts as the user types a whole-number stake and odds limited to the
 * range -1 to 1. Each of the two text watchers normalizes its own field and then calls changeText
 * with the current text of both fields, so editing either field refreshes both outputs. changeText
 * multiplies the stake by the odds. For negative odds the won amount is the stake and the lost
 * amount is the product without its sign; otherwise won is the product and lost is the stake.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.TabActivity;
import com.raltevio.cfbook.util.Utility;

public class WageringCalculatorFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private TabActivity mTabAct;
    private TextView mWonText;
    private TextView mLoseText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabAct = (TabActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wagering_calculator, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        findViews();
    }

    private void findViews() {
        // Kept as locals because both anonymous watchers capture them.
        EditText betEdit = (EditText) getView().findViewById(R.id.stake_edit);
        EditText walaOddsEdit = (EditText) getView().findViewById(R.id.odds_edit);
        mWonText = (TextView) getView().findViewById(R.id.won_text);
        mLoseText = (TextView) getView().findViewById(R.id.lost_text);

        betEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String bet = editable.toString();
                // Strip leading zeros
                if (!bet.equals("0")) {
                    // For example, "007" becomes "7", and "00" becomes "" because ^0* removes
                    // every leading zero. setText re-enters this watcher, and that nested pass
                    // sees no leading zero and stops.
                    if (bet.startsWith("0")) {
                        betEdit.setText(bet.replaceFirst("^0*", ""));
                        // setText moves the cursor to the start, so it is put back at the end.
                        betEdit.setSelection(betEdit.length());
                    }
                }

                // Reads the field rather than bet so the stripped text is used.
                changeText(betEdit.getText().toString(), walaOddsEdit.getText().toString());
            }
        });

        walaOddsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String walaOdds = editable.toString();
                if (!walaOdds.equals("0")) {
                    // "0.5" is kept and "05" becomes "5"; a leading "-" is never stripped.
                    if (!walaOdds.startsWith("0.") && walaOdds.startsWith("0")) {
                        walaOddsEdit.setText(walaOdds.replaceFirst("^0*", ""));
                        walaOddsEdit.setSelection(walaOddsEdit.length());
                    }
                }

                // Empty, ".", "-" and "-." are half-typed values that Double.valueOf would reject, so
                // each is mapped to a parseable zero.
                if (walaOdds.equals("")) {
                    walaOdds = "0";
                } else if (walaOdds.equals(".")) {
                    walaOdds = "0.0";
                } else if (walaOdds.equals("-") || walaOdds.equals("-.")) {
                    walaOdds = "-0.0";
                }

                // walaOdds still holds the unstripped text here, so "05" parses as 5.0 and is
                // clamped below.
                Double walaOddsValue = Double.valueOf(walaOdds);

                // Clamp odds to the range [-1, 1]
                if (walaOddsValue > 1) {
                    walaOddsEdit.setText("1");
                    walaOddsEdit.setSelection(walaOddsEdit.length());
                } else if (walaOddsValue < -1) {
                    walaOddsEdit.setText("-1");
                    walaOddsEdit.setSelection(walaOddsEdit.length());
                }

                // Reads the field so any clamped or stripped value is what gets computed.
                changeText(betEdit.getText().toString(), walaOddsEdit.getText().toString());
            }
        });
    }

    private void changeText(String bet, String walaOdds) {
        // An empty stake counts as 0, which makes both outputs zero.
        if (bet.equals("")) {
            bet = "0";
        }

        // These placeholders are repeated here because the stake watcher passes the odds field's
        // raw text.
        if (walaOdds.equals("")) {
            walaOdds = "0";
        } else if (walaOdds.equals(".")) {
            walaOdds = "0.0";
        } else if (walaOdds.equals("-") || walaOdds.equals("-.")) {
            walaOdds = "-0.0";
        }

        Double walaOddsValue = Double.valueOf(walaOdds);
        // For example, stake "100" with odds "0.8" gives 80.0, so won is 80.0 and lost is 100.
        // With odds "-0.5" the product is -50.0, so won is 100 and lost is 50.0.
        Double oddsAmount = Integer.valueOf(bet) * walaOddsValue;

        // -0.0 does not compare less than 0, so "-" or "-." alone takes the else branch.
        if (walaOddsValue < 0) {
            mWonText.setText(getString(R.string.money) + Utility.getNumberFormat(bet));
            // Removing "-" from the product's text gives its absolute value.
            mLoseText.setText(getString(R.string.money) + Utility.getNumberFormat(String.valueOf(oddsAmount).replace("-", "")));
        } else {
            mWonText.setText(getString(R.string.money) + Utility.getNumberFormat(String.valueOf(oddsAmount)));
            mLoseText.setText(getString(R.string.money) + Utility.getNumberFormat(bet));
        }
    }
}
