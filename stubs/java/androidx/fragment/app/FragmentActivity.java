// Stand-in for androidx FragmentActivity (no registry serves androidx as a jar): an Activity
// that owns a FragmentManager and forwards its lifecycle, results and permission answers to
// the fragments.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * An Activity that owns one FragmentManager, steps it through the lifecycle, and routes results
 * and permission answers back to the asking fragment by a slot packed into the request code.
 */
public class FragmentActivity extends Activity {

    private final FragmentManager mFragments = new FragmentManager(this);
    private final SparseArray<Fragment> mRequests = new SparseArray<>();
    private int mNextRequest = 1;
    private boolean mCreatedViews;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mCreatedViews) {
            mCreatedViews = true;
            mFragments.dispatchState(Fragment.VIEW_CREATED);
        }
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Math.min(mFragments.mState, Fragment.STARTED));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchState(Math.min(mFragments.mState, Fragment.VIEW_CREATED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
    }

    // request codes of fragments carry a slot number in their upper bits
    private int slotFor(Fragment fragment) {
        int slot = mNextRequest++;
        mRequests.put(slot, fragment);
        return slot;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        // Bits beyond the low 16 here, or beyond the low 8 for permissions, are masked off;
        // androidx throws IllegalArgumentException for such codes instead.
        startActivityForResult(intent, (slotFor(fragment) << 16) + (requestCode & 0xffff));
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, ((slotFor(fragment) & 0xff) << 8) + (requestCode & 0xff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int slot = requestCode >> 16;
        if (slot != 0) {
            Fragment fragment = mRequests.get(slot);
            mRequests.remove(slot);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int slot = (requestCode >> 8) & 0xff;
        if (slot != 0) {
            Fragment fragment = mRequests.get(slot);
            mRequests.remove(slot);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode & 0xff, permissions, grantResults);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
