package com.mideto.skin.base;

import androidx.fragment.app.Fragment;

import com.mideto.skin.ISkinUpdate;
import com.mideto.skin.loader.SkinManager;

/**
 * Base fragment of the skinnable pages: told of a skin change while its view is shown (its views
 * themselves are re-skinned by the activity's inflater factory).
 */
public class SkinBaseFragment extends Fragment implements ISkinUpdate {
    @Override
    public void onResume() {
        super.onResume();
        SkinManager.getInstance().attach(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().detach(this);
    }

    @Override
    public void onThemeUpdate() {
    }
}
