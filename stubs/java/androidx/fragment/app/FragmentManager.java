// Stand-in for androidx FragmentManager (no registry serves androidx as a jar): keeps the
// fragments of an activity (or of a parent fragment), runs transactions at once and moves the
// fragments along with the host's lifecycle.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the added and active fragments of one host and moves each between INITIALIZING and RESUMED
 * as the host's state changes, with a child manager following its fragment's state. Transactions
 * run in order from enqueue, and commits made during a run are queued behind it.
 */
public class FragmentManager {

    FragmentActivity mActivity;
    final Fragment mParent;
    int mState = Fragment.INITIALIZING;
    private final List<Fragment> mAdded = new ArrayList<>();
    private final List<Fragment> mActive = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private boolean mExecuting;
    private boolean mDestroyed;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
        mParent = null;
    }

    FragmentManager(Fragment parent) {
        mParent = parent;
        mActivity = parent.mActivity;
        mState = parent.mState;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (tag.equals(mActive.get(i).mTag)) {
                return mActive.get(i);
            }
        }
        return null;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    // ---- transactions ----

    void enqueue(FragmentTransaction transaction) {
        // Runs the transaction inside commit itself, as commitNow does; androidx commit only
        // schedules it on the main thread, and this stub has no back stack.
        mPending.add(transaction);
        if (mExecuting) {
            return;
        }
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                execute(mPending.remove(0));
            }
        } finally {
            mExecuting = false;
        }
    }

    private void execute(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mAdded)) {
                        if (old.mContainerId == op.containerId && (op.container == null || old.mContainer == op.container)) {
                            removeFragment(old);
                        }
                    }
                    addFragment(op);
                    break;
                case FragmentTransaction.OP_ADD:
                    addFragment(op);
                    break;
                case FragmentTransaction.OP_REMOVE:
                    removeFragment(f);
                    break;
                case FragmentTransaction.OP_SHOW:
                    if (f.mHidden) {
                        f.mHidden = false;
                        if (f.mView != null) {
                            f.mView.setVisibility(View.VISIBLE);
                        }
                        f.onHiddenChanged(false);
                    }
                    break;
                case FragmentTransaction.OP_HIDE:
                    if (!f.mHidden) {
                        f.mHidden = true;
                        if (f.mView != null) {
                            f.mView.setVisibility(View.GONE);
                        }
                        f.onHiddenChanged(true);
                    }
                    break;
                case FragmentTransaction.OP_DETACH:
                    if (!f.mDetached) {
                        f.mDetached = true;
                        if (mAdded.remove(f)) {
                            moveToState(f, Math.min(mState, Fragment.CREATED));
                        }
                    }
                    break;
                case FragmentTransaction.OP_ATTACH:
                    if (f.mDetached) {
                        f.mDetached = false;
                        if (!mAdded.contains(f)) {
                            mAdded.add(f);
                            moveToState(f, mState);
                        }
                    }
                    break;
            }
        }
    }

    private void addFragment(FragmentTransaction.Op op) {
        Fragment f = op.fragment;
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (op.containerId != 0 || op.container != null) {
            f.mContainerId = op.container != null ? op.container.getId() : op.containerId;
            f.mContainer = op.container;
        }
        if (op.tag != null) {
            f.mTag = op.tag;
        }
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
        mAdded.add(f);
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        moveToState(f, mState);
    }

    private void removeFragment(Fragment f) {
        f.mRemoving = true;
        mAdded.remove(f);
        mActive.remove(f);
        moveToState(f, Fragment.INITIALIZING);
        f.mAdded = false;
    }

    // ---- lifecycle ----

    void dispatchState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
        if (state == Fragment.INITIALIZING) {
            mDestroyed = true;
            mActive.clear();
            mAdded.clear();
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainer != null) {
            return f.mContainer;
        }
        if (f.mContainerId == 0) {
            return null;
        }
        View found = null;
        if (mParent != null) {
            if (mParent.mView != null) {
                found = mParent.mView.findViewById(f.mContainerId);
            }
        } else if (mActivity != null) {
            found = mActivity.findViewById(f.mContainerId);
        }
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        f.mContainer = (ViewGroup) found;
        return f.mContainer;
    }

    void moveToState(Fragment f, int target) {
        if (mActivity == null && mParent != null) {
            mActivity = mParent.mActivity;
        }
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mFragmentManager = this;
                    f.mActivity = mActivity;
                    f.mParentFragment = mParent;
                    if (f.mChildFragmentManager != null) {
                        f.mChildFragmentManager.mActivity = mActivity;
                    }
                    f.onAttach((android.content.Context) mActivity);
                    // Every creation callback gets a null saved state here, where androidx passes
                    // the restored Bundle after a restart.
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    dispatchChild(f, Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    ViewGroup container = findContainer(f);
                    View view = f.onCreateView(LayoutInflater.from(mActivity), container, null);
                    f.mView = view;
                    if (view != null) {
                        if (container != null && view.getParent() != container) {
                            if (view.getParent() instanceof ViewGroup) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                            container.addView(view);
                        }
                        if (f.mHidden) {
                            view.setVisibility(View.GONE);
                        }
                        f.onViewCreated(view, null);
                    }
                    f.onActivityCreated(null);
                    f.mState = Fragment.VIEW_CREATED;
                    dispatchChild(f, Fragment.VIEW_CREATED);
                    break;
                case Fragment.VIEW_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    dispatchChild(f, Fragment.STARTED);
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    dispatchChild(f, Fragment.RESUMED);
                    break;
                default:
                    return;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    dispatchChild(f, Fragment.STARTED);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    dispatchChild(f, Fragment.VIEW_CREATED);
                    f.onStop();
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    dispatchChild(f, Fragment.CREATED);
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    dispatchChild(f, Fragment.INITIALIZING);
                    f.mChildFragmentManager = null;
                    f.onDestroy();
                    f.onDetach();
                    f.mState = Fragment.INITIALIZING;
                    f.mActivity = null;
                    f.mFragmentManager = null;
                    break;
                default:
                    return;
            }
        }
    }

    private static void dispatchChild(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.dispatchState(state);
        }
    }
}
