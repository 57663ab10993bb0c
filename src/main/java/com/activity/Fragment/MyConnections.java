/*
 * Builds one v2/get URL for the saved user and sends it as a CacheRequest through the shared
 * queue. When the answer arrives, it fills a plain text list from that same answer: note rows when
 * the host intent's notesEnable is "notes", friend names otherwise. The list view is returned at
 * once and stays empty until the answer comes.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activity.AppController;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.model.ResMyConnection;
import com.model.User;
import com.network.CacheRequest;
import com.tentimes.eapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's private notes when the host's intent has notesEnable=notes, and the user's
 * connections otherwise, from the same v2/get answer that Settings counts.
 */
public class MyConnections extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = (ListView) inflater.inflate(R.layout.list_screen, container, false);
        // Only the exact value "notes" selects notes; "my_connection", any other value or a
        // missing extra lists connections.
        final boolean notes = "notes".equals(getActivity().getIntent().getStringExtra("notesEnable"));
        User user = AppController.getInstance().getSavedUser();
        // The URL carries the user ID, the API key, the app ID and max_result=2000, and ends with
        // withoutQuestion's tail, here "&platform=android&source=abc". The queue swaps API_HOST
        // for the configured base when one is set.
        String url = AppController.API_HOST + "index.php/v2/get?type=user&id=" + user.getUserID() + "&key=" + getString(R.string.api_key)
                + "&connect=friends&max_result=2000&isPrivate=1&appId=" + getString(R.string.app_id)
                + AppController.getInstance().withoutQuestion("abc");
        // 60000 ms keeps the answer in Volley's cache for one minute, so reopening the list within
        // that time sends no request. No error listener is given, so a failed request leaves the
        // list empty.
        AppController.getInstance().addToRequestQueue(new CacheRequest(Request.Method.GET, url, 60000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ResMyConnection.Data data = new Gson().fromJson(new String(response.data), ResMyConnection.class).data;
                List<String> rows = new ArrayList<>();
                if (notes) {
                    for (ResMyConnection.Note note : data.privateNotesUser) {
                        // A note row reads "name: note"; for example, a note "Send the quote"
                        // about a person gives "<name>: Send the quote".
                        rows.add(note.name + ": " + note.note);
                    }
                } else {
                    for (ResMyConnection.Friend friend : data.connections.friends.detail) {
                        rows.add(friend.name);
                    }
                }
                // The response is delivered on the main thread, so the adapter can be set on the
                // list directly.
                list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
            }
        }, null));
        return list;
    }
}
