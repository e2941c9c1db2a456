/*
 * Gives every RecyclerView item a 10dp bottom gap, except the item at adapter position spanCount -
 * 1, which gets 32dp; no other side of the offset rect is set.
 */
package net.fennora.carman.widge;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.carman.utils.ScreenUtils;

public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
    final int spanCount;
    public CustomDividerItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
       // With spanCount 4, only position 3 gets 32dp, and positions 0 to 2 and 4 onwards get 10dp.
       if(parent.getChildAdapterPosition(view) == spanCount - 1){
           outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 32);
       }else {
           outRect.bottom = ScreenUtils.dp2px(parent.getContext(), 10);
       }
    }
}
