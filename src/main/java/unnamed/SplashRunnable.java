/*
 * Runs one of two splash-screen steps, chosen by kind: kind 0 makes the welcome text visible, and
 * kind 1 opens the main screen. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.QuaveVex.dietfood.MainActivity;
import com.QuaveVex.dietfood.R;
import com.QuaveVex.dietfood.SplashScreen;

import kotlin.jvm.internal.Intrinsics;

public final class SplashRunnable implements Runnable {
    // 0: show the welcome text, 1: open the main screen
    public final int kind;
    public final Object activity;

    public final void run() {
        switch (this.kind) {
            case 0: {
                TextView textView = ((SplashScreen)this.activity).findViewById(R.id.t_welcome);
                // A missing view ends in a NullPointerException before its visibility is changed.
                if (textView == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                textView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                Intent it = new Intent((SplashScreen)this.activity, MainActivity.class);
                ((SplashScreen)this.activity).startActivity(it);
                ((SplashScreen)this.activity).finish();
                break;
            }
            default:
                throw null;
        }
    }

    public SplashRunnable(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
