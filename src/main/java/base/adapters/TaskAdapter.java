/*
 * Paged list adapter that sends each page load to Utils.getData with the task code and the
 * argument strings given at construction.
 */
package base.adapters;

import android.content.Context;

import base.util.Utils;

public class TaskAdapter<T> extends XListViewAdapter {
	
	final int task;
	String[] args;
	public TaskAdapter(int task , Context context, int xml ,String...args) {
		super(context, xml);
		this.task = task;
		this.args = args;
	}
	@Override
	protected void getData(int page) {
		Utils.getData(this, this.task , page , this.args);	
	}
}
