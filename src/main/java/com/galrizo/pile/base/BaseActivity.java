/*
 * Base for the app's activities: onCreate registers the screen with CloseMe, sets the layout id
 * the subclass returns, then hands control to the subclass hooks, while onDestroy drops the
 * registration. Subclasses also get shared helpers: a short toast, one lazily made progress
 * dialog, and jump methods that start another activity with none, one or two string extras, or for
 * a result. The hooks run after the layout is set, so find() can look up views and initData() and
 * setListener() can use what find() stored.
 */
package com.galrizo.pile.base;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galrizo.pile.view.CustomProgressDialog;

/**
 * Base of the screens. onCreate sets the layout from setContentView(), then runs find(),
 * initData() and setListener() in that order.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created by the first showDialog() and reused afterwards, so repeated calls show one dialog
     * rather than several.
     */
    private CustomProgressDialog dialog;

    /**
     * Closes this screen.
     */
    public View.OnClickListener finishlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so CloseMe's list holds a screen only from its
        // creation to its destruction.
        CloseMe.add(this);
        // The inner call is the subclass's layout-id hook; its result goes to the framework's
        // setContentView(int) overload.
        setContentView(setContentView());
        find();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy(), so a later CloseMe.close() no longer finishes this
        // screen.
        CloseMe.remove(this);
        super.onDestroy();
    }

    protected abstract int setContentView();

    protected abstract void find();

    protected abstract void initData();

    public abstract void setListener();

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = CustomProgressDialog.createDialog(this, "");
        }
        // The isShowing check turns a second showDialog() into a no-op while the dialog is up.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jump(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        // The value goes in as a String extra under the given key.
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void jump(Class<?> cls, String key1, String value1, String key2, String value2) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        startActivity(intent);
    }

    public void jumpForResult(Class<?> cls, int requestCode) {
        // The request code comes back with the result in this activity's onActivityResult.
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void jumpForResult(Class<?> cls, int requestCode, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode);
    }
}
