/*
 * Builds one call-log row for each string in rowIds, each a decimal record id. getView parses the
 * id at the row's position and fills the name, number, time and type icon from the CallLogStore
 * entry whose recordId is that id minus one. The arrow image gets a CallLogClickListener carrying
 * the unadjusted id. That listener subtracts one again, so both look up the same record.
 */
package com.evvato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

public final class CallLogAdapter extends ArrayAdapter
{
  private final Context context;
  private final String[] rowIds;
  private final int layoutId;

  public CallLogAdapter(Context context, String[] rowIds)
  {
    super(context, R.layout.list_item_calllog, rowIds);
    this.context = context;
    this.rowIds = rowIds;
    this.layoutId = R.layout.list_item_calllog;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is not reused; every call inflates a new row.
    View row = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, parent, false);
    // For example "3" looks up recordId 2; a non-numeric string throws NumberFormatException, and
    // a missing entry makes getEntry return null, so the field access throws.
    int rowId = Integer.parseInt(this.rowIds[position]);
    TextView nameView = (TextView)row.findViewById(R.id.Calllog_contactName);
    nameView.setText(CallLogStore.getInstance().getEntry(rowId - 1).contactName);
    ((TextView)row.findViewById(R.id.Calllog_contactNumber)).setText(CallLogStore.getInstance().getEntry(rowId - 1).phoneNumber);
    ((TextView)row.findViewById(R.id.Calllog_time)).setText(CallLogStore.getInstance().getEntry(rowId - 1).callTime);
    ImageView typeImage = (ImageView)row.findViewById(R.id.Calllog_image);
    // callType 1 shows the calllog drawable; every other value shows dial.
    if (CallLogStore.getInstance().getEntry(rowId - 1).callType == 1)
      typeImage.setBackgroundResource(R.drawable.calllog);
    else
      typeImage.setBackgroundResource(R.drawable.dial);
    RelativeLayout nextLayout = (RelativeLayout)row.findViewById(R.id.imageViewNext);
    ((ImageView)row.findViewById(R.id.imageView2)).setOnClickListener(new CallLogClickListener(this, nextLayout, rowId));
    return row;
  }
}
