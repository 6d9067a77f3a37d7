/*
 * Keeps one shared DialogUtils whose fluent setters forward to a single AlertDialog and return the
 * shared instance, so calls chain and end in show. getInstance rebuilds the wrapper whenever the
 * Context differs by reference from the stored one. It uses double-checked locking on the volatile
 * field, so no thread sees a half-built instance.
 */
package com.seldevo.electrombile.utils;

import android.content.Context;
import android.view.View;

import com.seldevo.electrombile.view.AlertDialog;

/**
 * Process-wide singleton wrapping one AlertDialog. A Context other than the last one passed builds
 * it anew. Settings from earlier calls with the same Context stay until they are overwritten.
 */
public class DialogUtils {
    private static volatile DialogUtils instance;

    private AlertDialog dialog;

    private Context context;

    private DialogUtils(Context context) {
        this.context = context;
        // The object builder() returns is the dialog that every setter and show act on.
        dialog = new AlertDialog(context).builder();
    }

    public static DialogUtils getInstance(Context context) {
        // The unlocked check skips locking when the Context already matches; the second check
        // inside the lock stops two threads passing the same new Context from each building a
        // wrapper.
        if (instance == null || instance.context != context) {
            synchronized (DialogUtils.class) {
                if (instance == null || instance.context != context) {
                    instance = new DialogUtils(context);
                }
            }
        }

        return instance;
    }

    public DialogUtils setTitle(String title) {
        dialog.setTitle(title);
        // Returns the static instance rather than this, so if another Context replaced the
        // singleton mid-chain, the rest of the chain goes to the new dialog.
        return instance;
    }

    public DialogUtils setMsg(String msg) {
        dialog.setMsg(msg);
        return instance;
    }

    public DialogUtils setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return instance;
    }

    public DialogUtils hideLine() {
        dialog.hideLine();
        return instance;
    }

    public DialogUtils setMsgGravity() {
        dialog.setMsgGravity();
        return instance;
    }

    public DialogUtils setPositiveButton(String text, View.OnClickListener clickListener) {
        dialog.setPositiveButton(text, clickListener);
        return instance;
    }

    public DialogUtils setNegativeButton(String text, View.OnClickListener clickListener) {
        dialog.setNegativeButton(text, clickListener);
        return instance;
    }

    public DialogUtils show() {
        dialog.show();
        return instance;
    }
}
