/*
 * Holds one row's two text views, button and frame layout; MyAdapter stores it as the row tag.
 */
package sydania.android.control;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewCache{
    public TextView txtOsideClass;
    public TextView txtOsideName;
    public Button btnRv;
    public LinearLayout llbj;
}
