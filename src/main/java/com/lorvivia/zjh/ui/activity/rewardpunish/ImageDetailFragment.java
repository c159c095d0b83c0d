/*
 * Displays one image in a zoomable PhotoView, either by decoding a local file path directly or by
 * loading the URL through the image loader while a progress bar spins. The factory methods store
 * the URL and the from_multi flag in the arguments. onCreate copies them into fields, onCreateView
 * binds the views, and onActivityCreated starts loading once both are ready. Tapping the image
 * finishes the hosting activity.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.photoView.PhotoView;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoader;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

/**
 * 图片查看
 */
public class ImageDetailFragment extends Fragment {

    /**
     * In multi mode this is used as a local file path for BitmapFactory.decodeFile; otherwise it
     * goes to the image loader. It is null when the fragment has no arguments.
     */
    private String imageUrl;
    private PhotoView photoView;
    private ProgressBar loadingBar;
    private boolean fromMulti;

    /**
     * Always stores from_multi as false, so the image is fetched through ImageDetailFragment's
     * loader path with the progress bar.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("from_multi", false);
        f.setArguments(args);
        return f;
    }

    /**
     * Passing true makes onActivityCreated treat imageUrl as a local file path and decode it
     * directly.
     */
    public static ImageDetailFragment newInstanceFromMulti(String imageUrl, boolean fromMulti) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("from_multi", fromMulti);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The file branch decodes synchronously and never shows the progress bar. The loader
        // branch shows it until a callback hides it.
        if (fromMulti) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            photoView.setImageBitmap(bitmap);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadFullSize(imageUrl, photoView, new ImageLoader.LoadListener() {
                @Override
                public void onError() {
                    // The toast is only shown while the fragment is still attached to an activity
                    // that is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty("图片无法显示")) {
                        Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
                    }
                    // The bar is hidden on error as well as on success, so it never stays visible
                    // after a result.
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are read before onCreateView and onActivityCreated run, so both fields are set
        // before loading begins.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        fromMulti = getArguments() != null ? getArguments().getBoolean("from_multi") : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView =  v.findViewById(R.id.image);
        photoView.enableZoom();
        // A tap closes the whole activity, not just this fragment.
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        loadingBar = v.findViewById(R.id.loading);
        return v;
    }

}
