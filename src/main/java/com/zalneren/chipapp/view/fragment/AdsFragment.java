/*
 * Shows one image, picked by index from a list of image names, in a single page view. newInstance
 * packs the index and the list into the fragment's arguments. onCreateView reads them back, builds
 * the address from the chosen name and has Glide load the picture into the page's ImageView.
 */
package com.zalneren.chipapp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalneren.chipapp.R;
import com.zalneren.chipapp.controller.RetroClient;
import com.zalneren.chipapp.view.activities.AddMoneyToChipActivity;

import java.util.ArrayList;
import java.util.List;

public class AdsFragment extends Fragment {
    public static AdsFragment newInstance(ArrayList<String> content, AddMoneyToChipActivity context, int position) {
        AdsFragment f = new AdsFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArrayList("IMAGES", content);
        // Fragment.instantiate creates the instance and attaches args, so the index and list are
        // restored when the system re-creates the fragment.
        return (AdsFragment) Fragment.instantiate(context, AdsFragment.class.getName(), args);
    }

    Context context;

    List<String> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes instead of re-creating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.adapter_ad_items, container, false);
        try {
            ImageView adImage = rootView.findViewById(R.id.adImage);

            final int position = getArguments().getInt("position");
            images = getArguments().getStringArrayList("IMAGES");

            // Glide resizes the decoded image to 400 by 200 pixels before showing it.
            RequestOptions requestOptions = new RequestOptions()
                    .override(400, 200);

            Glide.with(this).load(RetroClient.serverUrl("https://images.example/upload/" + images.get(position))).apply(requestOptions).into(adImage);

        } catch (Exception ex) {
            // Any failure, such as missing arguments or a position outside the list, is only
            // logged, and the page is returned without an image.
            Log.e("exception", ex.toString());
        }
        return rootView;
    }

}
