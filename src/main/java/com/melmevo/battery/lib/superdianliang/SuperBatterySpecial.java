/*
 * Activity listing installed apps that are not yet stored as exclusions. Tapping a row opens a
 * confirm dialog, and confirming saves that app's package and name to the database and drops the
 * row. The static id carries the tapped row from the click to the dialog button. onPause finishes
 * the activity, so each visit rebuilds the list from the current database.
 */
package com.melmevo.battery.lib.superdianliang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmevo.battery.lib.R;
import com.melmevo.battery.lib.record.XDatebaseService;
import com.melmevo.function.message.XLog;
import com.melmevo.function.packageManager.XAppInfo;
import com.melmevo.function.packageManager.XPackageManager;
import com.melmevo.function.state.XState;

import java.util.ArrayList;
import java.util.List;

public class SuperBatterySpecial extends Activity {

	ArrayList<XAppInfo> myAppInfo;
	List<String> appname;
	List<String> PackageName;
	private ListView listView;
	static int id;
	ArrayAdapter<String> my;

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the list is never reused stale after the user leaves.
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XState.xSetTestModel(false);
		listView = new ListView(this);
		my = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, getData());
		listView.setAdapter(my);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// ArrayAdapter returns the position as the row id, so id indexes appname and
				// PackageName alike.
				id = (int) rowId;
				// Calling onCreateDialog directly builds a new dialog on each tap instead of going
				// through managed dialogs.
				onCreateDialog(2).show();

			}
		});

	}

	/**
	 * Fills two parallel lists from the installed apps, then drops entries already stored in the
	 * database. A stored package drops the row at its index from both lists, so names stay with
	 * their packages.
	 */
	private List<String> getData() {
		appname = new ArrayList<String>();
		PackageName = new ArrayList<String>();
		myAppInfo = XPackageManager.getallInstalledPackages(getBaseContext());
		int n = myAppInfo.size();
		for (int i = 0; i < n; i++) {
			appname.add(myAppInfo.get(i).appname);
			PackageName.add(myAppInfo.get(i).packagename);
		}
		ArrayList<String> mypackname = XDatebaseService.getInstance(
				getBaseContext()).xfindall_packName();
		// Each stored package removes at most one matching row, the first one indexOf finds.
		for (int i = 0; i < mypackname.size(); i++) {
			XLog.xLog(mypackname.get(i));
			int index = PackageName.indexOf(mypackname.get(i));
			if (index >= 0) {
				PackageName.remove(index);
				appname.remove(index);
			}
		}
		return appname;
	}

	@Override
	protected Dialog onCreateDialog(int diaid) {

		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("确认添加")
				.setMessage("添加后在此应用运行时不自动显示超级电量")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								XLog.xLog(appname.get(id) + "--"
										+ PackageName.get(id));
								XDatebaseService.getInstance(getBaseContext())
										.xsavePack(PackageName.get(id),
												appname.get(id));
								// The adapter wraps appname. Both lists lose the same row by index,
								// even when another app has the same name.
								appname.remove(id);
								// The adapter only sees appname, so removing from PackageName
								// after the refresh still keeps the two lists aligned before the
								// next tap.
								my.notifyDataSetChanged();
								PackageName.remove(id);
							}
						}).create();
	}
}
