package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Ultra-PTR's PtrClassicFrameLayout, which no registry serves: a PtrFrameLayout
 * (whose stand-in shows its own text header).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
