/*
 * Shows a confirmation screen with a checkbox and a unit spinner. The spinner stores the chosen
 * unit through AppUtils.saveMeasureMol, and the OK button returns the checkbox state as the
 * boolean extra "confirm" with RESULT_OK. MainActivity starts this screen with request code 5000
 * and finishes itself unless that extra is true.
 */
package cz.solvivel.roche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cz.tordaren.uitoolkit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ConfirmActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner unitSpinner;

	private List units;

	/**
	 * Builds a fresh two-entry list on every call, so repeated resumes never append duplicates.
	 * The items are added after setAdapter, which is why notifyDataSetChanged follows.
	 */
	public void fillUnits() {
		if (unitSpinner != null) {
			units = new ArrayList();
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, units);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			unitSpinner.setAdapter(adapter);
			units.add("ng/L");
			units.add("pmol/L");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btnOK: {
				// Only the OK button sets a result. Leaving by back gives the caller a null
				// Intent, which MainActivity treats as not confirmed.
				boolean confirmed = isCheckBoxChecked(R.id.check);
				Intent intent = new Intent();
				intent.putExtra("confirm", confirmed);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);

		unitSpinner = (Spinner) findViewById(R.id.jednotky);
		unitSpinner.setOnItemSelectedListener(this);

		bindClick(R.id.btnOK, this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position 0 = ng/L, position 1 = pmol/L
		if (position == 0) {
			AppUtils.saveMeasureMol(this, false);
		} else if (position == 1) {
			AppUtils.saveMeasureMol(this, true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		fillUnits();

		// Index 1 is pmol/L, matching onItemSelected, so the spinner reopens on the stored unit.
		if (AppUtils.isMeasureMol(this)) {
			unitSpinner.setSelection(1);
		} else {
			unitSpinner.setSelection(0);
		}
	}

}
