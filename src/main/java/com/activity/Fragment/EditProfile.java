/*
 * Fills six edit fields from the saved user and, when Save is pressed, writes their text back into
 * that same User object, saves it through AppController and removes this screen. The saved user is
 * read once, when the view is made, so a user must already be saved. Fields that are not shown
 * (ID, key, event, picture) keep their values, because the object that was read is the one saved.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.activity.AppController;
import com.model.User;
import com.tentimes.eapp.R;

/** Edits the profile fields that the Settings header shows, and saves them in the cached user. */
public class EditProfile extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_profile, container, false);
        final User user = AppController.getInstance().getSavedUser();
        final EditText name = (EditText) view.findViewById(R.id.edit_name);
        final EditText designation = (EditText) view.findViewById(R.id.edit_designation);
        final EditText company = (EditText) view.findViewById(R.id.edit_company);
        final EditText city = (EditText) view.findViewById(R.id.edit_city);
        final EditText country = (EditText) view.findViewById(R.id.edit_country);
        final EditText about = (EditText) view.findViewById(R.id.edit_about);
        name.setText(user.getUserName());
        designation.setText(user.getDesignation());
        company.setText(user.getCompanyName());
        city.setText(user.getCityName());
        country.setText(user.getCountryName());
        about.setText(user.getAboutUser());
        // Each press copies all six fields, empty text included, so clearing a field stores an
        // empty string rather than keeping the old value.
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setUserName(name.getText().toString());
                user.setDesignation(designation.getText().toString());
                user.setCompanyName(company.getText().toString());
                user.setCityName(city.getText().toString());
                user.setCountryName(country.getText().toString());
                user.setAboutUser(about.getText().toString());
                // saveUser writes the whole user as JSON, so any reader of getSavedUser from now
                // on sees the edited values.
                AppController.getInstance().saveUser(user);
                // The screen is removed rather than popped because it is added with no back stack
                // entry; removing it uncovers Settings beneath.
                getActivity().getSupportFragmentManager().beginTransaction().remove(EditProfile.this).commit();
            }
        });
        return view;
    }
}
