/*
 * Shows the about screen with two buttons that hand off to the store app through market: URIs. The
 * rating button opens this app's details page, and the install button opens a publisher search
 * built from a string resource. Both build an ACTION_VIEW intent and start it from the fragment.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solroTec.HDIndonesiaTVLengkap.R;

public class AboutUsFragment extends Fragment {

    Button installButton;
    Button ratingButton;

    public AboutUsFragment(){

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        View v = inflater.inflate(R.layout.about_us, null);

        installButton = v.findViewById(R.id.btnInstallLainnya);
        ratingButton = v.findViewById(R.id.btnRating);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the running package, so the link follows whichever build is
                // installed.
                String link = "market://details?id=" + getContext().getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(link));
                startActivity(marketIntent);
            }
        });
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String devName = getContext().getString(R.string.publisher_name);
                // Appending a Uri uses its toString, which gives back the publisher name as
                // written.
                String link = "market://search?q=pub:" + Uri.parse(devName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(link));
                startActivity(marketIntent);
            }
        });

        return v;

    }


}
