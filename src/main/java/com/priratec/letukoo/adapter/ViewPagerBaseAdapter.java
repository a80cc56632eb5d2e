/*
 * Manages fragment pages for a ViewPager, wrapping each fragment in a PageItem that records the
 * data it was built from and its position, so pages can follow their data when the list is
 * reordered. instantiateItem and destroyItem queue adds and removes on one lazily opened
 * transaction, which finishUpdate commits. On notifyDataSetChanged the pager asks getItemPosition
 * about each page; it compares the stored data with the current data at that index and records a
 * new position, and compactItems then moves the items into their new slots. Saved fragment states
 * are kept per position, so destroyed pages come back with their state. saveState and restoreState
 * carry both lists across recreation.
 */
package com.priratec.letukoo.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class ViewPagerBaseAdapter<T> extends PagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Opened by the first instantiateItem or destroyItem of an update pass, then committed and
     * cleared in finishUpdate, so each pass makes one commit.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Indexed by page position; a null entry means that slot has no saved state.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Indexed by page position and padded with nulls; a slot is null before its page is created
     * and after it is destroyed.
     */
    private ArrayList<PageItem<T>> items = new ArrayList<>();
    private Fragment currentPrimary;
    /**
     * Set by each getItemPosition call and cleared by compactItems, so one compaction follows a
     * batch of position queries.
     */
    private boolean dataChanged;

    public ViewPagerBaseAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * 获取当前列表在load页面的index
     *
     * @param item
     * @return
     */
    protected abstract int indexOfItem(T item);

    /**
     * The object handed to ViewPager for each page; position starts as the slot it was created in
     * and is overwritten by getItemPosition with the new index or POSITION_NONE.
     */
    protected static class PageItem<D> {
        Fragment fragment;
        D data;
        int position;

        public PageItem(Fragment fragment, D data, int position) {
            this.fragment = fragment;
            this.data = data;
            this.position = position;
        }
    }


    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added by container id, so a container without an id cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    // Moves each page item to the slot given by its updated position.
    private void compactItems() {
        if (!dataChanged) {
            return;
        } else {
            dataChanged = false;
        }
        // The new list starts with as many nulls as the old one and grows when an item moves past
        // its end. Example: items [A,B] with A moved to 1 and B to 2 give [null,A], then
        // [null,A,B].
        ArrayList<PageItem<T>> newItems = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            newItems.add(null);
        }
        for (PageItem<T> itemInfo : items) {
            if (itemInfo == null) {
                continue;
            }
            // Items with a negative position, such as POSITION_NONE, are left out of the new list.
            if (itemInfo.position < 0) {
                continue;
            }
            while (newItems.size() <= itemInfo.position) {
                newItems.add(null);
            }
            newItems.set(itemInfo.position, itemInfo);
        }
        items = newItems;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageItem item = null;
        // An item already in this slot whose recorded position still matches is returned as is,
        // without building a fragment.
        if (items.size() > position && (item = items.get(position)) != null) {
            if (item.position == position) {
                return item;
            }
            // A mismatch means positions were updated but not yet compacted; compactItems reorders
            // them if dataChanged is set, and a new fragment is then built for this slot.
            compactItems();
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);

        // State kept by destroyItem for the same position is applied before the fragment is added.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (items.size() <= position) {
            items.add(null);
        }
        // New pages start with their menu and visible hint off; setPrimaryItem turns both on for
        // the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        item = new PageItem(fragment, getItemAt(position), position);
        items.set(position, item);
        // Only queued; the add takes effect when finishUpdate commits.
        curTransaction.add(container.getId(), fragment);

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageItem item = (PageItem) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // A fragment that was never added has no state to save, so null is stored and the next
        // fragment for this slot starts fresh.
        savedStates.set(position, item.fragment.isAdded()
                ? fragmentManager.saveFragmentInstanceState(item.fragment) : null);

        // Clearing the slot makes a later instantiateItem for this position build a new fragment.
        items.set(position, null);

        curTransaction.remove(item.fragment);

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((PageItem) object).fragment;
        // Acts only when the primary page changes, turning off the previous fragment's menu and
        // hint and turning on the new one's.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, so the queued adds and removes are done when this returns;
            // allowing state loss avoids an exception if the host's state has already been saved.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches a pager child to its page by the fragment's root view.
        return ((PageItem) obj).fragment.getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Saved states go under "states", and each added fragment is stored under "f" plus its
        // slot index, for example "f2" for position 2.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < items.size(); i++) {
            PageItem<T> pageItem = items.get(i);
            Fragment f = pageItem == null ? null : pageItem.fragment;
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            // The class loader is set before reading, so the parcelable saved states can be
            // unmarshalled.
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            items.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    // Rebuilds each slot from its "f" key and takes the slot's data from the
                    // current list, so that data must already be in place when state is restored.
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (items.size() <= index) {
                            items.add(null);
                        }
                        f.setMenuVisibility(false);
                        PageItem info = new PageItem(f, getItemAt(index), index);
                        items.set(index, info);
                    } else {
                        Log.w("FragmentStatePagerAdapt",
                                "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks that positions may change, so the next compactItems pass reorders the items.
        dataChanged = true;
        PageItem pageItem = (PageItem) object;
        // indexOf finds this exact PageItem, since PageItem does not override equals; a page not
        // found in items is reported as unchanged.
        int queryPosition = items.indexOf(pageItem);
        if (queryPosition >= 0) {
            T newItem = (T) pageItem.data;
            T currentItem = getItemAt(queryPosition);
            if (isSameItem(newItem, currentItem)) {
                return POSITION_UNCHANGED;
            } else {
                PageItem oldPageItem = items.get(queryPosition);
                // The page follows its data: the data's new index, or POSITION_NONE when the data
                // is gone, is both returned to the pager and stored for compactItems. Example:
                // list [A,B] becomes [X,A,B]; page A at slot 0 sees X, finds A at 1 and moves to
                // 1.
                int newPostion = indexOfItem(newItem);
                newPostion = newPostion < 0 ? POSITION_NONE : newPostion;
                if (oldPageItem != null) {
                    oldPageItem.position = newPostion;
                }
                return newPostion;
            }
        }
        return POSITION_UNCHANGED;
    }

    /**
     * The data at a position; it is compared with each page's stored data and attached to new and
     * restored pages.
     */
    protected abstract T getItemAt(int position);

    protected abstract boolean isSameItem(T item1, T item2);

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after super.notifyDataSetChanged, during which the pager queries each page's
        // position, and applies the positions stored there.
        compactItems();
    }
}
