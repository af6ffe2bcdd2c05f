/*
 * Shows a topic's chat from Firebase under rooms/topic_<topicId>. ChatListAdapter lists the newest
 * 50 messages. The send button builds a Chat from the typed text and passes it to
 * ChatRoomActivity.send. The photo and gif buttons are hidden. The adapter's listener is detached
 * in onDestroyView.
 */
package com.melbedex.pseudo.fragment.forum.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.adapter.ChatListAdapter;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.chat.Chat;
import com.melbedex.pseudo.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Date;

/**
 * A topic's Space: its chat (arguments topicId, topicName), where the user speaks under the
 * initials given in argument anonId.
 */
public class ForumSpaceFragment extends BaseFragment {

    private ChatListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat_room, container, false);
        final String topicId = getArguments().getString("topicId");
        final String topicName = getArguments().getString("topicName");
        final String anonId = getArguments().getString("anonId");
        // Keeps the low 24 bits of a random colour as six hex digits, so 0xFF3366CC becomes
        // "#3366CC". It is chosen once per created view, so messages sent from one view share a
        // colour and reopening the screen picks a new one.
        final String colour = String.format("#%06X", 0xFFFFFF & Utils.getRandomColor());
        final String userId = Prefs.getString("id", null);
        final String roomId = "topic_" + topicId;
        final DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("rooms").child(roomId);
        // limitToLast(50) keeps only the 50 newest children, and older ones drop off as new ones
        // arrive.
        adapter = new ChatListAdapter(room.limitToLast(50), getActivity(), R.layout.card_space_chat, anonId);
        ((ListView) view.findViewById(R.id.chat_list)).setAdapter(adapter);
        view.findViewById(R.id.chat_photo).setVisibility(View.GONE);
        view.findViewById(R.id.chat_gif).setVisibility(View.GONE);
        final EditText text = (EditText) view.findViewById(R.id.chat_text);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is not sent.
                String message = text.getText().toString().trim();
                if (message.isEmpty()) {
                    return;
                }
                long now = new Date().getTime();
                // The message id joins the user id and the time, so user "u1" at 1000 ms gives
                // "u11000". The position comes from the last saved coordinates, or 0 and 0 if none
                // were saved.
                Chat chat = new Chat(userId, anonId, colour, message, now, userId + now,
                        Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0), false);
                ChatRoomActivity.send(room, chat, roomId, topicName, "type_topic");
                // The field is cleared after send returns, whatever the outcome of the write.
                text.setText("");
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the Firebase listener so the adapter stops receiving updates for a view that no
        // longer exists.
        adapter.cleanup();
    }
}
