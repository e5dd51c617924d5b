/*
 * Binds the gallery screen's views: the gesture-capable image view is stored on the activity, and
 * a click on the back view calls its clickBack method. Both lookups throw if the layout lacks the
 * view, and unbind releases nothing.
 */
package com.pritalia.freeapp.whatsdeleted;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.pritalia.freeapp.warecovery.R;

public final class GalleryViewActivity_ViewBinding implements Unbinder {
  public GalleryViewActivity_ViewBinding(final GalleryViewActivity target, View source) {
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", GestureImageView.class);
    View view = Utils.findRequiredView(source, R.id.back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
