/*
 * Full-screen placeholder that shows an optional image, tip text and title bar, each given as a
 * resource id. The factory methods store the ids in the arguments, and onCreate copies them into
 * fields. initContainerView then applies each id that is non-zero, so 0 means "not set". Supplying
 * a title also shows the title layout and wires its back button to the activity.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;

public class EmptyViewFragment extends BaseFragment {

    private static final String BUNDLE_KEY_EMPTY_DRAWABLE = "BUNDLE_KEY_EMPTY_DRAWABLE";
    private static final String BUNDLE_KEY_EMPTY_TIPS = "BUNDLE_KEY_EMPTY_TIPS";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private int drawableResource;
    private int tipsResource;
    private int titleResource;

    /**
     * This two-argument form leaves out the title, so titleResource reads back as 0 and the title
     * layout is not made visible.
     */
    public static EmptyViewFragment newInstance(int drawableResource, int tipsResource) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_EMPTY_DRAWABLE, drawableResource);
        args.putInt(BUNDLE_KEY_EMPTY_TIPS, tipsResource);
        EmptyViewFragment fragment = new EmptyViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static EmptyViewFragment newInstance(int drawableResource, int tipsResource, int titleResource) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_EMPTY_DRAWABLE, drawableResource);
        args.putInt(BUNDLE_KEY_EMPTY_TIPS, tipsResource);
        args.putInt(BUNDLE_KEY_TITLE, titleResource);
        EmptyViewFragment fragment = new EmptyViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments all three ids stay 0, and the layout is shown as inflated.
        if (args != null) {
            drawableResource = args.getInt(BUNDLE_KEY_EMPTY_DRAWABLE, 0);
            tipsResource = args.getInt(BUNDLE_KEY_EMPTY_TIPS, 0);
            titleResource = args.getInt(BUNDLE_KEY_TITLE, 0);
        }
    }
    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        ImageView img = getViewById(R.id.empty_view_drawable_resource);
        TextView content = getViewById(R.id.empty_view_content_resource);
        View title_layout = getViewById(R.id.empty_view_layout);
        View backBtn = getViewById(R.id.empty_view_back);
        TextView title = getViewById(R.id.empty_view_title);
        // Each resource is applied only when its id is non-zero; a zero id keeps the layout's own
        // image or text.
        if (drawableResource != 0) {
            img.setImageDrawable(getResources().getDrawable(drawableResource));
        }
        if (tipsResource != 0) {
            content.setText(getResources().getString(tipsResource));
        }
        // The title layout is made visible only here; with no title its visibility is whatever the
        // layout defines.
        if (titleResource != 0) {
            title_layout.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(titleResource));
            backBtn.setOnClickListener(view -> {
                // getActivity returns null once the fragment is detached; the catch keeps a click
                // at that moment from crashing and only prints the error.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_empty_view;
    }
}
