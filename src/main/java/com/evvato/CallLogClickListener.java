/*
 * When a row's arrow is tapped, copies that call-log entry's number and name into the dialer's
 * input fields and switches to tab index 2. position holds the record id parsed in the adapter, so
 * the lookup subtracts one to match the entry shown in the row.
 */
package com.evvato;

import android.view.View;
import android.widget.RelativeLayout;

import com.TalraTec.MainActivity;
import com.TalraTec.mTelDialerPlusActivity;
import com.panjabvoice.dialer.R;

final class CallLogClickListener implements View.OnClickListener
{
  final CallLogAdapter adapter;
  private final RelativeLayout layout;
  private final int position;

  CallLogClickListener(CallLogAdapter adapter, RelativeLayout layout, int position)
  {
    this.adapter = adapter;
    this.layout = layout;
    this.position = position;
  }

  public final void onClick(View view)
  {
    // The pressed background is set here and never reset by this listener.
    this.layout.setBackgroundResource(R.drawable.button_pressed);
    mTelDialerPlusActivity.contactNumberInput.setText(CallLogStore.getInstance().getEntry(this.position - 1).phoneNumber);
    mTelDialerPlusActivity.contactName.setText(CallLogStore.getInstance().getEntry(this.position - 1).contactName);
    MainActivity.tabHost.setCurrentTab(2);
  }
}
