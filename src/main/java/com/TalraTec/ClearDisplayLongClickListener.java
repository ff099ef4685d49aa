/*
 * Long-pressing the view this listener is attached to clears the dialer's static number input and
 * contact name fields.
 */
package com.TalraTec;

import android.view.View;

final class ClearDisplayLongClickListener implements View.OnLongClickListener
{
    final mTelDialerPlusActivity dialer;

    ClearDisplayLongClickListener(mTelDialerPlusActivity dialer)
    {
        this.dialer = dialer;
    }

    @Override
    public final boolean onLongClick(View v)
    {
     	mTelDialerPlusActivity.contactNumberInput.setText("");
     	mTelDialerPlusActivity.contactName.setText("");
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
