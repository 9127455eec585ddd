/*
 * Base for the app's fragments: onCreateView inflates the subclass's layout, records the host
 * activity as context, then calls the subclass hooks and returns the inflated view. Subclasses
 * also implement reFresh() and get the same toast, progress-dialog and jump helpers as
 * BaseActivity, all built on getActivity(). The view and context fields are set before the hooks,
 * so find() can search view and every hook can use context.
 */
package com.galrizo.pile.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrizo.pile.view.CustomProgressDialog;

/**
 * Base of the tabs. onCreateView inflates setContentView() into view, then runs find(),
 * initData() and setListener() in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated root, set at each onCreateView; find() looks up child views in it.
     */
    protected View view;

    protected Context context;

    private CustomProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; container only supplies layout parameters.
        view = inflater.inflate(setContentView(), container, false);
        // Set before the hooks run, since they may need a Context.
        context = getActivity();
        find();
        initData();
        setListener();
        return view;
    }

    protected abstract int setContentView();

    protected abstract void find();

    protected abstract void initData();

    public abstract void setListener();

    /**
     * Called when the tab is shown again.
     */
    public abstract void reFresh();

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        if (dialog == null) {
            // One dialog per fragment, created on first use and reused.
            dialog = CustomProgressDialog.createDialog(getActivity(), "");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void jump(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void jump(Class<?> cls, String key, String value) {
        Intent intent = new Intent(getActivity(), cls);
        // As in BaseActivity, the value travels as a String extra.
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void jump(Class<?> cls, String key1, String value1, String key2, String value2) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        startActivity(intent);
    }
}
