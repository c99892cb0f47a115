package cn.fenranix.library.guide;

import android.view.View;
import android.widget.TextView;

/**
 * The views of an inflated guide tooltip: its root, title and description.
 */
public class GuideViewHolder {
    public View root;
    public TextView title;
    public TextView description;
}
