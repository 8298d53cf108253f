/*
 * Supplies the recovery list with the names of export files kept by a ScheduleStore. The
 * constructor creates the store and has it list the files, so the list is read once per adapter
 * and callers build a new adapter to see changes. Rows reuse recycled views through a
 * ViewHolderText tag.
 */
package de.solneria.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class RecoveryAdapter
extends BaseAdapter {

	private final LayoutInflater inflater;
	public ScheduleStore store;

	
	public RecoveryAdapter(final Context context) throws StorageException {
		
		inflater = LayoutInflater.from(context);
		
		store = new ScheduleStore(context);
		// This must run before the adapter is attached, because getCount, getItem and getView all
		// read store.exportFiles.
		store.listExportFiles();
	}
	
	public final void removeItem(final int position) throws StorageException {
		
		store.deleteExportFile(position);
	}
	@Override
    public final int getCount() {
		
		return store.exportFiles.size();
	}
	@Override
    public final Object getItem(final int position) {
		
		return store.exportFiles.get(
		position);
	}

	@Override
    public final long getItemId(final int position) {
	
		// The id equals the position, which ContextDeleteListener relies on when it passes the id
		// to removeItem.
		return position;
	}

	@Override
    public final View getView(final int position, final View convertView,
	final ViewGroup parent) {
		
		View view = convertView;
		
		ViewHolderText holder;
	
		// A new row is inflated and its label cached only when no recycled view is supplied;
		// otherwise the cached holder is read back from the tag.
		if (view == null) {
			view = inflater.inflate(2130903077, parent, false);
			holder = new ViewHolderText();
			holder.label = (TextView) view.findViewById(R.id.entry);
			view.setTag(holder);
		} else {
			holder = (ViewHolderText) view.getTag();
		}
		
		holder.label.setText(
		(CharSequence) store.exportFiles.get(position));


		return view;
	}
}
