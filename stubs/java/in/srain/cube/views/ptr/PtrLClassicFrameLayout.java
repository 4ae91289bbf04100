package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the load-more fork's PtrLClassicFrameLayout, which no registry serves: a
 * PtrFrameLayout (whose stand-in shows its own text header and footer).
 */
public class PtrLClassicFrameLayout extends PtrFrameLayout {

    public PtrLClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrLClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
