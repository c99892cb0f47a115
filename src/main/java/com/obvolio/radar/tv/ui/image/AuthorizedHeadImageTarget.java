/*
 * Glide target that, when an image load finishes, hands the drawable's current frame to the
 * AuthorizedView as its head image. It then shows or hides the badge using the visibility code
 * given to the constructor, and sets the badge image.
 */
package com.obvolio.radar.tv.ui.image;

import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

public class AuthorizedHeadImageTarget extends ViewTarget<AuthorizedView, GlideDrawable> {

  private int authorizedVisibility;
  private int authorizedImageRes = 1;

  public AuthorizedHeadImageTarget(AuthorizedView view, int visibility) {
    super(view);
    authorizedVisibility = visibility;
  }

  @Override
  public void onResourceReady(GlideDrawable resource,
      com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> glideAnimation) {
    view.setHeadImage(resource.getCurrent());

    // The authorized badge is shown only for state 1
    if (authorizedVisibility == 1) {
      view.setAuthorizedImageVisibility(View.VISIBLE);
    } else {
      view.setAuthorizedImageVisibility(View.GONE);
    }
    view.setAuthorizedImage(authorizedImageRes);
  }
}
