/*
 * Mirrors a query's children into two parallel lists, one of models and one of keys. Every
 * callback changes both lists at the same index, so they keep the same length and order. The
 * listener is attached in the constructor and starts filling the lists at once. The list view
 * reads them through getCount, getItem and getView, and populateView binds each model to its row.
 * cleanup detaches the listener and empties both lists.
 */
package com.melbedex.pseudo.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the children of a database node, kept up to date as children are added, changed,
 * moved and removed, each shown in a row of the given layout by populateView.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private final Query mRef;
    private final Class<T> mModelClass;
    private final int mLayout;
    private final LayoutInflater mInflater;
    /**
     * Holds the models, index-aligned with mKeys. The key of mModels.get(i) is mKeys.get(i).
     */
    private final List<T> mModels = new ArrayList<>();
    private final List<String> mKeys = new ArrayList<>();
    /**
     * Kept so cleanup can remove exactly this listener from mRef.
     */
    private final ChildEventListener mListener;

    public FirebaseListAdapter(Query ref, Class<T> modelClass, int layout, Activity activity) {
        mRef = ref;
        mModelClass = modelClass;
        mLayout = layout;
        mInflater = activity.getLayoutInflater();
        // Existing children arrive here as a run of onChildAdded calls in query order, followed by
        // live changes.
        mListener = mRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Placed right after its previous sibling, or first when it has none.
                int index = previousChildName == null ? 0 : mKeys.indexOf(previousChildName) + 1;
                // Keys [a, b] with previousChildName "a" give index 1, so the list becomes [a,
                // new, b]. A previous name not in mKeys gives -1 + 1 = 0, so the child goes first.
                mModels.add(index, snapshot.getValue(mModelClass));
                mKeys.add(index, snapshot.getKey());
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                // A key that is not listed gives -1, and the change is ignored.
                int index = mKeys.indexOf(snapshot.getKey());
                if (index >= 0) {
                    mModels.set(index, snapshot.getValue(mModelClass));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int index = mKeys.indexOf(snapshot.getKey());
                if (index >= 0) {
                    // Both lists lose the same index, which keeps them aligned.
                    mKeys.remove(index);
                    mModels.remove(index);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                // The child must be removed before it is added again, so that the index of
                // previousChildName is found in the list without the child. For example, [a, b, c]
                // with c moved after a becomes [a, b], then [a, c, b].
                onChildRemoved(snapshot);
                onChildAdded(snapshot, previousChildName);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Only logs. The lists keep whatever they last held.
                Log.e("pseudo", "Listen was cancelled: " + error.getMessage());
            }
        });
    }

    /** Stops listening; call it when the list is no longer shown. */
    public void cleanup() {
        mRef.removeEventListener(mListener);
        mModels.clear();
        mKeys.clear();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id is not stable when children are added, moved or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when there is no recycled row, and populateView must then overwrite
        // everything a previous model set.
        if (view == null) {
            view = mInflater.inflate(mLayout, parent, false);
        }
        populateView(view, mModels.get(position));
        return view;
    }

    protected abstract void populateView(View view, T model);
}
