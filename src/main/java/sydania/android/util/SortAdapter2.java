package sydania.android.util;

import android.content.Context;

import java.util.List;

import sydania.android.model.City2;

/**
 * Rows of the city picker's second list (City2), drawn as SortAdapter draws them.
 */
public class SortAdapter2 extends SortAdapter {

	public SortAdapter2(Context mContext, List<City2> list) {
		super(mContext, list);
	}
}
