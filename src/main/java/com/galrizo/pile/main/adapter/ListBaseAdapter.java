/*
 * Keeps rows in its own ArrayList and exposes edits on it. None of the edit methods calls a notify
 * method, so callers must notify the RecyclerView after changing data.
 */
package com.galrizo.pile.main.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of rows; subclasses make and bind the row views.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDataList = new ArrayList<T>();

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Clears, then copies the given collection, so later changes to the caller's collection do not
     * show here.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
    }

    public void addAll(Collection<T> list) {
        mDataList.addAll(list);
    }

    /**
     * Removes by index. An index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mDataList.remove(position);
    }

    public void clear() {
        mDataList.clear();
    }
}
