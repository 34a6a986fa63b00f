/*
 * Preconfigured confirmation dialog for deleting a chat. The caller's listener runs only on the
 * yes button and cancel just dismisses. The caller still has to create and show the dialog.
 */
package com.pelnenex.ui.private_chat;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pelnenex.R;

public class DeleteChatDialogBuilder extends AlertDialog.Builder {

    public DeleteChatDialogBuilder(Context aContext, DialogInterface.OnClickListener aListener) {
        super(aContext);
        setTitle(R.string.chat_delete_dialog_title)
                .setMessage(R.string.chat_delete_dialog_msg)
                .setPositiveButton(android.R.string.yes, aListener)
                .setNegativeButton(android.R.string.cancel, null);
    }
}
