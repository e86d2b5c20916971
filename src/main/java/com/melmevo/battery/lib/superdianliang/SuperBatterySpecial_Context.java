/*
 * Activity listing the apps stored as exclusions. Tapping a row opens a confirm dialog, and
 * confirming deletes that package from the database and removes the row. onPause finishes the
 * activity, so the list is reloaded on each visit. The static id carries the tapped row into the
 * dialog's button handler.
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
import com.melmevo.function.state.XState;

import java.util.ArrayList;
import java.util.List;

public class SuperBatterySpecial_Context extends Activity {

	private ListView listView;
	static int id;
	ArrayAdapter<String> my;
	ArrayList<String> myappname;
	ArrayList<String> mypackname;

	@Override
	protected void onPause() {
		super.onPause();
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
				// ArrayAdapter uses the position as the row id, so id indexes both myappname and
				// mypackname.
				id = (int) rowId;
				onCreateDialog(2).show();

			}
		});

	}

	/**
	 * Names and packages come from two separate queries. The dialog pairs them by index, so both
	 * queries must return rows in the same order.
	 */
	private List<String> getData() {
		mypackname = XDatebaseService.getInstance(getBaseContext())
				.xfindall_packName();
		myappname = XDatebaseService.getInstance(getBaseContext())
				.xfindall_appName();
		// This loop only logs the stored packages. The list itself is left unchanged.
		for (int i = 0; i < mypackname.size(); i++) {
			XLog.xLog(mypackname.get(i));
		}
		return myappname;
	}

	@Override
	protected Dialog onCreateDialog(int diaid) {

		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("确认删除")
				.setMessage("恢复此应用自动显示超级电量")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								XLog.xLog(myappname.get(id) + "--"
										+ mypackname.get(id));
								// Deletion is by package name, so if a package was stored twice,
								// all of its copies may go in one call.
								XDatebaseService.getInstance(getBaseContext())
										.xdelete(mypackname.get(id));
								// The adapter wraps myappname. Both lists lose the same row by index,
								// even when another row has the same name.
								myappname.remove(id);
								my.notifyDataSetChanged();
								mypackname.remove(id);
							}
						}).create();
	}
}
