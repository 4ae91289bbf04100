package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.support.PickImageActivity;

/**
 * Stand-in for Matisse 0.4.x, which no registry serves: from(activity).choose(types)...
 * forResult(code) lets the user pick images of those types through the system's picker
 * (stubs.support.PickImageActivity, up to maxSelectable of them); the activity's onActivityResult
 * gets them under that code, and obtainPathResult(data) gives their file paths. The options about
 * Matisse's own gallery screen (countable, restrictOrientation, thumbnailScale, imageEngine) have
 * nothing to act on here.
 */
public final class Matisse {

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** The paths of the picked images, or an empty list. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(PickImageActivity.EXTRA_PATHS);
        return paths != null ? paths : new ArrayList<String>();
    }

    /** The options of one pick. */
    public static final class SelectionCreator {
        private final Activity mActivity;
        private final Set<MimeType> mMimeTypes;
        private int mMaxSelectable = 1;

        SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
            mActivity = activity;
            mMimeTypes = mimeTypes;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            mMaxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine imageEngine) {
            return this;
        }

        public void forResult(int requestCode) {
            String[] types = new String[mMimeTypes.size()];
            int i = 0;
            for (MimeType type : mMimeTypes) {
                types[i++] = type.toString();
            }
            mActivity.startActivityForResult(
                    PickImageActivity.intent(mActivity, types, mMaxSelectable, false), requestCode);
        }
    }
}
