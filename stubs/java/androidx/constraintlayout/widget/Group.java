// Stand-in for androidx ConstraintLayout's Group (no registry serves androidx as a jar): an
// invisible helper whose visibility is given to the views named in app:constraint_referenced_ids.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Group extends View {

    private String mReferenced;

    public Group(Context context) {
        this(context, null);
    }

    public Group(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Group(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute id is looked up by name in the app's package, so when the name cannot be
        // found the group references no views; the library reads the attribute it declares itself.
        int attr = context.getResources().getIdentifier("constraint_referenced_ids", "attr", context.getPackageName());
        if (attr != 0 && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            mReferenced = a.getString(0);
            a.recycle();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getParent() instanceof ViewGroup) {
            applyVisibility((ViewGroup) getParent());
        }
    }

    void applyVisibility(ViewGroup parent) {
        if (mReferenced == null) {
            return;
        }
        for (String name : mReferenced.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
            View view = id == 0 ? null : parent.findViewById(id);
            if (view != null && view.getVisibility() != getVisibility()) {
                view.setVisibility(getVisibility());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
