/*
 * Wires two buttons in find() and runs location() from both initData() and reFresh(), so the saved
 * position is replaced each time the tab loads or refreshes. Coordinates and the address line go
 * to UIApplication's key-value store under fixed string keys. The pile button opens
 * PileListActivty. The scan button delegates to the hosting activity's camera().
 */
package com.galrizo.pile.home.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseFragment;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.home.activity.PileListActivty;
import com.galrizo.pile.main.activity.TabMainActivity;

import java.io.IOException;
import java.util.List;

/**
 * Home tab: stores the device's last known location ("latitude", "longitude", "meaddress"), opens
 * the pile list and starts the scanner.
 */
public class HomeFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void find() {
        view.findViewById(R.id.pile_bt).setOnClickListener(this);
        view.findViewById(R.id.scan_bt).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        location();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void reFresh() {
        location();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pile_bt:
                jump(PileListActivty.class);
                break;
            case R.id.scan_bt:
                ((TabMainActivity) getActivity()).camera();
                break;
        }
    }

    /**
     * GPS first, then the network provider. Without the location permission nothing is stored.
     */
    private void location() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // getLastKnownLocation throws SecurityException when the permission is missing. It is
        // caught, so the method ends with location still null.
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS may have no cached fix, so the network provider's last fix is the fallback. Both
            // can be null, which ends the method before anything is saved.
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            LogUtil.e("location#############" + e.getMessage());
        }
        if (location == null) {
            return;
        }
        // Values are stored as decimal text by string concatenation; for example, a latitude of
        // 31.23 is saved as "31.23".
        UIApplication.getInstance().saveValue("latitude", location.getLatitude() + "");
        UIApplication.getInstance().saveValue("longitude", location.getLongitude() + "");
        try {
            // Asks for at most one address. If the lookup throws IOException or returns none,
            // meaddress keeps its earlier value while latitude and longitude have already been
            // replaced.
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
                UIApplication.getInstance().saveValue("meaddress", list.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            LogUtil.e("geocoder#############" + e.getMessage());
        }
    }
}
