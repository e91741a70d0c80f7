/*
 * Handles taps on a rating dialog's buttons, with one class serving both buttons and kind choosing
 * the action. The target field means something different per kind: a Context for kind 0 and a
 * preferences editor for kind 1. Both paths dismiss the dialog afterwards, and any other kind
 * throws a NullPointerException.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public final class RateDialogListener implements View.OnClickListener {
    // 0: open the store page, 1: never ask again
    public final int kind;
    public final Object target;
    public final Object dialog;

    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                String strPackageName = ((Context)this.target).getPackageName();
                // The market URI only works when a store app is installed; if no activity can
                // handle it, the same package id is opened as a web page instead.
                try {
                    ((Context)this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + strPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    ((Context)this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + strPackageName)));
                }
                ((Dialog)this.dialog).dismiss();
                break;
            }
            case 1: {
                // A null editor skips saving the flag, but the dialog is still dismissed.
                if (((SharedPreferences.Editor)this.target) != null) {
                    ((SharedPreferences.Editor)this.target).putBoolean("dontshowagain", true);
                    ((SharedPreferences.Editor)this.target).commit();
                }
                ((Dialog)this.dialog).dismiss();
                break;
            }
            default:
                throw null;
        }
    }

    public RateDialogListener(int kind, Object target, Object dialog) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }
}
