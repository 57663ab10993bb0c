/*
 * Builds the v1/user/bookmarks URL for the saved user's ID and event and sends it as a
 * CacheRequest. When the answer comes back, it lists the agenda, speaker and exhibitor bookmarks
 * as prefixed text rows in a plain list. The list view is returned at once and fills in when the
 * answer arrives.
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
import com.model.ResMyFavrourite;
import com.model.User;
import com.network.CacheRequest;
import com.tentimes.eapp.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the user's bookmarked agenda items, speakers and exhibitors of the user's event. */
public class MyFavrouriteTab extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = (ListView) inflater.inflate(R.layout.list_screen, container, false);
        User user = AppController.getInstance().getSavedUser();
        // The API key goes in the path, and the user ID and event ID go in the query. include
        // names the three kinds to return, and withoutQuestion appends the common platform and
        // source tail.
        String url = AppController.API_HOST + "index.php/v1/user/bookmarks/" + getString(R.string.api_key) + "?id=" + user.getUserID()
                + "&event=" + user.getEvent_id() + "&include=agenda,speakers,exhibitors" + AppController.getInstance().withoutQuestion("abc");
        // 300000 ms keeps the answer cached for five minutes. With no error listener, a failed
        // request leaves the list empty.
        AppController.getInstance().addToRequestQueue(new CacheRequest(Request.Method.GET, url, 300000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ResMyFavrourite.Data data = new Gson().fromJson(new String(response.data), ResMyFavrourite.class).data;
                // Rows are grouped in a fixed order: agenda first, then speakers, then exhibitors.
                // With one agenda item, two speakers and one exhibitor, the rows are Agenda,
                // Speaker, Speaker, Exhibitor, and the exhibitor sits at index 3.
                List<String> rows = new ArrayList<>();
                // Each kind is optional in the answer; a missing list adds no rows instead of
                // failing, so a user with only speaker bookmarks gets only Speaker rows.
                if (data.agenda != null) {
                    for (ResMyFavrourite.Data.AgendaFav agenda : data.agenda) {
                        rows.add("Agenda: " + agenda.title);
                    }
                }
                if (data.speakers != null) {
                    for (ResMyFavrourite.Data.SpeakersFav speaker : data.speakers) {
                        rows.add("Speaker: " + speaker.name);
                    }
                }
                if (data.exhibitors != null) {
                    for (ResMyFavrourite.Data.ExhibitorsFav exhibitor : data.exhibitors) {
                        rows.add("Exhibitor: " + exhibitor.name);
                    }
                }
                list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
            }
        }, null));
        return list;
    }
}
