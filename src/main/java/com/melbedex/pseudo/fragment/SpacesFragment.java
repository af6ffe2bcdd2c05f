/*
 * Opens a Realm instance for the view's lifetime and has a RoomsManager write rooms into it. A
 * Realm change listener refreshes the adapter and re-applies the current filter text, so rooms
 * appear as the setups store them. Location-based setups start only once a location is known,
 * either from the activity when the view is created or from a later setLocation call. The Realm is
 * closed in onDestroyView.
 */
package com.melbedex.pseudo.fragment;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.adapter.ChatRoomsAdapter;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.chat.RoomsManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;

/**
 * The Spaces section: the chat rooms around the user, built afresh by RoomsManager each time
 * (local, device, network, location, nearby venues, trends, installed apps and the user's own
 * rooms, in RoomsManager's order), filtered by name as the user types.
 */
public class SpacesFragment extends BaseFragment {

    private Realm realm;
    private RoomsManager roomsManager;
    private ChatRoomsAdapter adapter;
    private EditText filter;
    /**
     * Kept on the fragment instance, so a location given before the view exists, or from an
     * earlier view, is used by the next onCreateView.
     */
    private Location location;
    /**
     * Ensures the location setups run at most once per created view.
     */
    private boolean locationRoomsDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pic_loc, container, false);
        realm = Realm.getDefaultInstance();
        roomsManager = new RoomsManager(getActivity(), realm);
        adapter = new ChatRoomsAdapter(getActivity(), roomsManager.getChatRooms(), (BaseActivity) getActivity());
        ((ListView) view.findViewById(R.id.card_list)).setAdapter(adapter);
        filter = (EditText) view.findViewById(R.id.search_edit);
        filter.setHint("Find a Space...");
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filterItems(s.toString());
            }
        });
        realm.addChangeListener(new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm element) {
                adapter.updateItems(roomsManager.getChatRooms());
                // The typed text is applied again after each update, so new rooms are filtered the
                // same way as the old ones.
                adapter.filterItems(filter.getText().toString());
            }
        });

        // Clears the stored rooms before any setup writes new ones.
        roomsManager.removeRooms();
        roomsManager.setupNearbyRoom();
        roomsManager.setupDeviceRooms();
        roomsManager.setupIpRooms();
        roomsManager.getTrendingYou();
        roomsManager.setUpUserGeneratedRooms();
        PackageManager pm = getActivity().getPackageManager();
        roomsManager.setupAppRooms(realm, pm, pm.getInstalledApplications(PackageManager.GET_META_DATA));
        // Reset because removeRooms has just cleared the location rooms, and setLocation below
        // must be able to add them again.
        locationRoomsDone = false;
        // An already known location is kept. If the host is not a DrawerMainActivity, location may
        // stay null until setLocation is called.
        if (location == null && getActivity() instanceof DrawerMainActivity) {
            location = ((DrawerMainActivity) getActivity()).getLastLocation();
        }
        setLocation(location);
        return view;
    }

    /** The rooms of the user's place and the venues around it, once a location is known. */
    public void setLocation(Location location) {
        this.location = location;
        // If called before onCreateView, roomsManager is null and the location is only stored.
        // onCreateView then passes it back here. A null location changes nothing beyond the stored
        // field.
        if (location != null && roomsManager != null && !locationRoomsDone) {
            locationRoomsDone = true;
            roomsManager.setUpLocationRooms(location.getLatitude(), location.getLongitude());
            roomsManager.setUpNearby4sq(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the Realm.getDefaultInstance() call in onCreateView.
        realm.close();
    }
}
